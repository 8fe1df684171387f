package oracle.iam.request.dataset.vo;

import java.io.Serializable;

/** The data set of a request model. */
public class RequestDataSet implements Serializable {
	private static final long serialVersionUID = 1L;
}
