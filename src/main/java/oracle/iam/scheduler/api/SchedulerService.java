package oracle.iam.scheduler.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.annotations.Service;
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
import oracle.iam.scheduler.vo.SearchResult;
import oracle.iam.scheduler.vo.Trigger;

/**
 * The <code>SchedulerService</code> class proxy functionality to access
 * scheduler to managing a quartz scheduler.
 * 
 */
@Service
public interface SchedulerService {

	/**
	 * Starts a quartz scheduler instance.
	 * 
	 * @throws SchedulerException
	 *             scheduler encountered exception while starting.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	void start() throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Schedules a Job.
	 * 
	 * @param jobDetails
	 *            details about the job configuration.
	 * @param trigger
	 *            trigger details.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws RequiredParameterNotSetException
	 *             a required parameter value with not set.
	 * @throws ParameterValueTypeNotSupportedException
	 *             unsupported value type.
	 * @throws IncorrectScheduleTaskDefinationException
	 *             Scheduler task not found.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	void scheduleJob(JobDetails jobDetails, Trigger trigger) throws SchedulerException,
			RequiredParameterNotSetException, ParameterValueTypeNotSupportedException,
			IncorrectScheduleTaskDefinationException, SchedulerAccessDeniedException;

	/**
	 * Schedules a Job.
	 * 
	 * @param jobName
	 *            job name is key for job.
	 * @param trigger
	 *            trigger details.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws StaleDataException
	 *             job with last modify date not found.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	void scheduleJob(String jobName, Trigger trigger) throws SchedulerException, StaleDataException,
			SchedulerAccessDeniedException;

	/**
	 * Delete Job.
	 * 
	 * @param jobDetails
	 *            details about the job configuration to be deleted.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws LastModifyDateNotSetException
	 *             Last modify date not set
	 * @throws StaleDataException
	 *             stale job information exception
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 * @throws SchedulerJobNotDeletableException
	 *             scheduler job cannot be deleted.
	 */
	void deleteJob(JobDetails jobDetails) throws SchedulerException, LastModifyDateNotSetException,
			StaleDataException, SchedulerAccessDeniedException, SchedulerJobNotDeletableException;

