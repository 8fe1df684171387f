package oracle.iam.platform.entitymgr.spi.relation;

import java.util.List;

/** The keys that a relationship provider reached. */
public interface RelationshipNavigateResult extends ProviderResult {
	List<String> getRelationList();
}
