package oracle.iam.scheduler.impl.quartz;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.scheduler.impl.SchedulerServiceImpl;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The Quartz job of every scheduled job: it creates the task class of the job's JobDetails (stored
 * under "jobs"), names it after the job and runs it with the job's parameter values by name. Each
 * run is recorded in the job history.
 */
public class QuartzJob implements InterruptableJob {

	private volatile TaskSupport task;

	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetails job = ((JobDetails[]) context.getJobDetail().getJobDataMap().get("jobs"))[0];
		long history = SchedulerServiceImpl.historyStarted(job.getName());
		try {
			task = (TaskSupport) Class.forName(job.getTaskClassName()).getConstructor().newInstance();
			task.setName(job.getName());
			HashMap<String, Object> values = new HashMap<String, Object>();
			for (Map.Entry<String, JobParameter> p : job.getParams().entrySet())
				values.put(p.getKey(), p.getValue().getValue());
			task.execute(values);
			SchedulerServiceImpl.historyEnded(history, task.isStop() ? "STOPPED" : "COMPLETED", null);
		} catch (Throwable e) {
			SchedulerServiceImpl.historyEnded(history, "FAILED", String.valueOf(e));
			throw new JobExecutionException(e instanceof Exception ? (Exception) e : new Exception(e));
		}
	}

	public void interrupt() {
		TaskSupport running = task;
		if (running != null)
			running.stop();
	}
}
