package oracle.iam.identity.usermgmt.vo;

import java.io.Serializable;

public class UserManagerResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
