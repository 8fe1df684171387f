package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/** The outcome of a request. */
@XmlType(name = "RequestStatus")
@XmlEnum
public enum RequestStatus {
	SUCCESS, FAILURE, SUCCESS_WITH_ERRORS
}
