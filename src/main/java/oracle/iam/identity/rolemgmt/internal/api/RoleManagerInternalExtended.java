/*
 * Declares the role operations: create, modify, delete and look up roles; grant and revoke roles
 * to users; link roles as parent and child; and list members, memberships and related roles. Most
 * operations are overloaded by how the target is named: by key, by a set of keys, or by an
 * attribute name and value pair. Only the attribute-pair overloads declare
 * SearchKeyNotUniqueException. Write operations return RoleManagerResult, and reads return Role,
 * Relationship, List or boolean. Every method except updateEntityDefinitionx takes callerKey as
 * its last argument.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchRoleGrantException;
import oracle.iam.identity.exception.NoSuchRoleRelationshipException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.exception.RoleAlreadyExistsException;
import oracle.iam.identity.exception.RoleCreateException;
import oracle.iam.identity.exception.RoleDeleteException;
import oracle.iam.identity.exception.RoleGrantException;
import oracle.iam.identity.exception.RoleGrantLookupException;
import oracle.iam.identity.exception.RoleGrantRevokeException;
import oracle.iam.identity.exception.RoleGrantUpdateException;
import oracle.iam.identity.exception.RoleLookupException;
import oracle.iam.identity.exception.RoleMemberException;
import oracle.iam.identity.exception.RoleModifyException;
import oracle.iam.identity.exception.RoleRelationshipException;
import oracle.iam.identity.exception.RoleRelationshipLookupException;
import oracle.iam.identity.exception.RoleRelationshipRemoveException;
import oracle.iam.identity.exception.RoleRelationshipUpdateException;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.UserMembershipException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.identity.vo.Relationship;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface RoleManagerInternalExtended {
  /**
   * Names the role by an attribute pair rather than a key, so besides the failures of the key form
   * below it also declares SearchKeyNotUniqueException and RoleLookupException.
   */
  public RoleManagerResult deletex(String attributeName, Object attributeValue, String callerKey)
    throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException, RoleLookupException;
  
  public RoleManagerResult deletex(String roleKey, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;
  
  /**
   * Deletes every role in the set with one call and reports through one RoleManagerResult. The Set
   * is raw, so nothing here fixes its element type.
   */
  public RoleManagerResult deletex(Set roleKeys, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleDeleteException, NoSuchRoleException;
  
  /**
   * The returned List, retAttrs and configParams are all raw types, so this signature puts no
   * limit on their contents.
   */
  public List searchx(SearchCriteria criteria, Set retAttrs, Map configParams, String callerKey)
    throws AccessDeniedException, RoleSearchException;
  
  /**
   * The only method that declares RoleAlreadyExistsException.
   */
  public RoleManagerResult createx(Role role, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleAlreadyExistsException, RoleCreateException;
  
  /**
   * The three modifyx overloads differ only in how the target is named: the Role alone here, an
   * attribute pair next, a key set after that. Each takes the Role to apply.
   */
  public RoleManagerResult modifyx(Role role, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;
  
  public RoleManagerResult modifyx(String attributeName, Object attributeValue, Role role, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException, SearchKeyNotUniqueException, RoleLookupException;
  
  /**
   * Set-based form of modifyx: one Role is applied to every key in the set, with a single result
   * for all of them.
   */
  public RoleManagerResult modifyx(Set roleKeys, Role role, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleModifyException, NoSuchRoleException;
  
  /**
   * The inherited flag is passed as given. The same flag appears on getRoleMembersx,
   * getRoleChildrenx, getRoleParentsx, getUserMembershipsx and isRoleParentx.
   */
  public boolean isRoleGrantedx(String roleKey, String userKey, boolean inherited, String callerKey)
    throws AccessDeniedException, UserMembershipException;
  
  /**
   * Argument order matters: parent first, then child. The same order holds for every relationship
   * method in this interface.
   */
  public RoleManagerResult addRoleRelationshipx(String parentRoleKey, String childRoleKey, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleRelationshipException;
  
  /**
   * Attribute-pair form: each side of the link is named by its own name and value, so either side
   * can raise SearchKeyNotUniqueException or NoSuchRoleException.
   */
  public RoleManagerResult addRoleRelationshipx(String parentAttributeName, Object parentAttributeValue, String childAttributeName, Object childAttributeValue, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;
  
  /**
   * Reads one role, limited to the attributes named in retAttrs, and returns it as a Role rather
   * than a RoleManagerResult.
   */
  public Role getDetailsx(String roleKey, Set retAttrs, String callerKey)
    throws AccessDeniedException, NoSuchRoleException, RoleLookupException;
  
  public Role getDetailsx(String attributeName, Object attributeValue, Set retAttrs, String callerKey)
    throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleException, RoleLookupException;
  
  /**
   * One role is granted to many users here. grantRolesx below goes the other way: one user gets
   * many roles.
   */
  public RoleManagerResult grantRolex(String roleKey, Set userKeys, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantException;
  
  /**
   * Same as the three-argument form plus an option flag. revokeRoleGrantx mirrors this pair with
   * the same extra boolean.
   */
  public RoleManagerResult grantRolex(String roleKey, Set userKeys, boolean option, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantException;
  
  /**
   * Both the role and the user are named by attribute pairs, so it adds NoSuchRoleException and
   * NoSuchUserException to the grant failures.
   */
  public RoleManagerResult grantRolex(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;
  
  public List getRoleMembersx(String roleKey, boolean inherited, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  /**
   * Search form of getRoleMembersx: it filters with a SearchCriteria and shapes the output with
   * retAttrs and configParams.
   */
  public List getRoleMembersx(String roleKey, SearchCriteria criteria, Set retAttrs, Map configParams, boolean inherited, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  public List getRoleChildrenx(String roleKey, boolean inherited, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  public List getRoleParentsx(String roleKey, boolean inherited, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  /**
   * Returns the grant between one role and one user as a Relationship. It raises
   * NoSuchRoleGrantException when that pair has no grant.
   */
  public Relationship getRoleGrantDetailsx(String roleKey, String userKey, Set retAttrs, String callerKey)
    throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException;
  
  public Relationship getRoleGrantDetailsx(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue, Set retAttrs, String callerKey)
    throws AccessDeniedException, NoSuchRoleGrantException, RoleGrantLookupException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;
  
  /**
   * Same as the grant lookup, but for a parent-child role pair. It raises
   * NoSuchRoleRelationshipException when the pair is not linked.
   */
  public Relationship getRoleRelationshipDetailsx(String parentRoleKey, String childRoleKey, Set retAttrs, String callerKey)
    throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException;
  
  public Relationship getRoleRelationshipDetailsx(String parentAttributeName, Object parentAttributeValue, String childAttributeName, Object childAttributeValue, Set retAttrs, String callerKey)
    throws AccessDeniedException, NoSuchRoleRelationshipException, RoleRelationshipLookupException, SearchKeyNotUniqueException, NoSuchRoleException;
  
  /**
   * Removes the link given by parent and child keys. Unlike the lookup, it declares no not-found
   * exception of its own.
   */
  public RoleManagerResult removeRoleRelationshipx(String parentRoleKey, String childRoleKey, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException;
  
  public RoleManagerResult removeRoleRelationshipx(String parentAttributeName, Object parentAttributeValue, String childAttributeName, Object childAttributeValue, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleRelationshipRemoveException, SearchKeyNotUniqueException, NoSuchRoleException;
  
  /**
   * Revokes one role from many users. It mirrors grantRolex, and revokeRoleGrantsx below is the
   * one-user, many-roles form.
   */
  public RoleManagerResult revokeRoleGrantx(String roleKey, Set userKeys, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;
  
  public RoleManagerResult revokeRoleGrantx(String roleKey, Set userKeys, boolean option, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;
  
  public RoleManagerResult revokeRoleGrantx(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;
  
  /**
   * Unlike getUserMembershipsx, this method has no inherited flag.
   */
  public List getUnassignedUserMembershipsx(String userKey, SearchCriteria criteria, Set retAttrs, Map configParams, String callerKey)
    throws AccessDeniedException, UserMembershipException;
  
  /**
   * The direct parent and child methods take retAttrs and configParams but no inherited flag,
   * unlike getRoleParentsx and getRoleChildrenx.
   */
  public List getDirectRoleParentsx(String roleKey, Set retAttrs, Map configParams, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  public List getDirectRoleChildrenx(String roleKey, Set retAttrs, Map configParams, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  public List getUserMembershipsx(String userKey, boolean inherited, String callerKey)
    throws AccessDeniedException, UserMembershipException;
  
  public List getUserMembershipsx(String userKey, SearchCriteria criteria, Set retAttrs, Map configParams, boolean inherited, String callerKey)
    throws AccessDeniedException, UserMembershipException;
  
  public boolean isRoleParentx(String parentRoleKey, String childRoleKey, boolean inherited, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  /**
   * One user and many roles. The argument order, user key first, is the reverse of grantRolex.
   */
  public RoleManagerResult grantRolesx(String userKey, Set roleKeys, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantException;
  
  public RoleManagerResult revokeRoleGrantsx(String userKey, Set roleKeys, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantRevokeException;
  
  /**
   * Changes attributes on an existing grant through a raw Map. It raises NoSuchRoleGrantException
   * when the role and user pair has no grant.
   */
  public RoleManagerResult updateRoleGrantx(String roleKey, String userKey, Map attributes, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException;
  
  public RoleManagerResult updateRoleGrantx(String roleAttributeName, Object roleAttributeValue, String userAttributeName, Object userAttributeValue, Map attributes, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleGrantUpdateException, NoSuchRoleGrantException, SearchKeyNotUniqueException, NoSuchRoleException, NoSuchUserException;
  
  /**
   * Has no inherited flag, unlike getRoleMembersx. The set of members it returns is fixed by the
   * method itself.
   */
  public List getRoleIndirectMembersx(String roleKey, SearchCriteria criteria, Set retAttrs, Map configParams, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  /**
   * The two-argument form takes no criteria. The overload below adds SearchCriteria, retAttrs and
   * configParams.
   */
  public List getUnassignedRoleMembersx(String roleKey, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  public List getUnassignedRoleMembersx(String roleKey, SearchCriteria criteria, Set retAttrs, Map configParams, String callerKey)
    throws AccessDeniedException, RoleMemberException;
  
  /**
   * Changes attributes on an existing parent-child link, given parent first. It raises
   * NoSuchRoleRelationshipException when the link is absent.
   */
  public RoleManagerResult updateRoleRelationshipx(String parentRoleKey, String childRoleKey, Map attributes, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException;
  
  public RoleManagerResult updateRoleRelationshipx(String parentAttributeName, Object parentAttributeValue, String childAttributeName, Object childAttributeValue, Map attributes, String callerKey)
    throws ValidationFailedException, AccessDeniedException, RoleRelationshipUpdateException, NoSuchRoleRelationshipException, SearchKeyNotUniqueException, NoSuchRoleException;
  
  /**
   * The only method with no callerKey argument. It returns void and declares no checked
   * exceptions.
   */
  public void updateEntityDefinitionx(String entityName);
}
