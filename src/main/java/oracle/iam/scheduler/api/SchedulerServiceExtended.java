package oracle.iam.scheduler.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.exception.JobParameterNotFoundException;
import oracle.iam.scheduler.exception.LastModifyDateNotSetException;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.exception.SchedulerAccessDeniedException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.exception.SchedulerJobNotDeletableException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.NowTrigger;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

/**
 * The <code>SchedulerServiceExtended</code> interface provides methods to
 * access the Oracle Identity Manager scheduler.
 * 
 */
public interface SchedulerServiceExtended {

	/**
	 * Starts the named scheduler.
	 * 
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void startx(String name) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Stops a quartz scheduler instance.
	 * 
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */

	public void stopx(String name) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * 
	 * Schedules a Job
	 * 
	 * @param jd
	 *            JobDetails
	 * @param trigger
	 *            triggers
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 * @throws RequiredParameterNotSetException
	 * @throws ParameterValueTypeNotSupportedException
	 * @throws IncorrectScheduleTaskDefinationException
	 * @throws SchedulerAccessDeniedException
	 */
	public void scheduleJobx(JobDetails jd, Trigger trigger, String name) throws SchedulerException,
			RequiredParameterNotSetException, ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException, SchedulerAccessDeniedException;

	/**
	 * 
	 * Schedules a Job
	 * 
	 * @param jobName
	 *            name of the job to be scheduled
	 * @param trigger
	 *            triggers
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws StaleDataException
	 * @throws SchedulerAccessDeniedException
	 */
	public void scheduleJobx(String jobName, Trigger trigger, String name) throws SchedulerException,
			StaleDataException, SchedulerAccessDeniedException;

	/**
	 * Pause a job
	 * 
	 * @param jobName
	 *            name of the job to pause
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */

