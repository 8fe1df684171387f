/*
 * Holds a schedule given by a cron expression on top of the base Trigger, whose repeat fields get
 * fixed values.
 */
package oracle.iam.scheduler.vo;

import java.util.Date;

/**
 * A trigger given by a cron expression.
 */
public class CronTrigger extends Trigger {

	private static final long serialVersionUID = 1L;

	private String triggerExpression;

	public CronTrigger(String name, Date startTime, Date endTime, String triggerExpression, String frequency) {
		// The repeat interval is fixed at 0 and the repeat count at -1, so the expression alone
		// carries the timing.
		super(name, startTime, 0, -1, endTime, frequency);
		this.triggerExpression = triggerExpression;
	}

	public CronTrigger(String name, Date startTime, Date endTime, String triggerExpression) {
		// The four-argument form leaves the frequency null.
		this(name, startTime, endTime, triggerExpression, null);
	}

	public String getTriggerExpression() {
		return triggerExpression;
	}
}
