package oracle.iam.wsschema.model.spmlv2custom.username;

import javax.xml.bind.annotation.XmlType;

import oracle.iam.wsschema.model.spmlv2.core.ResponseType;

/** The response to a request for the user-name policy. */
@XmlType(name = "LookupUsernamePolicyResponseType")
public class LookupUsernamePolicyResponseType extends ResponseType {
}
