package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for attribute-definition-type complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="attribute-definition-type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="searchable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="MLS" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="default-value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="attribute-group" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
 *       &lt;/all>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute-definition-type", propOrder = {})
public class AttributeDefinitionType {

    // The type element is mandatory in the schema. Without schema validation, a missing element
    // still just leaves this field null on unmarshal.
    @XmlElement(required = true)
    protected String type;
    // There is no annotation, so the element name defaults to the field name "description". It is
    // optional and may be null.
    protected String description;
    // required and searchable are primitive booleans, so an absent element reads as false. Absent
    // and explicit false cannot be told apart.
    protected boolean required;
    protected boolean searchable;
    // The XML element is the upper-case "MLS", so the name must be given explicitly. The field is
    // a Boolean, so it stays null when the element is absent.
    @XmlElement(name = "MLS")
    protected Boolean mls;
    @XmlElement(name = "default-value")
    protected String defaultValue;
    // attribute-group is mandatory in the schema, unlike default-value above it.
    @XmlElement(name = "attribute-group", required = true)
    protected String attributeGroup;
    @XmlElement(name = "metadata-attachment")
    protected AttributeDefinitionType.MetadataAttachment metadataAttachment;
    // name is carried as an XML attribute, not a child element, and is optional, so it may be
    // null.
    @XmlAttribute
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
     * Gets the value of the searchable property.
     * 
     */
    public boolean isSearchable() {
	return searchable;
    }

    /**
     * Sets the value of the searchable property.
     * 
     */
    public void setSearchable(boolean value) {
	this.searchable = value;
    }

    /**
     * Gets the value of the mls property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isMLS() {
	// Returns null when the MLS element was absent. Unboxing the result straight into a boolean
	// would throw NullPointerException.
	return mls;
    }

    /**
     * Sets the value of the mls property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMLS(Boolean value) {
	this.mls = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultValue() {
	return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDefaultValue(String value) {
	this.defaultValue = value;
    }

    /**
     * Gets the value of the attributeGroup property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAttributeGroup() {
	return attributeGroup;
    }

    /**
     * Sets the value of the attributeGroup property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAttributeGroup(String value) {
	this.attributeGroup = value;
    }

    /**
     * Gets the value of the metadataAttachment property.
     * 
     * @return possible object is {@link AttributeDefinitionType.MetadataAttachment
     *         }
     * 
     */
    public AttributeDefinitionType.MetadataAttachment getMetadataAttachment() {
	// Returns null when the optional metadata-attachment wrapper is absent. Check it before
	// calling getMetadata().
	return metadataAttachment;
    }

    /**
     * Sets the value of the metadataAttachment property.
     * 
     * @param value
     *            allowed object is {@link AttributeDefinitionType.MetadataAttachment
     *            }
     * 
     */
    public void setMetadataAttachment(
	    AttributeDefinitionType.MetadataAttachment value) {
	this.metadataAttachment = value;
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

	// With no annotation, each list item is written and read as an element named "metadata".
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
	    // The list is created on first access, so callers never see null. An absent wrapper
	    // content and an empty list both come back as an empty list.
	    if (metadata == null) {
		metadata = new ArrayList<MetadataAttachmentType>();
	    }
	    return this.metadata;
	}

    }

}
