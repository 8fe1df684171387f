package oracle.iam.platform.entitymgr.vo;

/** An entity that an operation on several entities could not change, with the reason. */
public interface FailedResult {
	String getId();

	Exception getReason();
}
