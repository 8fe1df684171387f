package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * When a job runs: from the start time every repeat interval (ms), repeat count times (-1: without
 * end), until the end time; the frequency names the schedule (DAILY, WEEKLY, ...).
 */
public class Trigger implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Date startTime;
	private long repeatInterval;
	private int repeatCount;
	private Date endTime;
	private String frequency;
	private Date lastModifyDate;

	public Trigger(String name, Date startTime, long repeatInterval, int repeatCount, Date endTime, String frequency) {
		this.name = name;
		this.startTime = startTime;
		this.repeatInterval = repeatInterval;
		this.repeatCount = repeatCount;
		this.endTime = endTime;
		this.frequency = frequency;
	}

	public String getName() {
		return name;
	}

	public Date getStartTime() {
		return startTime;
	}

	public long getRepeatInterval() {
		return repeatInterval;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getFrequency() {
		return frequency;
	}

	public Date getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(Date lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}
}
