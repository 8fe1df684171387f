/*
 * A serializable bean of one stage name and its date; both start null and are filled in through
 * the setters.
 */
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.Date;

/** A stage that a request reached, and when. */
public class RequestHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stage;
	private Date date;

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
