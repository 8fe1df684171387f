package oracle.iam.platform.utils.config.standalone;

/**
 * The stand-alone signing key: the RSA key pair under alias xell.
 */
public class StandAlonePKIKeysConfigParams extends StandAloneKeysConfigParams {

	public StandAlonePKIKeysConfigParams() {
		super("xell", null, null);
	}
}
