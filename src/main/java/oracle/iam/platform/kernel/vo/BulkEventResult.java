package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

public class BulkEventResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
