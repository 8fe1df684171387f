/** The XML form of the entity manager's definitions: entities, relations, providers, repositories, data types. */
@XmlSchema(namespace = "http://www.oracle.com/schema/oim/entity", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.iam.platform.entitymgr.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
