package oracle.iam.request.vo;

/** An entity that a request acts on for one beneficiary; its attributes are RequestBeneficiaryEntityAttributes. */
public class RequestBeneficiaryEntity extends RequestEntity {
	private static final long serialVersionUID = 1L;
	private String entitySubType;

	public String getEntitySubType() {
		return entitySubType;
	}
}
