package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * A search condition: an attribute compared with a value (EQUAL, NOT_EQUAL), or two conditions joined (AND, OR).
 */
public class SearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Operator {
		EQUAL, NOT_EQUAL, AND, OR
	}

	private final Object first;
	private final Object second;
	private final Operator operator;

	public SearchCriteria(Object first, Object second, Operator operator) {
		this.first = first;
		this.second = second;
		this.operator = operator;
	}

	public Object getFirstArgument() {
		return first;
	}

	public Object getSecondArgument() {
		return second;
	}

	public Operator getOperator() {
		return operator;
	}
}
