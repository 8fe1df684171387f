// Stand-in for the credential store's credential: a password.
package oracle.security.jps.service.credstore;

public class Credential {
	final char[] password;

	Credential(char[] password) {
		this.password = password.clone();
	}
}
