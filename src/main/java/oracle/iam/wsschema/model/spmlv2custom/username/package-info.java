/** The user-name requests of the server's SPML web service. */
@XmlSchema(namespace = "urn:oim:wsschema:spmlv2custom:username", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
