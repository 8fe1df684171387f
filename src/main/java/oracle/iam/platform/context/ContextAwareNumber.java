package oracle.iam.platform.context;

/** A number parameter value, given as a number or as its text. */
public class ContextAwareNumber implements ContextAware {
	private static final long serialVersionUID = 1L;
	private final Object value;

	public ContextAwareNumber(Object value) {
		this.value = value;
	}

	public Object getObjectValue() {
		return value;
	}
}
