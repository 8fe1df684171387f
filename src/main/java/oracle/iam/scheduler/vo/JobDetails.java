package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A job: its id, its name, the task it runs and its parameters by name. getAttributes() and
 * getParams() are the same map.
 */
public class JobDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private ScheduledTask task;
	private HashMap<String, JobParameter> params;
	private String taskKey;
	private String jobScheduleType;
	private String cronScheduleType;
	private Date lastModifyDate;
	private boolean taskStatus = true;

	public JobDetails(ScheduledTask task, String name, HashMap<String, JobParameter> params) {
		this.task = task;
		this.name = name;
		this.params = params == null ? new HashMap<String, JobParameter>() : params;
	}

	/** The id that the job was given when it was stored first (0 before). */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getTaskName() {
		return task.getName();
	}

	public String getTaskClassName() {
		return task.getClassName();
	}

	public HashMap<String, JobParameter> getParams() {
		return params;
	}

	public HashMap getAttributes() {
		return params;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getJobScheduleType() {
		return jobScheduleType;
	}

	public void setJobScheduleType(String jobScheduleType) {
		this.jobScheduleType = jobScheduleType;
	}

	public void setCronScheduleType(String cronScheduleType) {
		this.cronScheduleType = cronScheduleType;
	}

	public Date getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(Date lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}

	/** false for a disabled job. */
	public boolean getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(boolean taskStatus) {
		this.taskStatus = taskStatus;
	}
}
