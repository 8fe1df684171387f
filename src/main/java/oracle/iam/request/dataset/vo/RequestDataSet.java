package oracle.iam.request.dataset.vo;

import java.io.Serializable;
import java.util.List;

/** The data set of a request model: the attributes of the model's entity. */
public class RequestDataSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final List<String> attributes;

	public RequestDataSet(String name, List<String> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public List<String> getAttributes() {
		return attributes;
	}
}
