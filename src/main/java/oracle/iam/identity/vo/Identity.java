package oracle.iam.identity.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/** An entity of the identity store: its id and its attributes by name. */
public interface Identity extends Serializable {
	String getEntityId();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	HashMap<String, Object> getAttributes();

	Set<String> getAttributeNames();
}
