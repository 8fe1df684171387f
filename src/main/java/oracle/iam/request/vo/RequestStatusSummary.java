package oracle.iam.request.vo;

import java.io.Serializable;

/** The status of a request's parts. */
public class RequestStatusSummary implements Serializable {
	private static final long serialVersionUID = 1L;
}
