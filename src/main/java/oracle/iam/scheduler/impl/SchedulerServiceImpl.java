/*
 * Serves the scheduler API from two stores: a Quartz scheduler for jobs and triggers, and a
 * JdbcTemplate over the given DataSource for JOB_SEQ, the TSK and TSA task definitions and
 * JOB_HISTORY. Every job read goes through getJobDetail, and lookups by task, id or name pattern
 * scan all jobs through getAllJobDetails. addJob, updateJob and the first scheduleJob validate
 * parameters with check; updateJob and deleteJob first compare last modify dates in checkCurrent.
 * Each write through store (add, update, pause, resume) restamps the last modify date, so a copy
 * read before it becomes stale. QuartzJob calls the two static history methods around each run.
 */
package oracle.iam.scheduler.impl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.exception.LastModifyDateNotSetException;
import oracle.iam.scheduler.exception.NoJobHistoryFoundException;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.exception.SchedulerJobNotDeletableException;
import oracle.iam.scheduler.impl.quartz.DriverConnectionProvider;
import oracle.iam.scheduler.seed.SeedSchedulerData;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.NowTrigger;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.SearchResult;
import oracle.iam.scheduler.vo.Trigger;

import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;

/**
 * The server's scheduler: Quartz with its JDBC job store on the server database. Every job is in
 * group DEFAULT; its JobDetails is stored under "jobs" and the value object of each trigger under
 * "Trigger" (the layout SeedSchedulerData writes); a new job takes its id from JOB_SEQ. Task
 * definitions come from TSK and TSA, and each run of a job is recorded in JOB_HISTORY.
 */
public class SchedulerServiceImpl implements SchedulerService, ApplicationListener<ContextRefreshedEvent> {

	/**
	 * Every Quartz lookup here uses this group, so jobs or triggers stored under another group are
	 * invisible to these methods.
	 */
	private static final String GROUP = "DEFAULT";

	/**
	 * Created in standby by the constructor; jobs fire only after start().
	 */
	private final Scheduler scheduler;
	private final JdbcTemplate jdbc;

	/**
	 * Building the scheduler does not start it; onApplicationEvent or a direct start() does.
	 */
	public SchedulerServiceImpl(DataSource dataSource, String url, String user, String password) throws Exception {
		jdbc = new JdbcTemplate(dataSource);
		// The driver class is fixed here; url, user and password reach DriverConnectionProvider
		// through the properties.
		scheduler = createScheduler("OIMQuartzScheduler", "org.h2.Driver", url, user, password);
	}

	/** A Quartz scheduler of the given name over the JDBC job store (tables QRTZ_*) of that database. */
	public static Scheduler createScheduler(String name, String driver, String url, String user, String password)
			throws org.quartz.SchedulerException {
		// StdSchedulerFactory returns the scheduler already registered under this name in the JVM,
		// unless it was shut down, instead of building a second one.
		Properties p = new Properties();
		p.setProperty("org.quartz.scheduler.instanceName", name);
		// Keeps Quartz from checking online for a newer release at startup.
		p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		// triggers that another process (e.g. SeedSchedulerData) stores are found within 5 s
		p.setProperty("org.quartz.scheduler.idleWaitTime", "5000");
		p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		// At most five jobs run at once; further due triggers wait for a free thread.
		p.setProperty("org.quartz.threadPool.threadCount", "5");
		// The store runs its own transactions on the provider's connections, so jobs and triggers
		// persist in the QRTZ tables across restarts.
		p.setProperty("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");
		p.setProperty("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.StdJDBCDelegate");
		// Names the data source; the four properties after the next one must use the same name,
		// oimDS, to reach it.
		p.setProperty("org.quartz.jobStore.dataSource", "oimDS");
		// Quartz creates this class and passes driver, URL, user and password to its setDriver,
		// setURL, setUser and setPassword.
		p.setProperty("org.quartz.dataSource.oimDS.connectionProvider.class", DriverConnectionProvider.class.getName());
		p.setProperty("org.quartz.dataSource.oimDS.driver", driver);
		p.setProperty("org.quartz.dataSource.oimDS.URL", url);
		p.setProperty("org.quartz.dataSource.oimDS.user", user);
		// Properties cannot hold a null value, so a null password is stored as the empty string.
		p.setProperty("org.quartz.dataSource.oimDS.password", password == null ? "" : password);
		// The scheduler comes back in standby mode; nothing fires yet.
		return new StdSchedulerFactory(p).getScheduler();
	}

