package oracle.iam.request.plugins;

import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.vo.RequestData;

/** Checks (and may complete) the data of a request of its model when it is submitted. */
public interface RequestDataValidator {
	void validate(RequestData requestData) throws InvalidRequestDataException;
}
