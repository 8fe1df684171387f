package oracle.iam.platform.entitymgr.vo;

/** The ids that an operation on several entities changed, and those it could not. */
public interface BulkResult {
	String[] getSuccessful();

	FailedResult[] getFailed();
}
