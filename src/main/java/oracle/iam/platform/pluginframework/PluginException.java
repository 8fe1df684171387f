package oracle.iam.platform.pluginframework;

/**
 * A plug-in could not be registered, unregistered or found.
 */
public class PluginException extends Exception {

	public PluginException(String message) {
		super(message);
	}

	public PluginException(String message, Throwable cause) {
		super(message, cause);
	}
}
