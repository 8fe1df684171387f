package oracle.iam.request.vo;

import java.io.Serializable;

/** Criteria of a request search. */
public class RequestSearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;
}
