package oracle.iam.requestactions.plugins;

public class PluginUtil {

	/** The message a request plug-in reports: its localized text, or the code with its data where it has none. */
	public static String getErrorMessage(String localizedMsg, String errorCode, Object[] errorData) {
		if (localizedMsg != null && !localizedMsg.isEmpty())
			return localizedMsg;
		StringBuilder msg = new StringBuilder(errorCode);
		if (errorData != null)
			for (Object data : errorData)
				msg.append(' ').append(data);
		return msg.toString();
	}
}
