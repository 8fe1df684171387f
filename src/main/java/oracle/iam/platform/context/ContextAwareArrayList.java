/*
 * Wraps a list as a context parameter value; getObjectValue returns the very list passed in, not a
 * copy.
 */
package oracle.iam.platform.context;

import java.util.ArrayList;

public class ContextAwareArrayList implements ContextAware {
	private static final long serialVersionUID = 1L;
	private final ArrayList<?> value;

	public ContextAwareArrayList(ArrayList<?> value) {
		this.value = value;
	}

	public Object getObjectValue() {
		return value;
	}
}
