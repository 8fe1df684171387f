/*
 * Lets one message carry many notifications.
 */
package oracle.iam.asyncwsclient.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The notifications of a bulk operation to one receiver, one per entity. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BulkNotifyRequest", propOrder = { "notifyRequest" })
public class BulkNotifyRequest {
	protected List<NotifyRequestType> notifyRequest;

	// There is no setter: callers add notifications to the live list returned here, which is
	// created empty on first use. Each entry becomes one notifyRequest element.
	public List<NotifyRequestType> getNotifyRequest() {
		if (notifyRequest == null)
			notifyRequest = new ArrayList<NotifyRequestType>();
		return notifyRequest;
	}
}
