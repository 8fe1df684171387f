package oracle.iam.platform.async;

import java.io.Serializable;
import java.util.Date;

/**
 * Selects failed tasks: by the task's class name and by the time of failure, from and to; a null
 * field selects all.
 */
public class TaskFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	public String taskName;
	public Date from;
	public Date to;

	public boolean accepts(FailedTaskDetails task) {
		return (taskName == null || taskName.equals(task.taskName)) && (from == null || !task.failedDate.before(from))
				&& (to == null || !task.failedDate.after(to));
	}
}
