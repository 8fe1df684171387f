package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The outcome of a handler: the orchestrations that its change made at once, and its warnings. */
public class EventResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Orchestration> immediateChanges;

	public void setImmediateChanges(List<Orchestration> immediateChanges) {
		this.immediateChanges = immediateChanges;
	}

	public List<Orchestration> getImmediateChanges() {
		return immediateChanges;
	}

	// The warnings of a handler that reports its result itself (OrchestrationEngine.setEventResult)
	private final List<String> warnings = new ArrayList<String>();

	public void addWarning(String warning) {
		warnings.add(warning);
	}

	public List<String> getWarnings() {
		return warnings;
	}
}
