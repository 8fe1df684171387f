/*
 * The outcome of creating a relation: only a status and an optional cause.
 */
package oracle.iam.platform.entitymgr.spi.relation;

public class RelationshipCreateResult extends ProviderResult {
	private static final long serialVersionUID = 1L;

	public RelationshipCreateResult(Status status) {
		super(status, null);
	}

	public RelationshipCreateResult(Status status, Exception cause) {
		super(status, cause);
	}
}
