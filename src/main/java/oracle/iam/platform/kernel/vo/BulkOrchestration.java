package oracle.iam.platform.kernel.vo;

public class BulkOrchestration extends AbstractGenericOrchestration {
	private static final long serialVersionUID = 1L;
}
