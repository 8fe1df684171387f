package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.Date;

/** A comment on a request: its text and type, and the stage of the request, the user and the date when it was added. */
public class RequestComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment;
	private TYPE type = TYPE.REQUEST;
	private String stage;
	private String user;
	private Date date;

	public enum TYPE {
		REQUEST, APPROVAL
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public TYPE getType() {
		return type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
