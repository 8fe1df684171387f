package oracle.iam.wsschema.model.spmlv2.core;

import javax.xml.bind.annotation.XmlType;

/** A request for the targets of the service. */
@XmlType(name = "ListTargetsRequestType")
public class ListTargetsRequestType {
}
