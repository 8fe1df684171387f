package oracle.iam.scheduler.seed;

import oracle.iam.scheduler.impl.SchedulerServiceImpl;

import org.quartz.Scheduler;

/**
 * The scheduler that seeding writes through: a Quartz scheduler of its own name over the server's
 * job store tables, never started.
 */
public class SeedScheduler {

	public static Scheduler getScheduler(String driver, String url, String user, String password) throws Exception {
		return SchedulerServiceImpl.createScheduler("SeedScheduler", driver, url, user, password);
	}
}
