package oracle.iam.scheduler.vo;

import java.util.HashMap;

/**
 * The base of a scheduled task: the scheduler creates it, names it after its job and runs
 * execute with the job's parameter values by name; stop() asks a running task to end.
 */
public abstract class TaskSupport {

	private String name;
	private volatile boolean stop;

	public abstract void execute(HashMap attributes) throws Exception;

	public abstract HashMap getAttributes();

	public abstract void setAttributes();

	/** The name of the job this task runs for. */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isStop() {
		return stop;
	}

	public void stop() {
		stop = true;
	}
}
