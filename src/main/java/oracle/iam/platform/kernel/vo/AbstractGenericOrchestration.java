package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/** The common base of the single and bulk orchestrations. */
public abstract class AbstractGenericOrchestration implements Serializable {
	private static final long serialVersionUID = 1L;
}
