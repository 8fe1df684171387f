package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A notification: the receiver gives no answer. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotifyRequestType")
public class NotifyRequestType extends BasicRequest {
}
