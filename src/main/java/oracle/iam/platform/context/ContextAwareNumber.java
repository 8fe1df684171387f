package oracle.iam.platform.context;

public class ContextAwareNumber implements ContextAware {
	private static final long serialVersionUID = 1L;
	private final Object value;

	public ContextAwareNumber(long value) {
		this.value = value;
	}

	/** A number given as its text (possibly empty) is kept as that text. */
	public ContextAwareNumber(String value) {
		this.value = value;
	}

	public Object getObjectValue() {
		return value;
	}
}
