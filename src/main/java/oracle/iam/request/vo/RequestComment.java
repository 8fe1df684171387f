package oracle.iam.request.vo;

import java.io.Serializable;

/** A comment on a request. */
public class RequestComment implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum TYPE {
		REQUEST, APPROVAL
	}
}
