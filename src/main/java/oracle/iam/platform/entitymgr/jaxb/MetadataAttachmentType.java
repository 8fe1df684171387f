/*
 * Holds one metadata name and value pair as two attributes of a single XML element; JAXB fills the
 * fields directly, and the getters and setters read and change them.
 */
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** Java class for metadata-attachment-type: one named property, {@code <metadata name="visible" value="true"/>}. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metadata-attachment-type")
public class MetadataAttachmentType {

    /**
     * Marked required in the mapping, while the value attribute below is optional, so getValue can
     * return null.
     */
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String value;

    public String getName() {
	return name;
    }

    public void setName(String value) {
	this.name = value;
    }

    public String getValue() {
	return value;
    }

    public void setValue(String value) {
	this.value = value;
    }
}
