package oracle.iam.request.repository;

import oracle.iam.platform.Platform;
import oracle.iam.request.exception.RequestServiceException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/** The stored requests (table REQUEST), as the handlers of the operations that carry them out update them. */
public class RequestRepository {
	private static final RequestRepository INSTANCE = new RequestRepository();

	public static RequestRepository getInstance() {
		return INSTANCE;
	}

	/** Stamps the request with the process of the orchestration that carries it out. */
	public void updateRequestOrchID(long requestKey, long processId) throws RequestServiceException {
		update("UPDATE REQUEST SET ORCH_PROCESS_ID = ? WHERE REQUEST_KEY = ?", processId, requestKey);
	}

	/** Stamps the request with the event of that orchestration that handles it. */
	public void updateRequestEventID(long requestKey, long eventId) throws RequestServiceException {
		update("UPDATE REQUEST SET ORCH_EVENT_ID = ? WHERE REQUEST_KEY = ?", eventId, requestKey);
	}

	/** A stamp that fails is the request service's failure. */
	private static void update(String sql, long id, long requestKey) throws RequestServiceException {
		try {
			new JdbcTemplate(Platform.getOperationalDS()).update(sql, id, requestKey);
		} catch (DataAccessException e) {
			throw new RequestServiceException(e.getMessage(), e);
		}
	}
}
