/** The SPML 2.0 core requests and responses that the server's SPML web service takes and gives. */
@XmlSchema(namespace = "oasis:names:tc:SPML:2:0", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
