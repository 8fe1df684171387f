package oracle.iam.reconciliation.api;

import java.util.Map;

import Thor.API.Exceptions.tcAPIException;

import oracle.iam.platform.annotations.Service;

/**
 * Reconciliation events: data of an outside system (by the name of its reconciliation profile)
 * that the engine applies to the server's users and roles.
 */
@Service
public interface ReconOperationsService {

	/** Stores an event of change type REGULAR; a finished event is applied at once. Gives the event's key. */
	long createReconciliationEvent(String profileName, Map data, boolean eventFinished) throws tcAPIException;

	long createReconciliationEvent(String profileName, Map data, EventAttributes eventAttributes) throws tcAPIException;
}
