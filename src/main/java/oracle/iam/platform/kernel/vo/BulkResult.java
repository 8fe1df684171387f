package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** The outcome of a bulk action: the ids that succeeded and the failed records. */
public class BulkResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> result;
	private FailedRecord[] failedRecord;

	public ArrayList<String> getResult() {
		return result;
	}

	public void setResult(ArrayList<String> result) {
		this.result = result;
	}

	public FailedRecord[] getFailedRecord() {
		return failedRecord;
	}

	public void setFailedRecord(FailedRecord[] failedRecord) {
		this.failedRecord = failedRecord;
	}
}
