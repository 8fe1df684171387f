package oracle.iam.reconciliation.api;

import java.io.Serializable;

/**
 * How an event is to be handled: its change type (REGULAR unless set) and whether its data is
 * complete, so that the engine applies it at once.
 */
public class EventAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private ChangeType changeType = ChangeType.REGULAR;
	private boolean eventFinished;

	public ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType = changeType;
	}

	public boolean isEventFinished() {
		return eventFinished;
	}

	public void setEventFinished(boolean eventFinished) {
		this.eventFinished = eventFinished;
	}
}
