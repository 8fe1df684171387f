package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One run of a job (a row of the job history table): when it ran, its status and its error.
 */
public class JobHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String jobName;
	private final Date startTime;
	private final Date endTime;
	private final String status;
	private final String errorMessage;

	public JobHistory(long id, String jobName, Date startTime, Date endTime, String status, String errorMessage) {
		this.id = id;
		this.jobName = jobName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.status = status;
		this.errorMessage = errorMessage;
	}

	public long getId() {
		return id;
	}

	public String getJobName() {
		return jobName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
