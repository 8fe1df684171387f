/** The messages that the callbacks send to the receivers' web service. */
@XmlSchema(namespace = "urn:oim:callbacks:async", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
