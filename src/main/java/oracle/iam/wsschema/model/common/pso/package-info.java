/** The provisioning objects of the web-service messages: identities and roles with their attributes. */
@XmlSchema(namespace = "urn:oim:wsschema:pso", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
