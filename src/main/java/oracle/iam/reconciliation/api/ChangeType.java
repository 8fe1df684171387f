package oracle.iam.reconciliation.api;

import oracle.iam.reconciliation.vo.EventConstants;

/**
 * What an event tells of its entity: REGULAR and CHANGELOG events create or update it, CREATE and
 * MODIFY only the one or the other, DELETE removes it.
 */
public enum ChangeType {
	CREATE(EventConstants.RECON_EVENT_ADD_CHGTYPE), MODIFY(EventConstants.RECON_EVENT_MOD_CHGTYPE),
	DELETE(EventConstants.RECON_EVENT_DEL_CHGTYPE), REGULAR(EventConstants.RECON_EVENT_REG_CHGTYPE),
	CHANGELOG(EventConstants.RECON_EVENT_CHGLOG_CHGTYPE);

	private final String value;

	ChangeType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
