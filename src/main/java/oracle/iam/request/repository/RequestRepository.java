package oracle.iam.request.repository;

import oracle.iam.platform.Platform;

import org.springframework.jdbc.core.JdbcTemplate;

/** The stored requests (table REQUEST), as the handlers of the operations that carry them out update them. */
public class RequestRepository {
	private static final RequestRepository INSTANCE = new RequestRepository();

	public static RequestRepository getInstance() {
		return INSTANCE;
	}

	/** Stamps the request with the process of the orchestration that carries it out. */
	public void updateRequestOrchID(long requestKey, long processId) {
		new JdbcTemplate(Platform.getOperationalDS()).update("UPDATE REQUEST SET ORCH_PROCESS_ID = ? WHERE REQUEST_KEY = ?", processId, requestKey);
	}

	/** Stamps the request with the event of that orchestration that handles it. */
	public void updateRequestEventID(long requestKey, long eventId) {
		new JdbcTemplate(Platform.getOperationalDS()).update("UPDATE REQUEST SET ORCH_EVENT_ID = ? WHERE REQUEST_KEY = ?", eventId, requestKey);
	}
}
