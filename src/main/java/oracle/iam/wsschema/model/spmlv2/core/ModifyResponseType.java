package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlType;

/** The response to a modify. */
@XmlType(name = "ModifyResponseType")
public class ModifyResponseType extends ResponseType {
}
