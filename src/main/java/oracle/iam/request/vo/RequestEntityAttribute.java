/*
 * A serializable bean whose value is any Object, tagged by a TYPE; nothing here checks that the
 * value and the type agree.
 */
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An attribute of a request's target entity: its name and value, child attributes, and whether it holds per-locale values (MLS) or a masked value. */
public class RequestEntityAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Object value;
	private TYPE type;
	/**
	 * Starts empty and has no setter, so children are added through the list that
	 * getChildAttributes returns.
	 */
	private List<RequestEntityAttribute> childAttributes = new ArrayList<RequestEntityAttribute>();
	private boolean MLS;
	private boolean masked;
	/**
	 * Set apart from value; nothing here derives it from the MLS flag or from value, or keeps them
	 * in step.
	 */
	private Object defaultMLSValue;

	/**
	 * The constants are named after Java types and are written as TYPE.String, TYPE.Long and so
	 * on.
	 */
	public enum TYPE {
		String, Long, Integer, Boolean, Date, Clob
	}

	/**
	 * Leaves name, value and type null and both flags false.
	 */
	public RequestEntityAttribute() {
	}

	public RequestEntityAttribute(String name, Object value, TYPE type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public TYPE getType() {
		return type;
	}

	public void setType(TYPE type) {
		this.type = type;
	}

	public List<RequestEntityAttribute> getChildAttributes() {
		return childAttributes;
	}

	public boolean isMLS() {
		return MLS;
	}

	public void setMLS(boolean MLS) {
		this.MLS = MLS;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	public Object getDefaultMLSValue() {
		return defaultMLSValue;
	}

	public void setDefaultMLSValue(Object defaultMLSValue) {
		this.defaultMLSValue = defaultMLSValue;
	}
}
