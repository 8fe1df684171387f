/*
 * Serializable value object that a caller fills before notify: the template name, a sender, the
 * recipients' logins and the values for the template. The setters keep the given array and map as
 * they are, without a copy, so later changes by the caller show through.
 */
package oracle.iam.notification.vo;

import java.io.Serializable;
import java.util.HashMap;

/** A notification: its template, sender, the logins of its recipients and the template's values. */
public class NotificationEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String templateName;
	private String sender;
	private String[] userIds;
	private HashMap<String, Object> params;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String[] getUserIds() {
		return userIds;
	}

	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}
}
