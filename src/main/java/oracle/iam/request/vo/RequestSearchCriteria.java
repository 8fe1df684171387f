package oracle.iam.request.vo;

import java.io.Serializable;

/** Criteria of a request search: the stage of the requests (null: any). */
public class RequestSearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stage;

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}
}
