package oracle.iam.grc.sod.vo;

/** The reference of an analysis run in the background ("-1" for an error), with its message. */
public class AsynchAnalysisReference {
	private final String referenceId, message;

	public AsynchAnalysisReference(String referenceId, String message) {
		this.referenceId = referenceId;
		this.message = message;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public String getMessage() {
		return message;
	}
}
