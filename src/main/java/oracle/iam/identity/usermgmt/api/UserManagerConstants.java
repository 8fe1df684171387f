package oracle.iam.identity.usermgmt.api;

public class UserManagerConstants {

	/** The user attributes, by the names that the entity and its orchestrations use. */
	public enum AttributeName {
		USER_KEY("usr_key"), USER_LOGIN("User Login"), PASSWORD("usr_password"), FIRSTNAME("First Name"),
		LASTNAME("Last Name"), EMAIL("Email"), STATUS("Status"),
		LOCKED("Locked"),
		// Read by the role manager's toolbox, and left out of the callbacks' messages or resolved as a user
		DISPLAYNAME("Display Name"), PASSWORD_GENERATED("Password Generated"), PWD_EXPIRE_DATE("Password Expire Date"),
		LOGIN_ATTEMPTS_CTR("Login Attempts Counter"), PWD_RESET_ATTEMPTS_CTR("Password Reset Attempts Counter"), IS_USER_DISABLED("Disabled"),
		MANAGER_KEY("usr_manager_key"),
		MIDDLENAME("Middle Name"), COMMONNAME("Common Name"), LOCALE("Locale");

		private final String id;

		AttributeName(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/** The user operations that run through the orchestration kernel. */
	public enum Operations {
		CHANGE_PASSWORD,
		LOCK, UNLOCK, ENABLE, DISABLE, DELETE, MODIFY,
		CREATE
	}
}
