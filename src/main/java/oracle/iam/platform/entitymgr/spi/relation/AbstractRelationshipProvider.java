package oracle.iam.platform.entitymgr.spi.relation;

/** The base of the relationship providers. */
public abstract class AbstractRelationshipProvider implements RelationshipProvider {
}
