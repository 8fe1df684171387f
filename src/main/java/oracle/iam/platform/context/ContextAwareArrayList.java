package oracle.iam.platform.context;

import java.util.ArrayList;

public class ContextAwareArrayList implements ContextAware {
	private static final long serialVersionUID = 1L;
	private final ArrayList<? extends ContextAware> value;

	public ContextAwareArrayList(ArrayList<? extends ContextAware> value) {
		this.value = value;
	}

	public Object getObjectValue() {
		return value;
	}
}
