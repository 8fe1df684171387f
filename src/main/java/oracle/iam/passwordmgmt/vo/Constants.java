/*
 * Names the password operations; resetting a password is the only one.
 */
package oracle.iam.passwordmgmt.vo;

public class Constants {

	public enum Operations {
		RESET_PASSWORD
	}
}
