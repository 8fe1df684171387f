package oracle.iam.platform.entitymgr.vo;

/** A relation that an operation on several relations reached, by its two ids. */
public interface RelationResult {
	String getEntity1ID();

	String getEntity2ID();
}
