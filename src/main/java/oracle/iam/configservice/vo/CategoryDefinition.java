package oracle.iam.configservice.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A category of an entity type's attributes: its name and its attributes in order. */
public class CategoryDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final List<String> attributes = new ArrayList<String>();

	public CategoryDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getAttributes() {
		return attributes;
	}
}
