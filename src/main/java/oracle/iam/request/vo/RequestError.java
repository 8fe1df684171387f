package oracle.iam.request.vo;

import java.io.Serializable;

/** The error that ended a request. */
public class RequestError implements Serializable {
	private static final long serialVersionUID = 1L;
}
