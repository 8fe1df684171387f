/*
 * Maps a relation definition: the relation type name, the two entity types it links (entity1 holds
 * it) and the provider instance that stores it, all read through getters.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for relation-definition-type: a relation type between two entity types (entity1 holds
 * the relation) and the provider that keeps it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relation-definition-type", propOrder = {})
public class RelationDefinitionType {

    // The class's empty propOrder lets these four children appear in any order, as in an xs:all
    // group. Each is marked required, so a valid document carries all of them.
    @XmlElement(name = "relation-type", required = true)
    protected String relationType;
    @XmlElement(required = true)
    protected RelationEntityType entity1;
    @XmlElement(required = true)
    protected RelationEntityType entity2;
    @XmlElement(name = "provider-instance", required = true)
    protected ProviderInstanceType providerInstance;

    public String getRelationType() {
	return relationType;
    }

    public RelationEntityType getEntity1() {
	return entity1;
    }

    public RelationEntityType getEntity2() {
	return entity2;
    }

    public ProviderInstanceType getProviderInstance() {
	return providerInstance;
    }

    // These nested element types map no content, and none of the getters above return them.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TargetFields {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RelationAttributes {
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AttributeMaps {
    }
}
