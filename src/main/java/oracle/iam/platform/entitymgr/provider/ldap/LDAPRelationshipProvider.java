/*
 * Keeps relationships between directory entries by adding, removing and reading values of one
 * multi-valued relation attribute (uniquemember by default) on LDAP entries. initialize must run
 * first: it reads the base, id attribute and relation attribute from the parameter map and records
 * the four capabilities that getCapability and isCapable check. Each operation borrows a
 * DirContext from the repository and translates ids to DNs through LDAPUtil unless the id
 * attribute is dn. It hands the connection back in a finally block. create and remove edit the
 * first entity's attribute, and navigate reads it forward or searches for holders backward. list
 * pages through groups containing a target, sharing the cookie and pageSize fields with hasNext
 * and the two control helpers.
 */
package oracle.iam.platform.entitymgr.provider.ldap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import oracle.iam.platform.entitymgr.StaleDataException;
import oracle.iam.platform.entitymgr.resources.LRB;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.relation.AbstractRelationshipProvider;
import oracle.iam.platform.entitymgr.spi.relation.Creatable;
import oracle.iam.platform.entitymgr.spi.relation.Listable;
import oracle.iam.platform.entitymgr.spi.relation.Navigatable;
import oracle.iam.platform.entitymgr.spi.relation.ProviderResult;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipCreateResult;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipRemoveResult;
import oracle.iam.platform.entitymgr.spi.relation.Removable;
import oracle.iam.platform.entitymgr.vo.ConnectivityException;
import oracle.ldap.util.Util;

/**
 * Implements the Create, Remove, Navigate and List methods for LDAP
 * relationship providers
 */
