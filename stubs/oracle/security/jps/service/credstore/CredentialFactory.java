// Stand-in for the credential store's factory of credentials.
package oracle.security.jps.service.credstore;

public class CredentialFactory {

	public static Credential newPasswordCredential(String name, char[] password) {
		return new Credential(password);
	}
}
