package oracle.iam.scheduler.vo;

import java.util.Date;

/**
 * A trigger that runs a job once, now.
 */
public class NowTrigger extends Trigger {

	private static final long serialVersionUID = 1L;

	public NowTrigger(String name) {
		super(name, new Date(), 0, 0, null, "ONCE");
	}
}
