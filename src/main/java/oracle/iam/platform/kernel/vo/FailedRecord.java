package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/** One entity of a bulk operation that failed: its orchestration and the reason. */
public class FailedRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Orchestration orchestration;
	private final Exception reason;

	public FailedRecord(Orchestration orchestration, Exception reason) {
		this.orchestration = orchestration;
		this.reason = reason;
	}

	public Orchestration getOrchestration() {
		return orchestration;
	}

	public Exception getReason() {
		return reason;
	}
}
