package oracle.iam.platform.context;

import java.io.Serializable;

/** A parameter value that stands for another value, given back by getObjectValue. */
public interface ContextAware extends Serializable {
	Object getObjectValue();
}
