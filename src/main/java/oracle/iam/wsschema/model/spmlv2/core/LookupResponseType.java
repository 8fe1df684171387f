package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlType;

/** The response to a lookup. */
@XmlType(name = "LookupResponseType")
public class LookupResponseType extends ResponseType {
}
