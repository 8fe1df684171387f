package oracle.iam.platform.entitymgr.vo;

import java.util.List;

/** The relations that an operation on several relations changed, and those it could not. */
public interface BulkRelationResult {
	List<RelationResult> getSuccessful();

	List<RelationResult> getFailed();
}
