package oracle.iam.ldapsync.scheduletasks.utils;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;

/**
 * One changelog entry made ready for reconciliation: its change number and type, the event data and
 * whether an event is to be submitted for it.
 */
public class ProcessedChangelogResult {

	private String changelogNumber;
	private DataProviderChangelog.ChangeType changeType;
	private HashMap<String, Object> reconData;
	private boolean submitEvent;

	public String getChangelogNumber() {
		return changelogNumber;
	}

	public void setChangelogNumber(String changelogNumber) {
		this.changelogNumber = changelogNumber;
	}

	public DataProviderChangelog.ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(DataProviderChangelog.ChangeType changeType) {
		this.changeType = changeType;
	}

	public HashMap<String, Object> getReconData() {
		return reconData;
	}

	public void setReconData(HashMap<String, Object> reconData) {
		this.reconData = reconData;
	}

	public boolean isSubmitEvent() {
		return submitEvent;
	}

	public void setSubmitEvent(boolean submitEvent) {
		this.submitEvent = submitEvent;
	}
}
