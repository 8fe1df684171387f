/*
 * Holds one task definition as a plain bean: the class a job runs, its description and its
 * parameters by name, with no checks on any field.
 */
package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A task definition (a row of TSK with its parameters from TSA): the class a job runs.
 */
public class ScheduledTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * JobDetails reads this through getTaskClassName for the job that runs this task.
	 */
	private String className;
	private String description;
	private int retryCount;
	/**
	 * Stays null until setParameters is called, unlike JobDetails, whose params are never null
	 * after construction.
	 */
	private HashMap<String, JobParameter> parameters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public HashMap<String, JobParameter> getParameters() {
		return parameters;
	}

	public void setParameters(HashMap<String, JobParameter> parameters) {
		this.parameters = parameters;
	}
}
