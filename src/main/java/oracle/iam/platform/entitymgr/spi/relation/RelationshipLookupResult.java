/*
 * The outcome of looking up one relation: a status, an optional cause and the relation's data.
 */
package oracle.iam.platform.entitymgr.spi.relation;

import java.util.HashMap;

/** One relation that a relationship provider found, with its data. */
public class RelationshipLookupResult extends ProviderResult {
	private static final long serialVersionUID = 1L;
	private final HashMap<String, Object> relationData;

	public RelationshipLookupResult(Status status, HashMap<String, Object> relationData, Exception cause) {
		super(status, cause);
		// Stored as passed, without a copy, and may be null.
		this.relationData = relationData;
	}

	public HashMap<String, Object> getRelationData() {
		return relationData;
	}
}
