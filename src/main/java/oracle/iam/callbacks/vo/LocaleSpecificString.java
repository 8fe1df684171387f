/*
 * JAXB type mapping an element's text to value and its locale attribute to locale; neither has a
 * setter.
 */
package oracle.iam.callbacks.vo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** A text in a locale, e.g. &lt;description locale="en"&gt;...&lt;/description&gt;. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleSpecificString")
public class LocaleSpecificString {

    @XmlValue
    protected String value;
    /**
     * Not marked required, so locale stays null when the attribute is absent.
     */
    @XmlAttribute
    protected String locale;

    public String getValue() {
        return value;
    }

    public String getLocale() {
        return locale;
    }
}
