/*
 * The outcome of removing a relation: only a status and an optional cause.
 */
package oracle.iam.platform.entitymgr.spi.relation;

public class RelationshipRemoveResult extends ProviderResult {
	private static final long serialVersionUID = 1L;

	public RelationshipRemoveResult(Status status) {
		super(status, null);
	}

	public RelationshipRemoveResult(Status status, Exception cause) {
		super(status, cause);
	}
}
