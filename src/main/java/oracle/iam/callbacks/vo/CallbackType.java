package oracle.iam.callbacks.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This class holds information regarding single callback.
 * Each callback contains the step name, a locale specific description
 * and the WSDL version of the service.
 * 
 * 
 * <p>Java class for CallbackType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallbackType", propOrder = {
    "stepName",
    "description",
    "serviceWSDLVersion"
})
public class CallbackType {

    // JAXB binds these fields directly because of FIELD access, so the getters and setters are not
    // used when marshalling. Each field name must match an entry in propOrder.
    protected String stepName;
    // The XML elements are written and read in propOrder sequence: stepName, description, then
    // serviceWSDLVersion. Renaming or reordering a field means updating propOrder to match.
    protected LocaleSpecificString description;
    protected String serviceWSDLVersion;

    /**
     * Gets the value of the stepName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStepName() {
        return stepName;
    }

    /**
     * Sets the value of the stepName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStepName(String value) {
        this.stepName = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link LocaleSpecificString }
     *     
     */
    public LocaleSpecificString getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocaleSpecificString }
     *     
     */
    public void setDescription(LocaleSpecificString value) {
        this.description = value;
    }

    /**
     * Gets the value of the serviceWSDLVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceWSDLVersion() {
        return serviceWSDLVersion;
    }

    /**
     * Sets the value of the serviceWSDLVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceWSDLVersion(String value) {
        this.serviceWSDLVersion = value;
    }

}
