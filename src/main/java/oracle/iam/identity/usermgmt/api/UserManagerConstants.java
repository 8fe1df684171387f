package oracle.iam.identity.usermgmt.api;

public class UserManagerConstants {

	/** The user attributes, by the names that the entity and its orchestrations use. */
	public enum AttributeName {
		USER_KEY("usr_key"), USER_LOGIN("User Login"), PASSWORD("usr_password"), FIRSTNAME("First Name"),
		LASTNAME("Last Name"), EMAIL("Email"), STATUS("Status"),
		LOCKED("Locked");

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
		LOCK, UNLOCK, ENABLE, DISABLE, DELETE, MODIFY
	}
}
