package oracle.iam.platform.context.dao;

import java.sql.Timestamp;

/**
 * A context kept in the database (table PLATFORM_CONTEXT), so that work bound to it can go on later
 * in the caller's name.
 */
public class Context {

	private long id;
	private String loginUser;
	private String contextData;
	private Timestamp updateDate;

	public long getId() {
		return id;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public String getContextData() {
		return contextData;
	}

	public void setContextData(String contextData) {
		this.contextData = contextData;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}
}
