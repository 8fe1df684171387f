package oracle.iam.scheduler.vo;

import java.io.Serializable;

/**
 * A job found by a search: its details and whether it is enabled.
 */
public class SearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final JobDetails jobDetails;

	public SearchResult(JobDetails jobDetails) {
		this.jobDetails = jobDetails;
	}

	public JobDetails getJobDetails() {
		return jobDetails;
	}
}
