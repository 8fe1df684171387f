package oracle.iam.platform.kernel.vo;

/** The outcome of a handler of a bulk orchestration. */
public class BulkEventResult extends EventResult {
	private static final long serialVersionUID = 1L;
}
