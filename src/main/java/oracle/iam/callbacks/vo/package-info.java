/** The callback configuration document: the callback policies, each naming the callbacks of its provisioning steps. */
@XmlSchema(namespace = "http://www.oracle.com/schema/oim/callback_config", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.callbacks.vo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
