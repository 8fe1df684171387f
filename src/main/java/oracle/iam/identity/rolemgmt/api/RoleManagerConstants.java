package oracle.iam.identity.rolemgmt.api;

public class RoleManagerConstants {

	/** The role attributes, by the names that the entity and its orchestrations use. */
	public static final String ROLE_KEY = "Role Key";
	public static final String ROLE_NAME = "Role Name";
	public static final String ROLE_UNIQUE_NAME = "Role Unique Name";
	public static final String ROLE_DISPLAY_NAME = "Role Display Name";
	public static final String ROLE_DESCRIPTION = "Role Description";
	public static final String ROLE_NAMESPACE = "Role Namespace";
	public static final String ROLE_LDAP_GUID = "LDAP GUID";
	public static final String ROLE_CATEGORY_KEY = "Role Category Key";
	public static final String ROLE_CATEGORY_NAME = "Role Category Name";
	public static final String ROLE_CATEGORY_DESCRIPTION = "Role Category Description";

	/** Joins the two keys of a grant or a parent-child link into one result id. */
	public static final String RELATION_KEY_CONCAT = ":";

	/** The category of the role attributes kept in the directory. */
	public static final String LDAP_ATTRIBUTE = "LDAP Attribute";

	public enum RoleAttributeName {
		KEY(ROLE_KEY), NAME(ROLE_NAME), LDAP_GUID(ROLE_LDAP_GUID), LDAP_DN("LDAP DN"), OWNER_KEY("Role Owner Key"),
		CATEGORY_KEY(ROLE_CATEGORY_KEY), DATA_LEVEL("Data Level");

		private final String id;

		RoleAttributeName(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public enum ErrorCodes {
		OPERATION_NOT_SUPPORTED("IAM-3050117");

		private final String id;

		ErrorCodes(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
