package oracle.iam.platform.async;

import java.io.Serializable;
import java.util.Date;

/**
 * A recorded task failure. A summary leaves the stack trace out.
 */
public class FailedTaskDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String taskName;
	public Date failedDate;
	public String errorMessage;
	public String stackTrace;
}
