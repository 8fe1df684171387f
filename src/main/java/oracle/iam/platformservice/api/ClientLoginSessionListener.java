package oracle.iam.platformservice.api;

/**
 * A plug-in that the server calls when a client's login session begins (login) and ends (logout).
 */
public interface ClientLoginSessionListener {

	void loginSessionCreated(String userLogin);

	void loginSessionDestroyed(String userLogin);
}