public class LDAPRelationshipProvider extends AbstractRelationshipProvider
		implements Creatable, Navigatable, Removable, Listable {
	/**
	 * Filled by initialize; isCapable, getCapability and listAllCapabilities read it, so
	 * initialize must come before them.
	 */
	protected ArrayList<Class> capabilities;
	protected Repository repository;
	protected HashMap<String, Object> providerParams;
	/**
	 * Search root for id lookups and for the reverse-navigate and list searches; stays the empty
	 * string when no base parameter is given.
	 */
	protected String base;
	/**
	 * Attribute in which callers express ids; when it equals dn, ids are used as DNs directly and
	 * no directory lookup is made.
	 */
	protected String idAttribute;
	/**
	 * Multi-valued attribute on the holding entry whose values are the DNs of the related entries.
	 */
	protected String relationAttribute;
	protected HashMap<String, Object> entityTypes;
	protected final static String BASE_PARAM = "base";
	protected final static String IDATTR_PARAM = "idattribute";
	protected final static String RELATIONATTR_PARAM = "relationattribute";
	private final static String DEFAULT_BASE_PARAM_VAL = "";
	private final static String DEFAULT_IDATTR_PARAM_VAL = "dn";
	private final static String DEFAULT_RELATIONATTR_PARAM_VAL = "uniquemember";
	/**
	 * Key in providerParams naming the member object class; it is read only when create cannot
	 * resolve the first entity.
	 */
	private final static String MEMBER_IDENTIFIER_VAL = "memberIdentifierObjectclass";
	private static final String DN_ATTR = "dn";
	/**
	 * list returns this attribute of each matching group as that group's id.
	 */
	private static final String GUID_ATTR = "orclguid";

	// Pagination Releated Variable
	protected final static String PAGE_SIZE = "pageSize";
	protected final static String FIRST_PAGE = "firstPage";
	/**
	 * Paging cookie from the server's last list response; it is null before any list call, so the
	 * first request starts at the beginning.
	 */
	protected byte[] cookie = null;
	/**
	 * Overwritten by every list call with its matrixSize argument.
	 */
	protected int pageSize = 250;
	protected boolean firstPage = true;

	@Override
	public void initialize(Repository rep, DataProvider lProvider, DataProvider rProvider, HashMap<String, Object> params) {
		repository = rep;
		providerParams = params;
		capabilities = new ArrayList<Class>();
		capabilities.add(Creatable.class);
		capabilities.add(Navigatable.class);
		capabilities.add(Removable.class);
		capabilities.add(Listable.class);

		// Each setting falls back to its default only when the key is missing or maps to null; an
		// empty string is kept as given.
		base = (String) params.get(BASE_PARAM);

		if (base == null)
			base = DEFAULT_BASE_PARAM_VAL;

		idAttribute = (String) params.get(IDATTR_PARAM);

		if (idAttribute == null)
			idAttribute = DEFAULT_IDATTR_PARAM_VAL;

		relationAttribute = (String) params.get(RELATIONATTR_PARAM);

		if (relationAttribute == null)
			relationAttribute = DEFAULT_RELATIONATTR_PARAM_VAL;

	}

	@Override
	public Object getCapability(Class name) {
		// Returns this same object for each of the four capability interfaces, since the class
		// implements them all itself; any other class gives null.
		if (isCapable(name))
			return this;
		else
			return null;
	}

	@Override
	public boolean isCapable(Class name) {
		// Matches by Class equality, so a subtype of a listed interface is not reported as
		// capable.
		return capabilities.contains(name);
	}

	@Override
	public List<Class> listAllCapabilities() {
		// The live list is returned, so a caller that changes it also changes what isCapable
		// answers.
		return capabilities;
	}

	/**
	 * Adds entity2's DN as a value of the relation attribute on entity1's entry; for group cn=g
	 * and user cn=u this stores uniquemember: cn=u on cn=g. Exceptions become a FAILURE result
	 * carrying the exception instead of propagating.
	 */
	@Override
	public RelationshipCreateResult create(String entity1Id, String entity2Id, HashMap<String, Object> relAttrs) {
		RelationshipCreateResult result = null;
		DirContext ctx = null;
		String dn1 = null, dn2 = null;

		try {
			ctx = (DirContext) repository.getConnection();
			ModificationItem[] mods = new ModificationItem[1];

			if (idAttribute.equals(DN_ATTR)) {
				dn1 = entity1Id;
				dn2 = entity2Id;
			} else {
				dn1 = LDAPUtil.getDNFromID(ctx, entity1Id, idAttribute, base);
				dn2 = LDAPUtil.getDNFromID(ctx, entity2Id, idAttribute, base);
			}

			// Only the holding entry is checked here; the error label is Membership for
			// inetOrgPerson, Hierarchy for groupOfUniqueNames and empty otherwise.
			if (dn1 == null) {
				String operation = "";
				String memberIdentifierObjectclass = (String) providerParams
						.get(MEMBER_IDENTIFIER_VAL);
				if (memberIdentifierObjectclass
						.equalsIgnoreCase("inetOrgPerson")) {
					operation = "Membership";
				}
				if (memberIdentifierObjectclass
						.equalsIgnoreCase("groupOfUniqueNames")) {
					operation = "Hierarchy";
				}
				result = new RelationshipCreateResult(
						ProviderResult.Status.FAILURE);
				result.setError(LRB.DEFAULT.getString(
						"IAM-0042020", operation));
				return result;
			}

			// Both DNs are normalized so the stored value and the target name share one form;
			// ADD_ATTRIBUTE adds a value and keeps the existing ones.
			Name composite = new CompositeName().add(Util.normalizeDN(dn1));
			dn2 = Util.normalizeDN(dn2);
			mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
					new BasicAttribute(relationAttribute, dn2));

			ctx.modifyAttributes(composite, mods);
			result = new RelationshipCreateResult(
					ProviderResult.Status.SUCCESS);

		} catch (Exception e) {
			result = new RelationshipCreateResult(
					ProviderResult.Status.FAILURE, e);
			result.setError(e.getMessage());

		} finally {
			try {
				// The connection is returned on success and failure alike, and an error while
				// returning it is swallowed so it cannot replace the result.
				repository.returnConnection(ctx, true);

			} catch (ConnectivityException ce) {
			}
		}

		return result;
	}

	/**
	 * Same steps as create but with REMOVE_ATTRIBUTE and a single value, so only that one DN
	 * leaves the relation attribute and other members stay.
	 */
	@Override
	public RelationshipRemoveResult remove(String entity1Id, String entity2Id,
			Date timestamp) throws StaleDataException {
		RelationshipRemoveResult result = null;
		DirContext ctx = null;
		String dn1 = null, dn2 = null;

		try {
			ctx = (DirContext) repository.getConnection();
			ModificationItem[] mods = new ModificationItem[1];

			if (idAttribute.equals(DN_ATTR)) {
				dn1 = entity1Id;
				dn2 = entity2Id;
			} else {
				dn1 = LDAPUtil.getDNFromID(ctx, entity1Id, idAttribute,
						base);

				dn2 = LDAPUtil.getDNFromID(ctx, entity2Id, idAttribute,
						base);
			}

			Name composite = new CompositeName().add(Util.normalizeDN(dn1));
			dn2 = Util.normalizeDN(dn2);
			mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
					new BasicAttribute(relationAttribute, dn2));

			ctx.modifyAttributes(composite, mods);
			result = new RelationshipRemoveResult(
					ProviderResult.Status.SUCCESS);

		} catch (Exception e) {
			result = new RelationshipRemoveResult(
					ProviderResult.Status.FAILURE, e);
			result.setError(e.getMessage());

		} finally {
			try {
				repository.returnConnection(ctx, true);

			} catch (ConnectivityException ce) {
			}
		}

		return result;
	}

	/**
	 * Entity1 reads entity1's relation attribute forward; any other type searches under base for
	 * entries whose relation attribute holds entity1's DN. depth 1 returns direct relations only,
	 * depth n recurses n-1 more levels and depth 0 recurses without limit.
	 */
	@Override
	public RelationshipNavigateResult navigate(String entity1Id, EntityType type,
			Set<String> attributesToReturn, int depth, long from, long maxRelations,
			String sortBy, SortOrder order) {
		RelationshipNavigateResult result = null;
		DirContext ctx = null;
		List<String> rList = new ArrayList<String>();
		int isRelationshipHoldingEntity = 0;

       NamingEnumeration answer = null;

		if (type == EntityType.Entity1) {
			try {
				ctx = (DirContext) repository.getConnection();
				String[] reqAttributes = { relationAttribute };
				String dn = entity1Id;

				if (!idAttribute.equals(DN_ATTR)) {
					dn = LDAPUtil.getDNFromID(ctx, entity1Id, idAttribute,
							base);
				}
				Name composite = new CompositeName().add(dn);
				// Only the relation attribute is requested, so the read stays small for entries
				// with many other attributes.
				Attributes attrs = ctx.getAttributes(composite, reqAttributes);
				Attribute attr = attrs.get(relationAttribute);
				NamingEnumeration valuesEnum = attr.getAll();

				if (valuesEnum != null) {
					while (valuesEnum.hasMore()) {
						String next = (String) valuesEnum.next();
						String id = next;

						if (!idAttribute.equals(DN_ATTR)) {
							id = LDAPUtil.getIDFromDN(ctx, next,
									idAttribute);
						}

						rList.add(id);

						// For depth 3 with A holding B and B holding C, A yields B, the depth-2
						// call on B yields C, and the depth-1 call on C adds C's members without
						// going deeper; all ids go into one flat list in the order found. Each
						// nested call borrows its own connection while this one is still held.
						if (depth == 0 || depth > 1) {
							result = navigate(id, type, attributesToReturn,
									(depth == 0) ? depth : depth - 1, from,
									maxRelations, sortBy, order);

							// A nested call that fails returns a null list, so a member with no
							// relation attribute adds nothing here.
							if (result.getRelationList() != null)
								rList.addAll(result.getRelationList());
						}
					}
				}

				result = new RelationshipNavigateResult(
						ProviderResult.Status.SUCCESS, rList, null, null);

			} catch (Exception e) {
				result = new RelationshipNavigateResult(
						ProviderResult.Status.FAILURE, null, null, null, e);
				result.setError(e.getMessage());

			} finally {
				try {
					repository.returnConnection(ctx, true);

				} catch (ConnectivityException ce) {
				}
			}

		} else {
			try {
				ctx = (DirContext) repository.getConnection();
				SearchControls sCntl = new SearchControls();
				sCntl.setSearchScope(SearchControls.SUBTREE_SCOPE);
				String dn = entity1Id;

				if (!idAttribute.equals(DN_ATTR)) {
					dn = LDAPUtil.getDNFromID(ctx, entity1Id, idAttribute,
							base);
				}

				// the DN is passed as a filter argument so it gets escaped
				answer = ctx.search(base, relationAttribute + "={0}",
						new Object[] { dn }, sCntl);

				// getNameInNamespace gives the full DN of each holder, which is then converted to
				// an id when ids are not DNs.
				while (answer.hasMore()) {
					SearchResult sResult = (SearchResult) answer.next();
					String id = sResult.getNameInNamespace();

					if (!idAttribute.equals(DN_ATTR)) {
						id = LDAPUtil.getIDFromDN(ctx, id, idAttribute);
					}

					rList.add(id);

					// Recursion follows holders upward the same way the Entity1 branch follows
					// members downward, with the same depth rule.
					if (depth == 0 || depth > 1) {
						result = navigate(id, type, attributesToReturn,
								(depth == 0) ? depth : depth - 1, from,
								maxRelations, sortBy, order);

						if (result.getRelationList() != null)
							rList.addAll(result.getRelationList());
					}
				}

				result = new RelationshipNavigateResult(
						ProviderResult.Status.SUCCESS, rList, null, null);

			} catch (Exception e) {
				result = new RelationshipNavigateResult(
						ProviderResult.Status.FAILURE, null, null, null, e);
				result.setError(e.getMessage());

			} finally {
				try {
					// The enumeration is closed before the connection goes back to the repository.
					if (answer != null) {
						answer.close();
					}
				} catch (NamingException e) {
					// ignore
				}

				try {
					repository.returnConnection(ctx, true);

				} catch (ConnectivityException ce) {
				}
			}

		}

		return result;
	}

	/**
	 * Returns one page of groupOfUniqueNames entries under base whose relation attribute contains
	 * the target's DN, identified by orclguid. Repeated calls on the same instance walk later
	 * pages because the cookie stays on the instance between calls.
	 */
	@Override
	public RelationshipNavigateResult list(String targetEntityID,
			int matrixSize, HashMap<String, Object> configMap) {
		RelationshipNavigateResult result = null;
		LdapContext ctx = null;
		List<String> rList = new ArrayList<String>();
		HashMap<String, HashMap<String, Object>> relationShipData = new HashMap<String, HashMap<String, Object>>();
		NamingEnumeration results = null;

		try {
			this.pageSize = matrixSize;

			ctx = (LdapContext) repository.getConnection();
			String dn = targetEntityID;
			if (!idAttribute.equals(DN_ATTR)) {
				dn = LDAPUtil.getDNFromID(ctx, targetEntityID, idAttribute,
						base);
			}

			// The base string is parsed as a composite name and used as the search root.
			Name composite = new CompositeName(base); // Base Name i.e.
															// Container from
															// which search
															// will be
															// performed
			String[] reqAttrs = { GUID_ATTR };
			// the DN is passed as a filter argument so it gets escaped
			String filter = new StringBuffer().append("(&")
					.append("(objectClass=groupOfUniqueNames)")
					.append("(").append(relationAttribute).append("=").append("{0}")
					.append(")").append(")").toString();

			// With uniquemember as the relation attribute the filter reads
			// (&(objectClass=groupOfUniqueNames)(uniquemember={0})), and {0} is filled with the
			// escaped DN.
			SearchControls sCntl = new SearchControls();
			sCntl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// setting the required attributes to be fetched
			sCntl.setReturningAttributes(reqAttrs);
			// The paging control has to be on the context before the search so the server applies
			// this page size and the previous cookie.
			setRequestControls(ctx);

			results = ctx.search(composite, filter,
					new Object[] { dn }, sCntl);
			while (results.hasMore()) {
				SearchResult searchRes = (SearchResult) results.next();

				Attributes attrs = searchRes.getAttributes();
				// Each group's id maps to a map holding the relation attribute and the normalized
				// target DN, which is the same for every group in the page.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put(relationAttribute, Util.normalizeDN(dn));
				String id = (String) attrs.get(GUID_ATTR).get();
				relationShipData.put(id, data);

				rList.add(id);
			}
			// The cookie is kept on the instance, so the next list call on this provider resumes
			// from it and hasNext reports whether the server returned one; an absent or empty
			// cookie means no further page. The server sends it once the results are read.
			parseResponseControls(ctx.getResponseControls());

			result = new RelationshipNavigateResult(
					ProviderResult.Status.SUCCESS, rList, relationShipData,
					null);

		} catch (Exception e) {
			result = new RelationshipNavigateResult(
					ProviderResult.Status.FAILURE, null, null, null, e);
			result.setError(e.getMessage());

		} finally {
			try {
				if (results != null) {
					results.close();
				}
			} catch (NamingException e) {
				// ignore
			}

			try {
				repository.returnConnection(ctx, true);

			} catch (ConnectivityException ce) {
			}
		}

		return result;
	}

	// PAGINATION API
	@Override
	public boolean hasNext() {
		// True only when the last response held a non-empty cookie, meaning the server has more
		// results.
		return (cookie == null || cookie.length == 0) ? false : true;
	}

	// Pagination Helper
	private void setRequestControls(LdapContext ctx) throws NamingException,
			IOException {
		// The control is noncritical, so a server that ignores paging can still answer; no
		// response control then comes back and the cookie keeps its previous value.
		ctx.setRequestControls(new Control[] { new PagedResultsControl(pageSize,
				cookie, Control.NONCRITICAL) });
	}

	/**
	 * Scans all response controls; the last paged-results control found sets the cookie, and if
	 * there is none the cookie stays unchanged.
	 */
	protected void parseResponseControls(Control[] controls)
			throws NamingException {
		if (controls != null) {
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] instanceof PagedResultsResponseControl) {
					PagedResultsResponseControl rc = (PagedResultsResponseControl) controls[i];
					cookie = rc.getCookie();
				}
			}
		}
	}

}
