package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request template: a named entry of a request model, with the attribute values it fills in and whether users request it for themselves. */
public class RequestTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String modelName;
	private final boolean self;
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public RequestTemplate(String name, String modelName, boolean self) {
		this.name = name;
		this.modelName = modelName;
		this.self = self;
	}

	public String getName() {
		return name;
	}

	public String getModelName() {
		return modelName;
	}

	public boolean isSelf() {
		return self;
	}

	public Map<String, String> getValues() {
		return values;
	}
}
