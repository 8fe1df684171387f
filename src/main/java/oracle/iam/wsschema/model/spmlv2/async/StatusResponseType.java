package oracle.iam.wsschema.model.spmlv2.async;

import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/** The response to a status request of an asynchronous one. */
@XmlType(name = "StatusResponseType", namespace = "oasis:names:tc:SPML:2:0:async")
public class StatusResponseType extends ResponseType {
}
