package oracle.iam.request.plugins;

import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestData;

/** Acts on the data of a request of its model once the request is stored. */
public interface RequestDataActionHandler {
	void execute(String requestId, RequestData requestData) throws RequestServiceException;
}
