package oracle.iam.platform.utils;

import java.io.Serializable;
import java.util.HashMap;

/** A change to one row of a child form: the action, the row's key (modify, delete) and its values by field label. */
public class ChildTableRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum ACTION {
		Add, Modify, Delete
	}

	private final ACTION action;
	private final String rowKey;
	private final HashMap childData;

	public ChildTableRecord(ACTION action, String rowKey, HashMap childData) {
		this.action = action;
		this.rowKey = rowKey;
		this.childData = childData;
	}

	public ACTION getAction() {
		return action;
	}

	public String getRowKey() {
		return rowKey;
	}

	public HashMap getChildData() {
		return childData;
	}
}