	/**
	 * Deletes a Trigger.
	 * 
	 * @param triggerName
	 *            name of the Trigger.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	void deleteTrigger(String triggerName) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Adds a Job.
	 * 
	 * @param jobDetails
	 *            details about the job configuration.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws RequiredParameterNotSetException
	 *             a required parameter value with not set.
	 * @throws ParameterValueTypeNotSupportedException
	 *             unsupported value type.
	 * @throws IncorrectScheduleTaskDefinationException
	 *             Scheduler task not found.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	void addJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException,
			SchedulerAccessDeniedException;

	/**
	 * Updates a Job
	 * 
	 * @param jobDetails
	 *            details about the job configuration.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws RequiredParameterNotSetException
	 *             a required parameter value with not set.
	 * @throws ParameterValueTypeNotSupportedException
	 *             unsupported value type.
	 * @throws IncorrectScheduleTaskDefinationException
	 *             Scheduler task not found.
	 * @throws StaleDataException
	 *             job with last modify date not found.
	 * @throws LastModifyDateNotSetException
	 *             last modify date not set.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	void updateJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException,
			StaleDataException, LastModifyDateNotSetException, SchedulerAccessDeniedException;

	/**
	 * Trigger the specified job to run now.
	 * 
	 * @param jobName
	 *            name of the job.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	void triggerNow(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Overload of triggerNow(String) that also takes a NowTrigger for the immediate run. It
	 * declares the same two checked exceptions, so a caller can switch between the two overloads
	 * without changing its exception handling.
	 */
	void triggerNow(String jobName, NowTrigger nowTrigger) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Stops a job.
	 * 
	 * @param jobName
	 *            name of the job to be stopped.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	void stopJob(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Returns triggers for specified job.
	 * 
	 * @param jobName
	 *            job name.
	 * @return triggers of the job.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 */
	public Trigger[] getTriggersOfJob(String jobName) throws SchedulerException;

	/**
	 * Reschedule a job.
	 * 
	 * @param jobName
	 *            name of the job.
	 * @param triggerName
	 *            name of the trigger.
	 * @param trigger
	 *            trigger for the job.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws LastModifyDateNotSetException
	 *             last modify date not set.
	 * @throws StaleDataException
	 *             job with last modify date not found.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	public void rescheduleJob(String jobName, String triggerName, Trigger trigger) throws SchedulerException,
			LastModifyDateNotSetException, StaleDataException, SchedulerAccessDeniedException;

	/**
	 * Get job details.
	 * 
	 * @param jobName
	 *            name of the job.
	 * @return job details.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 */

	public JobDetails getJobDetail(String jobName) throws SchedulerException;

	/**
	 * Stops the scheduler
	 * 
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	public void stop() throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Return scheduler task definition.
	 * 
	 * @param taskName
	 *            name of the task.
	 * @return <code>ScheduledTask</code> for the specified scheduler task.
	 * @throws IncorrectScheduleTaskDefinationException
	 *             task name not found.
	 */
	public ScheduledTask lookupScheduledTask(String taskName)
			throws IncorrectScheduleTaskDefinationException;

	/**
	 * Return scheduler task definition.
	 * 
	 * @return <code>HashMap</code> containing scheduled tasks.
	 * @throws IncorrectScheduleTaskDefinationException
	 *             task name not found.
	 */

	public HashMap<String, String> listScheduledTasks() throws IncorrectScheduleTaskDefinationException;

	/**
	 * Get the names of all jobs.
	 * 
	 * @return names of all jobs.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 */
	public String[] getAllJobs() throws SchedulerException;

	/*
	 * This method should return the names of jobs under a job group
	 * (specifically, the name of job for the appropriate job detail under the
	 * group )
	 */
	public String[] getJobs(String taskName) throws SchedulerException;

	/**
	 * Takes a task name, like getJobs and getJobsOfSchedulerTask, but returns full JobDetails
	 * rather than job names. Its return type and checked exception match getJobsOfSchedulerTask
	 * exactly. Unlike the methods that change jobs, it declares no SchedulerAccessDeniedException,
	 * so reading details needs no handling for a restricted scheduler.
	 */
	public JobDetails[] getJobDetails(String taskName) throws SchedulerException;

	/**
	 * Declares only IncorrectScheduleTaskDefinationException, the same exception as
	 * lookupScheduledTask and listScheduledTasks, not SchedulerException. A caller grouping task
	 * lookups and job lookups must therefore catch both types. It returns names as a String array,
	 * not ScheduledTask objects.
	 */
	public String[] getScheduledTasks(String taskName) throws IncorrectScheduleTaskDefinationException;

	/**
	 * Returns the status of the specified job
	 * <p>
	 * 0 - JOB_STATUS_UNKNOWN status
	 * <p>
	 * 1 - JOB_STATUS_SCHEDULED state
	 * <p>
	 * 2 - JOB_STATUS_UNSCHEDULED state
	 * <p>
	 * 3 - JOB_STATUS_RUNNING state
	 * 
	 * @param jobName
	 *            name of the job to get status.
	 * @return status of the job.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 */
	public int getStatusOfJob(String jobName) throws SchedulerException;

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
	 * @return the status.
	 * 
	 */
	public int getStatus();

	/**
	 * Gets them job parameter based on the name input by the user
	 * 
	 * @param parameterName
	 *            name of the parameter to obtain.
	 * @param jobId
	 *            id of the job.
	 * @return <code>JobParameter</code> for specified id and name.
	 * @throws JobParameterNotFoundException
	 *             job parameter not found.
	 */

	public JobParameter getJobParameter(long jobId, String parameterName) throws JobParameterNotFoundException;

	/**
	 * Gets them job parameter based on the name input by the user
	 * 
	 * @param parameterName
	 *            name of the parameter to obtain.
	 * @param jobName
	 *            name of the job to get parameter.
	 * @return <code>JobParameter</code> for specified job name and parameter
	 *         name.
	 * @throws JobParameterNotFoundException
	 *             job parameter not found.
	 */
	public JobParameter getJobParameter(String jobName, String parameterName)
			throws JobParameterNotFoundException;

	/**
	 * Gets all the job parameters based on the Scheduled Job Name.
	 * 
	 * @param jobName
	 *            name of the job.
	 * @param booleanEncodeValue
	 *            <code>true</code> or <code>false</code> Flag indicating
	 *            whether to encode parameter values in the hash map
	 * @return <code>HashMap</code> of Parameters and Values
	 */
	public HashMap<String, String> getJobParameters(String jobName, String booleanEncodeValue);

	/**
	 * Return an array of <code>JobDetails</code> of all the jobs for the
	 * specified schedule task name.
	 * 
	 * 
	 * @param taskName
	 *            task name.
	 * @return <code>JobDetails</code> of the jobs.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 */

	public JobDetails[] getJobsOfSchedulerTask(String taskName) throws SchedulerException;

	/**
	 * Resumes a job which was paused before.
	 * 
	 * @param jobName
	 *            name of the job
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	public void resumeJob(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Returns the job history for a certain Job Key
	 * 
	 * @param jobName
	 *            name of the job to get history from.
	 * @return list with job histories of specified job.
	 */

	public List<JobHistory> getHistoryOfJob(String jobName);

	/**
	 * Returns the job history of all jobs.
	 * 
	 * @return Job History
	 */

	public List<JobHistory> getAllHistoryOfJob();

	/**
	 * Fetch's the last Job History of a given Job
	 * 
	 * @param jobName
	 *            name of the job physical only.
	 * @return the job History
	 * @throws NoJobHistoryFoundException
	 *             job history not found for job.
	 */
	public JobHistory getLastHistoryOfJob(String jobName) throws NoJobHistoryFoundException;

	/**
	 * Fetch's the job history entry with the given history id.
	 * 
	 * @param historyId
	 *            history id.
	 * @return <code>JobHistory</code> for specified history id.
	 * @throws NoJobHistoryFoundException
	 *             job history not found for job.
	 */
	public JobHistory getHistoryOfJob(long historyId) throws NoJobHistoryFoundException;

	/**
	 * Pause a job
	 * 
	 * @param jobName
	 *            name of the job to pause
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */

	public void pauseJob(String jobName) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Pause a trigger.
	 * 
	 * @param triggerName
	 *            name of the trigger to pause
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	public void pauseTrigger(String triggerName) throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Search for job.
	 * 
	 * @param searchCriteria
	 *            criteria for search.
	 * @return <code>HashMap</code> will contain last running history for each
	 *         job.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	public HashMap<String, SearchResult> searchJobs(SearchCriteria searchCriteria) throws SchedulerException,
			SchedulerAccessDeniedException;

	/**
	 * Reset all running job to ready status.
	 * 
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 * @throws SchedulerAccessDeniedException
	 *             scheduler was restricted on the server.
	 */
	public void resetRunningJobStatus() throws SchedulerException, SchedulerAccessDeniedException;

	/**
	 * Returns the details of all jobs.
	 * 
	 * @return <code>JobDetails</code> of all jobs.
	 * @throws SchedulerException
	 *             scheduler failed for some reason.
	 */
	public JobDetails[] getAllJobDetails() throws SchedulerException;
}
