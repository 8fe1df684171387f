package oracle.iam.platform.utils.portability;

/**
 * The program's own server: the key stores lie in the folder named by the system property keystore.dir.
 */
public class OIMWebLogicPlatform implements OIMPlatform {

	public static final String KEYSTORE_DIR = "keystore.dir";

	public String getKeyStoreFileLocation() {
		return System.getProperty(KEYSTORE_DIR, "./keystores");
	}
}
