/*
 * Holds a role category as an optional entity id plus a map of named attributes, with name and
 * description kept under fixed constant keys. The constructors copy the entries of a supplied map
 * into the object's own map. After that, every accessor reads and writes that one map.
 */
package oracle.iam.identity.rolemgmt.vo;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.vo.Identity;

public class RoleCategory
  implements Identity
{
  private static final long serialVersionUID = 1L;
  private HashMap<String, Object> m_roleCategoryAttrs = new HashMap();
  private String entityId;
  
  public RoleCategory(String entId)
  {
    this.entityId = entId;
  }
  
  public RoleCategory(HashMap<String, Object> mapRoleCategoryAttrs)
  {
    this(null, mapRoleCategoryAttrs);
  }
  
  public RoleCategory(String entId, HashMap<String, Object> mapRoleCategoryAttrs)
  {
    this.entityId = entId;
    // Copies the entries one by one, so later changes to the caller's map do not reach this
    // object. A null map throws NullPointerException here.
    for (String as : mapRoleCategoryAttrs.keySet()) {
      m_roleCategoryAttrs.put(as, mapRoleCategoryAttrs.get(as));
    }
  }
  
  public void setAttribute(String s, Object obj)
  {
    if (s == null) {
      return;
    }
    // A null value removes the key, so the map never gets a null value through this method.
    if (obj == null) {
      m_roleCategoryAttrs.remove(s);
      return;
    }
    m_roleCategoryAttrs.put(s, obj);
  }
  
  public Object getAttribute(String s)
  {
    if (s == null) {
      return null;
    }
    return m_roleCategoryAttrs.get(s);
  }
  
  public String getEntityId()
  {
    return entityId;
  }
  
  public void setName(String roleName)
  {
    // Stores the value as given, including null, without the removal rule of setAttribute.
    m_roleCategoryAttrs.put(RoleManagerConstants.ROLE_CATEGORY_NAME, roleName);
  }
  
  public String getName()
  {
    // toString is called on the lookup result, so this throws NullPointerException if no name is
    // set. The same holds for getDescription.
    return m_roleCategoryAttrs.get(RoleManagerConstants.ROLE_CATEGORY_NAME).toString();
  }
  
  public void setDescription(String roleDescription)
  {
    m_roleCategoryAttrs.put(RoleManagerConstants.ROLE_CATEGORY_DESCRIPTION, roleDescription);
  }
  
  public String getDescription()
  {
    return m_roleCategoryAttrs.get(RoleManagerConstants.ROLE_CATEGORY_DESCRIPTION).toString();
  }
  
  public HashMap<String, Object> getAttributes()
  {
    // Returns the live internal map, not a copy, so changes made by the caller change this object.
    return m_roleCategoryAttrs;
  }
  
  public Set getAttributeNames()
  {
    return m_roleCategoryAttrs.keySet();
  }
  
  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("Role Category id = ").append(entityId).append("\n");
    buff.append(m_roleCategoryAttrs).append("\n");
    return buff.toString();
  }
}
