package oracle.iam.request.vo;

import java.io.Serializable;

/** An attribute of a beneficiary's target entity. */
public class RequestBeneficiaryEntityAttribute implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Object value;
	private TYPE type;

	public enum TYPE {
		String, Long, Integer, Boolean, Date, Clob
	}

	public RequestBeneficiaryEntityAttribute() {
	}

	public RequestBeneficiaryEntityAttribute(String name, Object value, TYPE type) {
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
}
