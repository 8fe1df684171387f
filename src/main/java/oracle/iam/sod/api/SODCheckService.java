package oracle.iam.sod.api;

/** Whether requests are checked for segregation of duties, and which. */
public interface SODCheckService {

	/** Whether SoD checks are on (system property XL.SoDCheckRequired TRUE). */
	boolean isSODCheckEnabled();

	/** Whether the request grants something to users, so that its beneficiaries are checked. */
	boolean isSODCheckApplicableForRequest(String requestId);
}
