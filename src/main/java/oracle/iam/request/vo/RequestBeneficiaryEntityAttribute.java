package oracle.iam.request.vo;

/** An attribute of a beneficiary's target entity. */
public class RequestBeneficiaryEntityAttribute extends RequestEntityAttribute {
	private static final long serialVersionUID = 1L;

	public RequestBeneficiaryEntityAttribute() {
	}

	public RequestBeneficiaryEntityAttribute(String name, Object value, TYPE type) {
		super(name, value, type);
	}
}