	public void pauseJobx(String jobName, String name) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Pause a trigger.
	 * 
	 * @param triggerName
	 *            name of the trigger to pause
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void pauseTriggerx(String triggerName, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Get job details.
	 * 
	 * @param jobName
	 *            name of the Job
	 * @param name
	 *            of the scheduler
	 * @return job details
	 * 
	 * @throws SchedulerException
	 */

	public JobDetails getJobDetailx(String jobName, String name) throws SchedulerException;

	/**
	 * Updates a Job
	 * 
	 * @param jd
	 *            JobDetails
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws RequiredParameterNotSetException
	 * @throws ParameterValueTypeNotSupportedException
	 * @throws IncorrectScheduleTaskDefinationException
	 * @throws StaleDataException
	 * @throws LastModifyDateNotSetException
	 * @throws SchedulerAccessDeniedException
	 */

	public void updateJobx(JobDetails jd, String name) throws SchedulerException,
			RequiredParameterNotSetException, ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException, StaleDataException, LastModifyDateNotSetException,
			SchedulerAccessDeniedException;

	/**
	 * Returns triggers for specified job.
	 * 
	 * @param jobName
	 * @param name
	 *            of the scheduler
	 * @return triggers of the job.
	 * 
	 * @throws SchedulerException
	 */
	public Trigger[] getTriggersOfJobx(String jobName, String name) throws SchedulerException;

	/**
	 * Reschedule a job.
	 * 
	 * @param jobName
	 * @param triggerName
	 * @param trigger
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws LastModifyDateNotSetException
	 * @throws StaleDataException
	 * @throws SchedulerAccessDeniedException
	 */

	public void rescheduleJobx(String jobName, String triggerName, Trigger trigger, String name)
			throws SchedulerException, LastModifyDateNotSetException, StaleDataException,
			SchedulerAccessDeniedException;

	/**
	 * Adds a Job
	 * 
	 * @param jd
	 *            JobDetails
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws RequiredParameterNotSetException
	 * @throws ParameterValueTypeNotSupportedException
	 * @throws IncorrectScheduleTaskDefinationException
	 * @throws SchedulerAccessDeniedException
	 */
	public void addJobx(JobDetails jd, String name) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException,
			SchedulerAccessDeniedException;

	/**
	 * Delete Job.
	 * 
	 * @param jd
	 *            JobDetails
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws LastModifyDateNotSetException
	 * @throws StaleDataException
	 * @throws SchedulerAccessDeniedException
	 * @throws SchedulerJobNotDeletableException
	 */

	public void deleteJobx(JobDetails jd, String name) throws SchedulerException,
			LastModifyDateNotSetException, StaleDataException, SchedulerAccessDeniedException,
			SchedulerJobNotDeletableException;

	/**
	 * lookupScheduledTaskx.
	 * 
	 * @param taskName
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws IncorrectScheduleTaskDefinationException
	 */
	public ScheduledTask lookupScheduledTaskx(String taskName, String name)
			throws IncorrectScheduleTaskDefinationException;

	/**
	 * triggerNowx.
	 * 
	 * @param jobName
	 *            name of the Job
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void triggerNowx(String jobName, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * triggerNowx.
	 * 
	 * @param jobName
	 *            name of the Job
	 * @param nt
	 *            NowTrigger
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void triggerNowx(String jobName, NowTrigger nt, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Return the running status of the job
	 * <p>
	 * 0 - STOPPED status which represents the scheduler isn't started
	 * <p>
	 * 1 - STARTING status between the scheduler is loading and before signal as
	 * started.
	 * <p>
	 * 2 - STARTED status as started when the start like not busy and able to
	 * take job.
	 * <p>
	 * 3 - SCHEDULING status running job as already start and about to complete
	 * and ready for next.
	 * <p>
	 * 4 - STOPPING status scheduler let the running job complete before it stop
	 * not taking any more job.
	 * <p>
	 * 5 - UNKNOWN status as unknown for some reason.
	 * 
	 * @param name
	 *            of the scheduler
	 * @return the status.
	 * 
	 */

	public int getStatusx(String name);

	/**
	 * Stops a job.
	 * 
	 * @param jobName
	 *            name of the job to be stopped.
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void stopJobx(String jobName, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * getAllJobDetailsx in the scheduler's job store, across all groups.
	 * 
	 * @param name
	 *            of the scheduler
	 */
	public JobDetails[] getAllJobDetailsx(String name) throws SchedulerException;

	/**
	 * getJobDetailsx
	 * 
	 * @param name
	 *            of the scheduler
	 * @param jobName
	 * @return job details
	 */
	public JobDetails[] getJobDetailsx(String jobName, String name) throws SchedulerException;

	/**
	 * Reset all running job to ready status.
	 * 
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void resetRunningJobStatusx(String name) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * getAllJobsx.
	 * 
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 */
	public String[] getAllJobsx(String name) throws SchedulerException;

	/**
	 * getStatusOfJobx.
	 * 
	 * @param jobName
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 */
	public int getStatusOfJobx(String jobName, String name) throws SchedulerException;

	/**
	 * Delete a trigger.
	 * 
	 * @param triggerName
	 * @param name
	 *            of the scheduler
	 * 
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */
	public void deleteTriggerx(String triggerName, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Counterpart of listScheduledTasks for the named scheduler. It returns a raw HashMap rather
	 * than HashMap<String, String>, so assigning the result to a typed map compiles only with an
	 * unchecked conversion warning. The key and value types are not enforced here.
	 */
	public HashMap listScheduledTasksx(String name) throws IncorrectScheduleTaskDefinationException;

	/**
	 * Counterpart of getJobs for the named scheduler. The task name comes first and the scheduler
	 * name last, as in most methods of this interface. Both are Strings, so swapped arguments
	 * still compile.
	 */
	public String[] getJobsx(String taskName, String name) throws SchedulerException;

	/**
	 * Counterpart of getScheduledTasks for the named scheduler. Like that method, it declares only
	 * IncorrectScheduleTaskDefinationException and not SchedulerException.
	 */
	public String[] getScheduledTasksx(String taskName, String name)
			throws IncorrectScheduleTaskDefinationException;

	/**
	 * Returns the job history of all jobs
	 * 
	 * @param name
	 *            of the scheduler
	 * @return <code>List<JobHistory></code> Job History list
	 */
	public List getAllHistoryOfJobx(String name);

	/**
	 * Returns the job history for a certain Job Key
	 * 
	 * @param jobName
	 *            name of the job physical only.
	 * @param name
	 *            of the scheduler
	 * @return <code>List<JobHistory></code> Job History list
	 */
	public List getHistoryOfJobx(String jobName, String name);

	/**
	 * Fetch's the job History from the db for a given jobId
	 * 
	 * @param historyId
	 *            The Key for the Jobs History
	 * @param name
	 *            of the scheduler
	 * @return <code>JobHistory</code> the job History
	 * @throws NoJobHistoryFoundException
	 */
	public JobHistory getHistoryOfJobx(long historyId, String name) throws NoJobHistoryFoundException;

	/**
	 * Fetch's the last Job History of a given Job
	 * 
	 * @param jobName
	 *            name of the job physical only.
	 * @param name
	 *            of the scheduler
	 * @return <code>JobHistory</code> the job History
	 * @throws NoJobHistoryFoundException
	 */
	public JobHistory getLastHistoryOfJobx(String jobName, String name) throws NoJobHistoryFoundException;

	/**
	 * Resumes a job which was paused before
	 * 
	 * @param jobName
	 *            name of the job
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */

	public void resumeJobx(String jobName, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Return an array of <code>JobDetails</code> of all the jobs for the
	 * specified schedule task name.
	 * 
	 * @param taskName -
	 *            Scheduler Task Name
	 * @param name
	 *            of the scheduler
	 * @throws SchedulerException
	 * @return <code>JobDetails</code> of the jobs
	 */

	public JobDetails[] getJobsOfSchedulerTaskx(String taskName, String name)
			throws SchedulerException;

	/**
	 * Counterpart of getJobParameters with a scheduler name added. Here the scheduler name is the
	 * second argument, not the last as in the other methods, and booleanEncodeValue comes after it. All three
	 * parameters are Strings, so passing them in the wrong order compiles without error. It
	 * returns a raw HashMap and declares no checked exceptions.
	 */
	public HashMap getJobParametersx(String jobName, String name, String booleanEncodeValue);

	/**
	 * Gets them job parameter based on the name input by the user. This method
	 * will work only if the parameter names are unique in the given Job
	 * definition
	 * 
	 * @param parameterName
	 *            - parameter Name to search for
	 * @param jobId
	 *            -Key for the job
	 * @param name
	 *            of the scheduler
	 * @return JobParameter - the parameter details as a JobParameter VO
	 * @throws JobParameterNotFoundException
	 */

	public JobParameter getJobParameterx(long jobId, String parameterName, String name)
			throws JobParameterNotFoundException;

	/**
	 * Gets them job parameter based on the name input by the user. This method
	 * will work only if the parameter names are unique in the given Job
	 * definition
	 * 
	 * @param parameterName
	 *            - parameter Name to search for
	 * @param jobName
	 *            - Job Name
	 * @param name
	 *            of the scheduler
	 * @return JobParameter - the parameter details as a JobParameter VO
	 * @throws JobParameterNotFoundException
	 */

	public JobParameter getJobParameterx(String jobName, String parameterName, String name)
			throws JobParameterNotFoundException;

	/**
	 * Search for given criteria and also returns the last run job details for
	 * the job.
	 * 
	 * @param sc
	 *            SearchCriteria to search the details
	 * @param name
	 *            of the scheduler
	 * @return <code>HashMap</code> with the last running history for each job
	 * @throws SchedulerException
	 * @throws SchedulerAccessDeniedException
	 */

	public HashMap searchJobsx(SearchCriteria sc, String name) throws SchedulerException,
			SchedulerAccessDeniedException;

}
