package oracle.iam.platform.kernel;

/** The state of an orchestration's process: the process that started it (0: none). */
public class ProcessState {
	private final long parentProcessId;

	public ProcessState(long parentProcessId) {
		this.parentProcessId = parentProcessId;
	}

	public long getParentProcessId() {
		return parentProcessId;
	}
}
