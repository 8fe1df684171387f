package oracle.iam.identity.rolemgmt.utils;

import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;

/** A relationship provider that lists the roots of a hierarchy. */
public interface RootNavigatable {
	RelationshipNavigateResult getRootKeys(long startRow, long endRow);
}
