package oracle.iam.request.vo;

import java.io.Serializable;

/** A request template. */
public class RequestTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
}