	/** Once the platform's context is complete (the jobs' tasks use its services), the scheduler starts. */
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Set before start() so that jobs triggered at once by start() already find the context.
		SpringBeanFactory.setContext(event.getApplicationContext());
		try {
			start();
		} catch (SchedulerException e) {
			// Unchecked, so the failure propagates out of the context refresh.
			throw new IllegalStateException(e);
		}
	}

	/** Starts the scheduler; enabled jobs seeded without a schedule (ONCE_ON_STARTUP) run once now. */
	public void start() throws SchedulerException {
		try {
			scheduler.start();
			// Runs a job only if all three hold: e.g. a job with a null schedule type, taskStatus
			// true and no triggers gets one run now; pauseJob's taskStatus false, or any remaining
			// trigger, skips it.
			for (JobDetails job : getAllJobDetails())
				if (job.getJobScheduleType() == null && job.getTaskStatus() && scheduler.getTriggersOfJob(job.getName(), GROUP).length == 0)
					scheduler.triggerJob(job.getName(), GROUP);
		} catch (org.quartz.SchedulerException e) {
			// Quartz failures, including those of the job scan, reach the caller wrapped.
			throw new SchedulerException(e);
		}
	}

	public void stop() throws SchedulerException {
		try {
			// The argument makes it wait for running jobs to finish; Quartz cannot restart a
			// shut-down scheduler, so a later start() fails.
			scheduler.shutdown(true);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void scheduleJob(JobDetails jobDetails, Trigger trigger) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException {
		// Validation comes before the sequence read, so an invalid job does not use up an id.
		check(jobDetails);
		// Each call consumes one sequence value, even when scheduling then fails.
		jobDetails.setId(jdbc.queryForObject("SELECT NEXT VALUE FOR JOB_SEQ", Long.class));
		// A later updateJob or deleteJob must pass this same Date back, or checkCurrent rejects
		// it.
		jobDetails.setLastModifyDate(new Date());
		try {
			// Stores job and trigger together; an existing job of that name makes Quartz throw,
			// and that is wrapped.
			scheduler.scheduleJob(SeedSchedulerData.getJobDetail(jobDetails), quartzTrigger(trigger, jobDetails.getName()));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void scheduleJob(String jobName, Trigger trigger) throws SchedulerException {
		try {
			// Adds a further trigger to a job already stored; quartzTrigger binds it to jobName.
			scheduler.scheduleJob(quartzTrigger(trigger, jobName));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void deleteJob(JobDetails jobDetails) throws SchedulerException, LastModifyDateNotSetException, StaleDataException,
			SchedulerJobNotDeletableException {
		// Runs before any Quartz call, so a stale or undated copy deletes nothing; it also copies
		// the stored id into the caller's object.
		checkCurrent(jobDetails);
		try {
			// Only runs on this scheduler instance are seen; jobs are compared by name alone since
			// the group is always DEFAULT.
			if (scheduler.getCurrentlyExecutingJobs().stream().anyMatch(c -> ((org.quartz.JobExecutionContext) c).getJobDetail().getName().equals(jobDetails.getName())))
				throw new SchedulerJobNotDeletableException(jobDetails.getName());
			// Quartz removes the job together with all its triggers.
			scheduler.deleteJob(jobDetails.getName(), GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void deleteTrigger(String triggerName) throws SchedulerException {
		try {
			// Quartz's boolean result is dropped, so an unknown trigger name passes without error.
			scheduler.unscheduleJob(triggerName, GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void addJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException {
		check(jobDetails);
		// The id is taken only after check succeeds; store then stamps the last modify date.
		jobDetails.setId(jdbc.queryForObject("SELECT NEXT VALUE FOR JOB_SEQ", Long.class));
		// No replace: a job of the same name already stored makes Quartz throw.
		store(jobDetails, false);
	}

	public void updateJob(JobDetails jobDetails) throws SchedulerException, RequiredParameterNotSetException,
			ParameterValueTypeNotSupportedException, IncorrectScheduleTaskDefinationException, StaleDataException,
			LastModifyDateNotSetException {
		// Comes before check so a stale copy is rejected first, and it sets the stored id on the
		// job so the replacement keeps it.
		checkCurrent(jobDetails);
		check(jobDetails);
		// Overwrites the stored job while Quartz keeps its triggers; the caller's object gets the
		// new date, so it can be used for the next update.
		store(jobDetails, true);
	}

	public void triggerNow(String jobName) throws SchedulerException {
		try {
			// One extra run now, independent of the job's schedule.
			scheduler.triggerJob(jobName, GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void triggerNow(String jobName, NowTrigger nowTrigger) throws SchedulerException {
		triggerNow(jobName);
	}

	public void stopJob(String jobName) throws SchedulerException {
		try {
			// Quartz calls interrupt() on each running instance; in QuartzJob that asks the task
			// to stop, and the run is recorded as STOPPED once the task returns.
			scheduler.interrupt(jobName, GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public Trigger[] getTriggersOfJob(String jobName) throws SchedulerException {
		try {
			org.quartz.Trigger[] triggers = scheduler.getTriggersOfJob(jobName, GROUP);
			List<Trigger> result = new ArrayList<Trigger>();
			// Quartz triggers without a "Trigger" entry, such as the one-off trigger of
			// triggerJob, are left out, so the result can be shorter than the job's trigger count.
			for (org.quartz.Trigger t : triggers)
				if (t.getJobDataMap().get("Trigger") != null)
					result.add((Trigger) t.getJobDataMap().get("Trigger"));
			return result.toArray(new Trigger[0]);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void rescheduleJob(String jobName, String triggerName, Trigger trigger) throws SchedulerException {
		try {
			// Quartz replaces the trigger of that name in DEFAULT; when no such trigger exists it
			// returns null (ignored) and nothing new is scheduled.
			scheduler.rescheduleJob(triggerName, GROUP, quartzTrigger(trigger, jobName));
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	/** The job's details as stored, or null when there is no such job. */
	public JobDetails getJobDetail(String jobName) throws SchedulerException {
		try {
			// The JDBC store reads the data map from the database on each call, so the object
			// returned is a fresh copy that changes nothing until store writes it back.
			org.quartz.JobDetail jd = scheduler.getJobDetail(jobName, GROUP);
			// Element 0 of the array under "jobs" is the job's details.
			return jd == null ? null : ((JobDetails[]) jd.getJobDataMap().get("jobs"))[0];
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public ScheduledTask lookupScheduledTask(String taskName) throws IncorrectScheduleTaskDefinationException {
		// No row means an exception; when several rows share the name only the first is used.
		SqlRowSet tsk = jdbc.queryForRowSet("SELECT TSK_KEY, TSK_CLASS_NAME, TSK_DESCRIPTION, TSK_RETRY_COUNT FROM TSK WHERE TSK_NAME = ?", taskName);
		if (!tsk.next())
			throw new IncorrectScheduleTaskDefinationException(taskName);
		ScheduledTask task = new ScheduledTask();
		task.setName(taskName);
		task.setClassName(tsk.getString(2));
		task.setDescription(tsk.getString(3));
		task.setRetryCount(tsk.getInt(4));
		HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
		// The task key is read while the TSK row set is still on its first row.
		SqlRowSet tsa = jdbc.queryForRowSet("SELECT TSA_KEY, TSA_NAME, TSA_DATA_TYPE, TSA_VALUE, TSA_REQUIRED, TSA_HELP_TEXT FROM TSA WHERE TSK_KEY = ?",
				tsk.getLong(1));
		while (tsa.next()) {
			JobParameter p = new JobParameter();
			p.setParameterKey(tsa.getString(1));
			p.setName(tsa.getString(2));
			p.setDataType(tsa.getString(3));
			String value = tsa.getString(4);
			// E.g. type "Number" with "30" gives Long 30, type "Boolean" with "yes" gives false,
			// other types keep the string; a non-numeric Number value throws
			// NumberFormatException.
			p.setValue(value == null ? null : "Number".equals(p.getDataType()) ? (Serializable) Long.valueOf(value)
					: "Boolean".equals(p.getDataType()) ? (Serializable) Boolean.valueOf(value) : value);
			// Only 1 marks a parameter required; a null column reads as 0.
			p.setRequired(tsa.getInt(5) == 1);
			p.setHelpText(tsa.getString(6));
			// Keyed by name: a later row with a duplicate name replaces the earlier one.
			params.put(p.getName(), p);
		}
		task.setParameters(params);
		return task;
	}

	public HashMap<String, String> listScheduledTasks() {
		HashMap<String, String> tasks = new HashMap<String, String>();
		// Task name to class name; a duplicate name keeps the later row.
		for (Map<String, Object> row : jdbc.queryForList("SELECT TSK_NAME, TSK_CLASS_NAME FROM TSK"))
			tasks.put((String) row.get("TSK_NAME"), (String) row.get("TSK_CLASS_NAME"));
		return tasks;
	}

	public String[] getAllJobs() throws SchedulerException {
		try {
			return scheduler.getJobNames(GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public String[] getJobs(String taskName) throws SchedulerException {
		List<String> names = new ArrayList<String>();
		for (JobDetails job : getJobsOfSchedulerTask(taskName))
			names.add(job.getName());
		return names.toArray(new String[0]);
	}

	public JobDetails[] getJobDetails(String taskName) throws SchedulerException {
		return getJobsOfSchedulerTask(taskName);
	}

	public String[] getScheduledTasks(String taskName) {
		// '*' becomes SQL '%', so "Recon*" finds every task name starting with Recon; '_' still
		// matches any single character.
		return jdbc.queryForList("SELECT TSK_NAME FROM TSK WHERE TSK_NAME LIKE ?", String.class, taskName.replace('*', '%'))
				.toArray(new String[0]);
	}

	/** The Quartz state of the job's first trigger (Trigger.STATE_*), or STATE_NONE. */
	public int getStatusOfJob(String jobName) throws SchedulerException {
		try {
			org.quartz.Trigger[] triggers = scheduler.getTriggersOfJob(jobName, GROUP);
			// Only the first trigger in Quartz's order counts; no trigger gives STATE_NONE.
			return triggers.length == 0 ? org.quartz.Trigger.STATE_NONE : scheduler.getTriggerState(triggers[0].getName(), GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	/** 1 while the scheduler runs, 0 otherwise. */
	public int getStatus() {
		try {
			// All three must hold: a scheduler that was never started, is in standby or is shut
			// down gives 0, as does a failed query.
			return scheduler.isStarted() && !scheduler.isInStandbyMode() && !scheduler.isShutdown() ? 1 : 0;
		} catch (org.quartz.SchedulerException e) {
			return 0;
		}
	}

	public JobParameter getJobParameter(long jobId, String parameterName) throws oracle.iam.scheduler.exception.JobParameterNotFoundException {
		try {
			// Scans every job's details for the id, then reads the match again by name.
			for (JobDetails job : getAllJobDetails())
				if (job.getId() == jobId)
					return getJobParameter(job.getName(), parameterName);
		} catch (SchedulerException e) {
			// Turned unchecked, since the method declares only the not-found exception.
			throw new IllegalStateException(e);
		}
		// The message is "id:parameter", e.g. "12:Batch Size".
		throw new oracle.iam.scheduler.exception.JobParameterNotFoundException(jobId + ":" + parameterName);
	}

	public JobParameter getJobParameter(String jobName, String parameterName)
			throws oracle.iam.scheduler.exception.JobParameterNotFoundException {
		try {
			JobDetails job = getJobDetail(jobName);
			// An unknown job and an unknown parameter both end in the not-found exception below.
			if (job != null && job.getParams().containsKey(parameterName))
				return job.getParams().get(parameterName);
		} catch (SchedulerException e) {
			throw new IllegalStateException(e);
		}
		throw new oracle.iam.scheduler.exception.JobParameterNotFoundException(jobName + ":" + parameterName);
	}

	public HashMap<String, String> getJobParameters(String jobName, String booleanEncodeValue) {
		HashMap<String, String> values = new HashMap<String, String>();
		try {
			// jobName must name a stored job; getJobDetail gives null otherwise and the loop
			// fails.
			for (JobParameter p : getJobDetail(jobName).getParams().values())
				values.put(p.getName(), p.isEncrypted() && Boolean.parseBoolean(booleanEncodeValue) ? "****" : String.valueOf(p.getValue()));
		} catch (SchedulerException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	public JobDetails[] getJobsOfSchedulerTask(String taskName) throws SchedulerException {
		List<JobDetails> jobs = new ArrayList<JobDetails>();
		for (JobDetails job : getAllJobDetails())
			if (taskName.equals(job.getTaskName()))
				jobs.add(job);
		return jobs.toArray(new JobDetails[0]);
	}

	public void resumeJob(String jobName) throws SchedulerException {
		try {
			scheduler.resumeJob(jobName, GROUP);
			// Marks the job enabled in its stored details; for a job that is not stored this
			// throws after Quartz has already resumed.
			setTaskStatus(jobName, true);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void pauseJob(String jobName) throws SchedulerException {
		try {
			scheduler.pauseJob(jobName, GROUP);
			// taskStatus false also keeps start() from running an unscheduled job at startup; both
			// writes restamp the date, so copies read earlier turn stale.
			setTaskStatus(jobName, false);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public void pauseTrigger(String triggerName) throws SchedulerException {
		try {
			// Pauses that trigger alone; the job's taskStatus is left as it is.
			scheduler.pauseTrigger(triggerName, GROUP);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	public List<JobHistory> getHistoryOfJob(String jobName) {
		// Runs come in key order, oldest first.
		return history("WHERE JOB_NAME = ?", jobName);
	}

	public List<JobHistory> getAllHistoryOfJob() {
		return history("");
	}

	public JobHistory getLastHistoryOfJob(String jobName) throws NoJobHistoryFoundException {
		List<JobHistory> all = getHistoryOfJob(jobName);
		if (all.isEmpty())
			throw new NoJobHistoryFoundException(jobName);
		// The run with the highest key, i.e. the latest started, even one still RUNNING.
		return all.get(all.size() - 1);
	}

	public JobHistory getHistoryOfJob(long historyId) throws NoJobHistoryFoundException {
		List<JobHistory> one = history("WHERE JOB_HISTORY_KEY = ?", historyId);
		if (one.isEmpty())
			throw new NoJobHistoryFoundException(String.valueOf(historyId));
		return one.get(0);
	}

	/** The jobs whose name matches the criteria's value (with * or % as wildcards). */
	public HashMap<String, SearchResult> searchJobs(SearchCriteria searchCriteria) throws SchedulerException {
		// E.g. "Recon*" gives \QRecon\E.*\Q\E, and matches() needs the whole name to fit; "%" is
		// first turned into "*", and a null argument is matched as the text "null".
		String pattern = Pattern.quote(String.valueOf(searchCriteria.getSecondArgument())).replace("%", "*").replace("*", "\\E.*\\Q");
		HashMap<String, SearchResult> found = new HashMap<String, SearchResult>();
		for (JobDetails job : getAllJobDetails())
			if (job.getName().matches(pattern))
				found.put(job.getName(), new SearchResult(job));
		return found;
	}

	/** Marks the runs that were left RUNNING (by a server that stopped) as FAILED. */
	public void resetRunningJobStatus() {
		// Every RUNNING row changes, including a run still executing here, whose row historyEnded
		// sets again at its end.
		jdbc.update("UPDATE JOB_HISTORY SET JOB_STATUS = 'FAILED', JOB_END_TIME = ? WHERE JOB_STATUS = 'RUNNING'", new Timestamp(System.currentTimeMillis()));
	}

	public JobDetails[] getAllJobDetails() throws SchedulerException {
		List<JobDetails> jobs = new ArrayList<JobDetails>();
		for (String name : getAllJobs())
			jobs.add(getJobDetail(name));
		return jobs.toArray(new JobDetails[0]);
	}

	/** Records the start of a run of the job; gives the key of its history row. */
	public static long historyStarted(String jobName) {
		GeneratedKeyHolder key = new GeneratedKeyHolder();
		// Static and on the operational data source rather than the instance's template, so
		// QuartzJob can call it without the service object.
		new JdbcTemplate(Platform.getOperationalDS()).update(c -> {
			java.sql.PreparedStatement s = c.prepareStatement("INSERT INTO JOB_HISTORY (JOB_NAME, JOB_START_TIME, JOB_STATUS) VALUES (?, ?, 'RUNNING')",
					new String[] {"JOB_HISTORY_KEY"});
			s.setString(1, jobName);
			s.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			return s;
		}, key);
		return key.getKey().longValue();
	}

	public static void historyEnded(long history, String status, String error) {
		// Matched by key alone, so it also overwrites a row that resetRunningJobStatus already set
		// to FAILED.
		new JdbcTemplate(Platform.getOperationalDS()).update("UPDATE JOB_HISTORY SET JOB_END_TIME = ?, JOB_STATUS = ?, JOB_ERROR = ? WHERE JOB_HISTORY_KEY = ?",
				new Timestamp(System.currentTimeMillis()), status, error, history);
	}

	private List<JobHistory> history(String where, Object... args) {
		// The where text is appended as is; callers pass only fixed clauses, with values bound
		// through args.
		return jdbc.query("SELECT JOB_HISTORY_KEY, JOB_NAME, JOB_START_TIME, JOB_END_TIME, JOB_STATUS, JOB_ERROR FROM JOB_HISTORY " + where
				+ " ORDER BY JOB_HISTORY_KEY", (rs, i) -> new JobHistory(rs.getLong(1), rs.getString(2), rs.getTimestamp(3), rs.getTimestamp(4),
				rs.getString(5), rs.getString(6)), args);
	}

	private org.quartz.Trigger quartzTrigger(Trigger trigger, String jobName) throws SchedulerException {
		try {
			// A trigger value that cannot be parsed throws ParseException, which is wrapped.
			org.quartz.Trigger t = SeedSchedulerData.convertToQuartzTrigger(trigger);
			t.setJobName(jobName);
			// Without job name and group the trigger would not be attached to the job.
			t.setJobGroup(GROUP);
			return t;
		} catch (ParseException e) {
			throw new SchedulerException(e);
		}
	}

	private void store(JobDetails job, boolean replace) throws SchedulerException {
		// Each write stamps a new date; this is what makes copies read before it fail
		// checkCurrent.
		job.setLastModifyDate(new Date());
		try {
			// With replace false an existing job of that name makes Quartz throw; with true it is
			// overwritten and its triggers stay.
			scheduler.addJob(SeedSchedulerData.getJobDetail(job), replace);
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
	}

	private void setTaskStatus(String jobName, boolean enabled) throws SchedulerException {
		JobDetails job = getJobDetail(jobName);
		if (job == null)
			throw new SchedulerException(jobName);
		job.setTaskStatus(enabled);
		// Read, change, write back: the stored copy is the one changed, and the write restamps its
		// date.
		store(job, true);
	}

	/** The job must carry the last modify date of the stored job, or someone changed it meanwhile. */
	private void checkCurrent(JobDetails job) throws SchedulerException, LastModifyDateNotSetException, StaleDataException {
		if (job.getLastModifyDate() == null)
			throw new LastModifyDateNotSetException(job.getName());
		JobDetails stored = getJobDetail(job.getName());
		// Date.equals compares milliseconds: a copy read before a pause carries the older date and
		// is rejected, as is any job no longer stored.
		if (stored == null || !job.getLastModifyDate().equals(stored.getLastModifyDate()))
			throw new StaleDataException(job.getName());
		job.setId(stored.getId());
	}

	/** Each required parameter has a value, and each value has its parameter's data type. */
	private void check(JobDetails job) throws RequiredParameterNotSetException, ParameterValueTypeNotSupportedException {
		// A null value passes unless required; data types other than Number, Boolean and String
		// are not checked, and any Number, e.g. Integer or Long, passes for "Number", while the
		// string "30" fails.
		for (JobParameter p : job.getParams().values()) {
			if (p.getValue() == null) {
				if (p.isRequired())
					throw new RequiredParameterNotSetException(p.getName());
			} else if ("Number".equals(p.getDataType()) && !(p.getValue() instanceof Number)
					|| "Boolean".equals(p.getDataType()) && !(p.getValue() instanceof Boolean)
					|| "String".equals(p.getDataType()) && !(p.getValue() instanceof String))
				throw new ParameterValueTypeNotSupportedException(p.getName());
		}
	}
}
