package oracle.iam.platform.async;

import java.io.Serializable;

/**
 * Work run in the background by AsyncService. It is kept serialized when it fails, for a retry.
 */
public interface AsyncTask extends Serializable {

	void run() throws Exception;
}
