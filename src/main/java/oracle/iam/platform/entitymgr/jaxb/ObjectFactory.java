package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * oracle.iam.platform.entitymgr.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All six global element names share one namespace. Each local name must match the name in the
     * XmlElementDecl of its factory method, or those elements will not be recognised on unmarshal.
     */
    private final static QName _EntityDefinition_QNAME = new QName(
	    "http://www.oracle.com/schema/oim/entity", "entity-definition");
    private final static QName _RepositoryDefinition_QNAME = new QName(
	    "http://www.oracle.com/schema/oim/entity",
	    "repository-definition");
    private final static QName _DerivedDatatypeDefinition_QNAME = new QName(
	    "http://www.oracle.com/schema/oim/entity",
	    "derived-datatype-definition");
    private final static QName _ProviderDefinition_QNAME = new QName(
	    "http://www.oracle.com/schema/oim/entity", "provider-definition");
    private final static QName _RelationDefinition_QNAME = new QName(
	    "http://www.oracle.com/schema/oim/entity", "relation-definition");
    private final static QName _DatatypeDefinition_QNAME = new QName(
	    "http://www.oracle.com/schema/oim/entity", "datatype-definition");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * oracle.iam.platform.entitymgr.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create a new EntityDefinitionType.TargetFields instance.
     * 
     * @return An instance of EntityDefinitionType.TargetFields.
     */
    public EntityDefinitionType.TargetFields createEntityDefinitionTypeTargetFields() {
	// Factory methods like this one only call the no-argument constructor. No fields are set, and
	// list properties stay null until their getters create them.
	return new EntityDefinitionType.TargetFields();
    }

    /**
     * Create a new RelationDefinitionType.TargetFields instance.
     * 
     * @return An instance of RelationDefinitionType.TargetFields.
     */
    public RelationDefinitionType.TargetFields createRelationDefinitionTypeTargetFields() {
	return new RelationDefinitionType.TargetFields();
    }

    /**
     * Create a new EntityDefinitionType.EntityAttributes instance.
     * 
     * @return An instance of EntityDefinitionType.EntityAttributes.
     */
    public EntityDefinitionType.EntityAttributes createEntityDefinitionTypeEntityAttributes() {
	// The returned wrapper starts with no attributes. Items are added through getAttribute().
	return new EntityDefinitionType.EntityAttributes();
    }

    /**
     * Create a new RepositoryInstance.Parameters instance.
     * 
     * @return An instance of RepositoryInstance.Parameters.
     */
    public RepositoryInstance.Parameters createRepositoryInstanceParameters() {
	return new RepositoryInstance.Parameters();
    }

    /**
     * Create a new EntityDefinitionType.ControlAttributes instance.
     * 
     * @return An instance of EntityDefinitionType.ControlAttributes.
     */
    public EntityDefinitionType.ControlAttributes createEntityDefinitionTypeControlAttributes() {
	// The returned wrapper starts empty. Items are added through getAttribute(), using instances
	// from createEntityDefinitionTypeControlAttributesAttribute.
	return new EntityDefinitionType.ControlAttributes();
    }

    /**
     * Create a new EntityDefinitionType.ControlAttributes.Attribute instance.
     * 
     * @return An instance of
     *         EntityDefinitionType.ControlAttributes.Attribute.
     */
    public EntityDefinitionType.ControlAttributes.Attribute createEntityDefinitionTypeControlAttributesAttribute() {
	// The new Attribute has name and type null and required false until set.
	return new EntityDefinitionType.ControlAttributes.Attribute();
    }

    /**
     * Create a new RelationEntityType instance.
     * 
     * @return An instance of RelationEntityType.
     */
    public RelationEntityType createRelationEntityType() {
	return new RelationEntityType();
    }

    /**
     * Create a new ProviderInstanceType.Parameters.Parameter instance.
     * 
     * @return An instance of ProviderInstanceType.Parameters.Parameter.
     */
    public ProviderInstanceType.Parameters.Parameter createProviderInstanceTypeParametersParameter() {
	return new ProviderInstanceType.Parameters.Parameter();
    }

    /**
     * Create a new EntityDefinitionType.MetadataAttachment instance.
     * 
     * @return An instance of EntityDefinitionType.MetadataAttachment.
     */
    public EntityDefinitionType.MetadataAttachment createEntityDefinitionTypeMetadataAttachment() {
	return new EntityDefinitionType.MetadataAttachment();
    }

    /**
     * Create a new EntityDefinitionType.EntityType instance.
     * 
     * @return An instance of EntityDefinitionType.EntityType.
     */
    public EntityDefinitionType.EntityType createEntityDefinitionTypeEntityType() {
	// The new EntityType has value and childEntity both null.
	return new EntityDefinitionType.EntityType();
    }

    /**
     * Create a new ProviderDefinitionType instance.
     * 
     * @return An instance of ProviderDefinitionType.
     */
    public ProviderDefinitionType createProviderDefinitionType() {
	return new ProviderDefinitionType();
    }

    /**
     * Create a new RelationDefinitionType instance.
     * 
     * @return An instance of RelationDefinitionType.
     */
    public RelationDefinitionType createRelationDefinitionType() {
	return new RelationDefinitionType();
    }

    /**
     * Create a new ProviderDefinitionType.Type instance.
     * 
     * @return An instance of ProviderDefinitionType.Type.
     */
    public ProviderDefinitionType.Type createProviderDefinitionTypeType() {
	return new ProviderDefinitionType.Type();
    }

    /**
     * Create a new AttributeDefinitionType.MetadataAttachment instance.
     * 
     * @return An instance of AttributeDefinitionType.MetadataAttachment.
     */
    public AttributeDefinitionType.MetadataAttachment createAttributeDefinitionTypeMetadataAttachment() {
	// The returned wrapper starts with no metadata entries. Items are added through getMetadata().
	return new AttributeDefinitionType.MetadataAttachment();
    }

    /**
     * Create a new RepositoryDefinitionType instance.
     * 
     * @return An instance of RepositoryDefinitionType.
     */
    public RepositoryDefinitionType createRepositoryDefinitionType() {
	return new RepositoryDefinitionType();
    }

    /**
     * Create a new RepositoryInstance instance.
     * 
     * @return An instance of RepositoryInstance.
     */
    public RepositoryInstance createRepositoryInstance() {
	return new RepositoryInstance();
    }

    /**
     * Create a new EntityDefinitionType instance.
     * 
     * @return An instance of EntityDefinitionType.
     */
    public EntityDefinitionType createEntityDefinitionType() {
	// The new definition has every wrapper null. Each mandatory part has to be set before
	// marshalling if the output is to satisfy the schema.
	return new EntityDefinitionType();
    }

    /**
     * Create a new DerivedDatatypeDefinitionType instance.
     * 
     * @return An instance of DerivedDatatypeDefinitionType.
     */
    public DerivedDatatypeDefinitionType createDerivedDatatypeDefinitionType() {
	return new DerivedDatatypeDefinitionType();
    }

    /**
     * Create a new AttributeMapDefinitionType instance.
     * 
     * @return An instance of AttributeMapDefinitionType.
     */
    public AttributeMapDefinitionType createAttributeMapDefinitionType() {
	return new AttributeMapDefinitionType();
    }

    /**
     * Create a new ParameterDefinitionType instance.
     * 
     * @return An instance of ParameterDefinitionType.
     */
    public ParameterDefinitionType createParameterDefinitionType() {
	return new ParameterDefinitionType();
    }

    /**
     * Create a new DerivedDatatypeDefinitionType.Parameters instance.
     * 
     * @return An instance of DerivedDatatypeDefinitionType.Parameters.
     */
    public DerivedDatatypeDefinitionType.Parameters createDerivedDatatypeDefinitionTypeParameters() {
	return new DerivedDatatypeDefinitionType.Parameters();
    }

    /**
     * Create a new AttributeDefinitionType instance.
     * 
     * @return An instance of AttributeDefinitionType.
     */
    public AttributeDefinitionType createAttributeDefinitionType() {
	// The new definition has required and searchable false, and every object field null.
	return new AttributeDefinitionType();
    }

    /**
     * Create a new EntityDefinitionType.ChildEntities instance.
     * 
     * @return An instance of EntityDefinitionType.ChildEntities.
     */
    public EntityDefinitionType.ChildEntities createEntityDefinitionTypeChildEntities() {
	return new EntityDefinitionType.ChildEntities();
    }

    /**
     * Create a new DerivedDatatypeDefinitionType.Parameters.Parameter instance.
     * 
     * @return An instance of DerivedDatatypeDefinitionType.Parameters.Parameter.
     */
    public DerivedDatatypeDefinitionType.Parameters.Parameter createDerivedDatatypeDefinitionTypeParametersParameter() {
	return new DerivedDatatypeDefinitionType.Parameters.Parameter();
    }

    /**
     * Create a new RepositoryDefinitionType.Parameters instance.
     * 
     * @return An instance of RepositoryDefinitionType.Parameters.
     */
    public RepositoryDefinitionType.Parameters createRepositoryDefinitionTypeParameters() {
	return new RepositoryDefinitionType.Parameters();
    }

    /**
     * Create a new ProviderDefinitionType.Parameters instance.
     * 
     * @return An instance of ProviderDefinitionType.Parameters.
     */
    public ProviderDefinitionType.Parameters createProviderDefinitionTypeParameters() {
	return new ProviderDefinitionType.Parameters();
    }

    /**
     * Create a new EntityDefinitionType.AttributeMaps instance.
     * 
     * @return An instance of EntityDefinitionType.AttributeMaps.
     */
    public EntityDefinitionType.AttributeMaps createEntityDefinitionTypeAttributeMaps() {
	return new EntityDefinitionType.AttributeMaps();
    }

    /**
     * Create a new RepositoryInstance.Parameters.Parameter instance.
     * 
     * @return An instance of RepositoryInstance.Parameters.Parameter.
     */
    public RepositoryInstance.Parameters.Parameter createRepositoryInstanceParametersParameter() {
	return new RepositoryInstance.Parameters.Parameter();
    }

    /**
     * Create a new FieldDefinitionType instance.
     * 
     * @return An instance of FieldDefinitionType.
     */
    public FieldDefinitionType createFieldDefinitionType() {
	return new FieldDefinitionType();
    }

    /**
     * Create a new ProviderInstanceType.Parameters instance.
     * 
     * @return An instance of ProviderInstanceType.Parameters.
     */
    public ProviderInstanceType.Parameters createProviderInstanceTypeParameters() {
	return new ProviderInstanceType.Parameters();
    }

    /**
     * Create a new ProviderInstanceType instance.
     * 
     * @return An instance of ProviderInstanceType.
     */
    public ProviderInstanceType createProviderInstanceType() {
	return new ProviderInstanceType();
    }

    /**
     * Create a new ContainerDefinitionType instance.
     * 
     * @return An instance of ContainerDefinitionType.
     */
    public ContainerDefinitionType createContainerDefinitionType() {
	return new ContainerDefinitionType();
    }

    /**
     * Create a new RelationDefinitionType.RelationAttributes instance.
     * 
     * @return An instance of RelationDefinitionType.RelationAttributes.
     */
    public RelationDefinitionType.RelationAttributes createRelationDefinitionTypeRelationAttributes() {
	return new RelationDefinitionType.RelationAttributes();
    }

    /**
     * Create a new DatatypeDefinitionType instance.
     * 
     * @return An instance of DatatypeDefinitionType.
     */
    public DatatypeDefinitionType createDatatypeDefinitionType() {
	return new DatatypeDefinitionType();
    }

    /**
     * Create a new RelationDefinitionType.AttributeMaps instance.
     * 
     * @return An instance of RelationDefinitionType.AttributeMaps.
     */
    public RelationDefinitionType.AttributeMaps createRelationDefinitionTypeAttributeMaps() {
	return new RelationDefinitionType.AttributeMaps();
    }

    /**
     * Create a new MetadataAttachmentType instance.
     * 
     * @return An instance of MetadataAttachmentType.
     */
    public MetadataAttachmentType createMetadataAttachmentType() {
	return new MetadataAttachmentType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link EntityDefinitionType }{@code >}.
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}
     *         {@link EntityDefinitionType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "entity-definition")
    public JAXBElement<EntityDefinitionType> createEntityDefinition(
	    EntityDefinitionType value) {
	// EntityDefinitionType has no XmlRootElement annotation, so it must be wrapped here before it
	// can be marshalled as a top-level element. The null scope marks the declaration as global.
	return new JAXBElement<EntityDefinitionType>(
		_EntityDefinition_QNAME, EntityDefinitionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RepositoryDefinitionType }{@code >}.
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}
     *         {@link RepositoryDefinitionType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "repository-definition")
    public JAXBElement<RepositoryDefinitionType> createRepositoryDefinition(
	    RepositoryDefinitionType value) {
	// Wraps the value under the global repository-definition element name. The null scope makes
	// the declaration global.
	return new JAXBElement<RepositoryDefinitionType>(
		_RepositoryDefinition_QNAME, RepositoryDefinitionType.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link DerivedDatatypeDefinitionType }{@code >}.
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}
     *         {@link DerivedDatatypeDefinitionType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "derived-datatype-definition")
    public JAXBElement<DerivedDatatypeDefinitionType> createDerivedDatatypeDefinition(
	    DerivedDatatypeDefinitionType value) {
	// Wraps the value under the global derived-datatype-definition element name. The null scope
	// makes the declaration global.
	return new JAXBElement<DerivedDatatypeDefinitionType>(
		_DerivedDatatypeDefinition_QNAME,
		DerivedDatatypeDefinitionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ProviderDefinitionType }{@code >}.
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}
     *         {@link ProviderDefinitionType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "provider-definition")
    public JAXBElement<ProviderDefinitionType> createProviderDefinition(
	    ProviderDefinitionType value) {
	// Wraps the value under the global provider-definition element name. The null scope makes the
	// declaration global.
	return new JAXBElement<ProviderDefinitionType>(
		_ProviderDefinition_QNAME, ProviderDefinitionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link RelationDefinitionType }{@code >}.
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}
     *         {@link RelationDefinitionType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "relation-definition")
    public JAXBElement<RelationDefinitionType> createRelationDefinition(
	    RelationDefinitionType value) {
	// Wraps the value under the global relation-definition element name. The null scope makes the
	// declaration global.
	return new JAXBElement<RelationDefinitionType>(
		_RelationDefinition_QNAME, RelationDefinitionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link DatatypeDefinitionType }{@code >}.
     * 
     * @param value
     *            Java instance representing xml element's value.
     * @return the new instance of {@link JAXBElement }{@code <}
     *         {@link DatatypeDefinitionType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.oracle.com/schema/oim/entity", name = "datatype-definition")
    public JAXBElement<DatatypeDefinitionType> createDatatypeDefinition(
	    DatatypeDefinitionType value) {
	// Wraps the value under the global datatype-definition element name. The null scope makes the
	// declaration global.
	return new JAXBElement<DatatypeDefinitionType>(
		_DatatypeDefinition_QNAME, DatatypeDefinitionType.class, null, value);
    }

}
