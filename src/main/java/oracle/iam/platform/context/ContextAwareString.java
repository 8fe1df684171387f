/*
 * Wraps a string as a context parameter value; getObjectValue returns that string, null included.
 */
package oracle.iam.platform.context;

public class ContextAwareString implements ContextAware {
	private static final long serialVersionUID = 1L;
	private final String value;

	public ContextAwareString(String value) {
		this.value = value;
	}

	public Object getObjectValue() {
		return value;
	}
}
