package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for entity-definition-type complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="entity-definition-type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="entity-type" type="{http://www.oracle.com/schema/oim/entity}entity-type"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="provider-instance" type="{http://www.oracle.com/schema/oim/entity}provider-instance-type"/>
 *         &lt;element name="container-capability" type="{http://www.oracle.com/schema/oim/entity}container-definition-type"/>
 *         &lt;element name="entity-attributes">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="attribute" type="{http://www.oracle.com/schema/oim/entity}attribute-definition-type" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="target-fields">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="field" type="{http://www.oracle.com/schema/oim/entity}field-definition-type" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="attribute-maps" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="attribute-map" type="{http://www.oracle.com/schema/oim/entity}attribute-map-definition-type" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="child-entities" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="entity" type="{http://www.oracle.com/schema/oim/entity}attribute-definition-type" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="metadata-attachment" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="metadata" type="{http://www.oracle.com/schema/oim/entity}metadata-attachment-type" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="control-attributes" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="attribute" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                             &lt;element name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *                           &lt;/sequence>
 *                           &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entity-definition-type", propOrder = {})
public class EntityDefinitionType {

    // The class-level propOrder is empty because the schema uses xs:all. The child elements may
    // therefore appear in any order. entity-type is mandatory and carries simple text plus an
    // optional child-entity flag.
    @XmlElement(name = "entity-type", required = true)
    protected EntityDefinitionType.EntityType entityType;
    // No annotation, so the element name defaults to "description". It is optional and null when
    // absent.
    protected String description;
    // provider-instance, container-capability, entity-attributes and target-fields are all
    // mandatory in the schema. Without validation, a missing one still leaves its field null.
    @XmlElement(name = "provider-instance", required = true)
    protected ProviderInstanceType providerInstance;
    @XmlElement(name = "container-capability", required = true)
    protected ContainerDefinitionType containerCapability;
    @XmlElement(name = "entity-attributes", required = true)
    protected EntityDefinitionType.EntityAttributes entityAttributes;
    @XmlElement(name = "target-fields", required = true)
    protected EntityDefinitionType.TargetFields targetFields;
    // The remaining four wrappers are optional (minOccurs 0). Their fields stay null when the
    // element is absent, so getters may return null.
    @XmlElement(name = "attribute-maps")
    protected EntityDefinitionType.AttributeMaps attributeMaps;
    @XmlElement(name = "child-entities")
    protected EntityDefinitionType.ChildEntities childEntities;
    @XmlElement(name = "metadata-attachment")
    protected EntityDefinitionType.MetadataAttachment metadataAttachment;
    @XmlElement(name = "control-attributes")
    protected EntityDefinitionType.ControlAttributes controlAttributes;

    /**
     * Gets the value of the entityType property.
     * 
     * @return possible object is {@link EntityDefinitionType.EntityType }
     * 
     */
    public EntityDefinitionType.EntityType getEntityType() {
	// Returns null when entity-type was missing from the input. The mandatory flag is not enforced
	// here.
	return entityType;
    }

    /**
     * Sets the value of the entityType property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.EntityType }
     * 
     */
    public void setEntityType(EntityDefinitionType.EntityType value) {
	this.entityType = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
	return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
	this.description = value;
    }

    /**
     * Gets the value of the providerInstance property.
     * 
     * @return possible object is {@link ProviderInstanceType }
     * 
     */
    public ProviderInstanceType getProviderInstance() {
	return providerInstance;
    }

    /**
     * Sets the value of the providerInstance property.
     * 
     * @param value
     *            allowed object is {@link ProviderInstanceType }
     * 
     */
    public void setProviderInstance(ProviderInstanceType value) {
	this.providerInstance = value;
    }

    /**
     * Gets the value of the containerCapability property.
     * 
     * @return possible object is {@link ContainerDefinitionType }
     * 
     */
    public ContainerDefinitionType getContainerCapability() {
	return containerCapability;
    }

    /**
     * Sets the value of the containerCapability property.
     * 
     * @param value
     *            allowed object is {@link ContainerDefinitionType }
     * 
     */
    public void setContainerCapability(ContainerDefinitionType value) {
	this.containerCapability = value;
    }

    /**
     * Gets the value of the entityAttributes property.
     * 
     * @return possible object is {@link EntityDefinitionType.EntityAttributes
     *         }
     * 
     */
    public EntityDefinitionType.EntityAttributes getEntityAttributes() {
	// This is only the wrapper. The attribute definitions themselves are in
	// getEntityAttributes().getAttribute(), which needs a null check on the wrapper first.
	return entityAttributes;
    }

    /**
     * Sets the value of the entityAttributes property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.EntityAttributes
     *            }
     * 
     */
    public void setEntityAttributes(
	    EntityDefinitionType.EntityAttributes value) {
	this.entityAttributes = value;
    }

    /**
     * Gets the value of the targetFields property.
     * 
     * @return possible object is {@link EntityDefinitionType.TargetFields }
     * 
     */
    public EntityDefinitionType.TargetFields getTargetFields() {
	return targetFields;
    }

    /**
     * Sets the value of the targetFields property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.TargetFields }
     * 
     */
    public void setTargetFields(EntityDefinitionType.TargetFields value) {
	this.targetFields = value;
    }

    /**
     * Gets the value of the attributeMaps property.
     * 
     * @return possible object is {@link EntityDefinitionType.AttributeMaps }
     * 
     */
    public EntityDefinitionType.AttributeMaps getAttributeMaps() {
	// May be null, because attribute-maps is optional.
	return attributeMaps;
    }

    /**
     * Sets the value of the attributeMaps property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.AttributeMaps }
     * 
     */
    public void setAttributeMaps(EntityDefinitionType.AttributeMaps value) {
	this.attributeMaps = value;
    }

    /**
     * Gets the value of the childEntities property.
     * 
     * @return possible object is {@link EntityDefinitionType.ChildEntities }
     * 
     */
    public EntityDefinitionType.ChildEntities getChildEntities() {
	// May be null, because child-entities is optional.
	return childEntities;
    }

    /**
     * Sets the value of the childEntities property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.ChildEntities }
     * 
     */
    public void setChildEntities(EntityDefinitionType.ChildEntities value) {
	this.childEntities = value;
    }

    /**
     * Gets the value of the metadataAttachment property.
     * 
     * @return possible object is {@link EntityDefinitionType.MetadataAttachment
     *         }
     * 
     */
    public EntityDefinitionType.MetadataAttachment getMetadataAttachment() {
	// May be null, because metadata-attachment is optional.
	return metadataAttachment;
    }

    /**
     * Sets the value of the metadataAttachment property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.MetadataAttachment
     *            }
     * 
     */
    public void setMetadataAttachment(
	    EntityDefinitionType.MetadataAttachment value) {
	this.metadataAttachment = value;
    }

    /**
     * Gets the value of the controlAttributes property.
     * 
     * @return possible object is {@link EntityDefinitionType.ControlAttributes
     *         }
     * 
     */
    public EntityDefinitionType.ControlAttributes getControlAttributes() {
	// May be null, because control-attributes is optional.
	return controlAttributes;
    }

    /**
     * Sets the value of the controlAttributes property.
     * 
     * @param value
     *            allowed object is {@link EntityDefinitionType.ControlAttributes
     *            }
     * 
     */
    public void setControlAttributes(
	    EntityDefinitionType.ControlAttributes value) {
	this.controlAttributes = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="attribute-map" type="{http://www.oracle.com/schema/oim/entity}attribute-map-definition-type" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attributeMap" })
    public static class AttributeMaps {

	// The element name attribute-map is not a legal Java identifier, so it is mapped explicitly
	// onto the field attributeMap.
	@XmlElement(name = "attribute-map", required = true)
	protected List<AttributeMapDefinitionType> attributeMap;

	/**
	 * Gets the value of the attributeMap property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the attributeMap property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttributeMap().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AttributeMapDefinitionType }
	 * 
	 * 
	 */
	public List<AttributeMapDefinitionType> getAttributeMap() {
	    // Created on first access, so callers always get a list. The list is live, and adding to
	    // it changes what gets marshalled.
	    if (attributeMap == null) {
		attributeMap = new ArrayList<AttributeMapDefinitionType>();
	    }
	    return this.attributeMap;
	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="entity" type="{http://www.oracle.com/schema/oim/entity}attribute-definition-type" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "entity" })
    public static class ChildEntities {

	// Child entities reuse AttributeDefinitionType, the same type as entity attributes. Each item
	// is written as an element named "entity".
	@XmlElement(required = true)
	protected List<AttributeDefinitionType> entity;

	/**
	 * Gets the value of the entity property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the entity property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEntity().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AttributeDefinitionType }
	 * 
	 * 
	 */
	public List<AttributeDefinitionType> getEntity() {
	    // Created on first access. A wrapper present with no items and a freshly built wrapper
	    // both yield an empty list.
	    if (entity == null) {
		entity = new ArrayList<AttributeDefinitionType>();
	    }
	    return this.entity;
	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="attribute" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                   &lt;element name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
     *                 &lt;/sequence>
     *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attribute" })
    public static class ControlAttributes {

	// Items use the nested Attribute type, not AttributeDefinitionType. Control attributes
	// therefore carry only type, description, required and name.
	@XmlElement(required = true)
	protected List<EntityDefinitionType.ControlAttributes.Attribute> attribute;

	/**
	 * Gets the value of the attribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the attribute property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttribute().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link EntityDefinitionType.ControlAttributes.Attribute }
	 * 
	 * 
	 */
	public List<EntityDefinitionType.ControlAttributes.Attribute> getAttribute() {
	    // Created on first access, so the returned list is never null and is the live backing
	    // list.
	    if (attribute == null) {
		attribute = new ArrayList<EntityDefinitionType.ControlAttributes.Attribute>();
	    }
	    return this.attribute;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content
	 * contained within this class.
	 * 
	 * <pre>
	 * <complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *         &lt;element name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "type", "description", "required" })
	public static class Attribute {

	    // Unlike AttributeDefinitionType, these children form a sequence. On marshal they are
	    // written in the propOrder order: type, description, required.
	    @XmlElement(required = true)
	    protected String type;
	    protected String description;
	    // This is a primitive boolean, so an absent required element reads as false.
	    protected boolean required;
	    // The name attribute is mandatory in the schema. Without validation, a missing one still
	    // leaves null here.
	    @XmlAttribute(required = true)
	    protected String name;

	    /**
	     * Gets the value of the type property.
	     * 
	     * @return possible object is {@link String }
	     * 
	     */
	    public String getType() {
		return type;
	    }

	    /**
	     * Sets the value of the type property.
	     * 
	     * @param value
	     *            allowed object is {@link String }
	     * 
	     */
	    public void setType(String value) {
		this.type = value;
	    }

	    /**
	     * Gets the value of the description property.
	     * 
	     * @return possible object is {@link String }
	     * 
	     */
	    public String getDescription() {
		return description;
	    }

	    /**
	     * Sets the value of the description property.
	     * 
	     * @param value
	     *            allowed object is {@link String }
	     * 
	     */
	    public void setDescription(String value) {
		this.description = value;
	    }

	    /**
	     * Gets the value of the required property.
	     * 
	     */
	    public boolean isRequired() {
		return required;
	    }

	    /**
	     * Sets the value of the required property.
	     * 
	     */
	    public void setRequired(boolean value) {
		this.required = value;
	    }

	    /**
	     * Gets the value of the name property.
	     * 
	     * @return possible object is {@link String }
	     * 
	     */
	    public String getName() {
		return name;
	    }

	    /**
	     * Sets the value of the name property.
	     * 
	     * @param value
	     *            allowed object is {@link String }
	     * 
	     */
	    public void setName(String value) {
		this.name = value;
	    }

	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="attribute" type="{http://www.oracle.com/schema/oim/entity}attribute-definition-type" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attribute" })
    public static class EntityAttributes {

	@XmlElement(required = true)
	protected List<AttributeDefinitionType> attribute;

	/**
	 * Gets the value of the attribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the attribute property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttribute().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AttributeDefinitionType }
	 * 
	 * 
	 */
	public List<AttributeDefinitionType> getAttribute() {
	    // Created on first access, so callers can add to it directly without a null check.
	    if (attribute == null) {
		attribute = new ArrayList<AttributeDefinitionType>();
	    }
	    return this.attribute;
	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="child-entity" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class EntityType {

	// The text content of the entity-type element becomes value. Because the type has simple
	// content, it cannot hold child elements.
	@XmlValue
	protected String value;
	// The child-entity flag is an XML attribute on the same element. It is a Boolean, so it is
	// null when the attribute is omitted.
	@XmlAttribute(name = "child-entity")
	protected Boolean childEntity;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
	    return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
	    this.value = value;
	}

	/**
	 * Gets the value of the childEntity property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isChildEntity() {
	    // Returns null, not false, when child-entity was omitted. Unboxing it directly can throw
	    // NullPointerException.
	    return childEntity;
	}

	/**
	 * Sets the value of the childEntity property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setChildEntity(Boolean value) {
	    this.childEntity = value;
	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="metadata" type="{http://www.oracle.com/schema/oim/entity}metadata-attachment-type" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "metadata" })
    public static class MetadataAttachment {

	// With no annotation, each item is written as an element named "metadata".
	protected List<MetadataAttachmentType> metadata;

	/**
	 * Gets the value of the metadata property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the metadata property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMetadata().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MetadataAttachmentType }
	 * 
	 * 
	 */
	public List<MetadataAttachmentType> getMetadata() {
	    // Created on first access, so an empty list and an absent list look the same to callers.
	    if (metadata == null) {
		metadata = new ArrayList<MetadataAttachmentType>();
	    }
	    return this.metadata;
	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * <complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="field" type="{http://www.oracle.com/schema/oim/entity}field-definition-type" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "field" })
    public static class TargetFields {

	// Each item is written as an element named "field" and holds a FieldDefinitionType.
	@XmlElement(required = true)
	protected List<FieldDefinitionType> field;

	/**
	 * Gets the value of the field property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the field property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getField().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FieldDefinitionType }
	 * 
	 * 
	 */
	public List<FieldDefinitionType> getField() {
	    // Created on first access, so the returned list is never null and is the live backing
	    // list.
	    if (field == null) {
		field = new ArrayList<FieldDefinitionType>();
	    }
	    return this.field;
	}

    }

}
