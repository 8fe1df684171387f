/*
 * Runs the handlers that match an orchestration's entity type and operation, stage by stage, and
 * records each run in the operational database. registrations() builds the sorted handler list
 * once, on first use. process draws a process id, writes a PENDING ORCHESTRATION row, calls run
 * for each matching registration and then sets the row to COMPLETED or FAILED. run does the same
 * for each handler in ORCH_EVENT and dispatches on the stage. A postprocess handler that returns
 * null leaves its event PENDING until setEventResult completes it.
 */
package oracle.iam.platform.kernel.impl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.dao.ContextManagerDAO;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.ProcessState;
import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.spi.ConditionalEventHandler;
import oracle.iam.platform.kernel.spi.EventHandler;
import oracle.iam.platform.kernel.spi.PostProcessHandler;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.mds.persistence.MetadataStore;

import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The kernel. Handlers are registered in the EventHandlers.xml documents of the metadata store, one
 * element per handler: its stage as the element name (validation-handler, preprocess-handler,
 * action-handler, postprocess-handler) and the attributes class, entity-type, operation and order.
 * The registrations are read on the first orchestration; each handler class is then created once with
 * its no-arg constructor and initialized with the attributes of its registration.
 */
public class OrchestrationEngineImpl implements OrchestrationEngine {
	/**
	 * A stage's index in this list is the stage number kept in a Registration (0 validation, 1
	 * preprocess, 2 action, 3 postprocess); run switches on these numbers and process picks the
	 * action result at 2, so reordering the list breaks both.
	 */
	private static final List<String> STAGES = Arrays.asList("validation-handler", "preprocess-handler", "action-handler", "postprocess-handler");
	/**
	 * Null until the first successful registrations() call, then shared by all orchestrations and
	 * never reread, so changes to the documents after that go unseen by this instance.
	 */
	private List<Registration> registrations;

	/**
	 * One registration: its stage index, its order within the stage, the raw XML attributes and a
	 * handler instance that is shared by every registration naming the same class.
	 */
	private static class Registration {
		final int stage;
		final int order;
		final Map<String, String> attributes;
		final EventHandler handler;

		Registration(int stage, Map<String, String> attributes, EventHandler handler) {
			this.stage = stage;
			// The order attribute must be present and numeric; otherwise parseInt throws
			// NumberFormatException and the whole registration read fails.
			this.order = Integer.parseInt(attributes.get("order"));
			this.attributes = attributes;
			this.handler = handler;
		}

		/**
		 * Matches only when entity-type and operation both equal the orchestration's exactly;
		 * isApplicable of a ConditionalEventHandler is asked last, only after both match. A
		 * registration must carry entity-type, since its value is dereferenced.
		 */
		boolean runs(AbstractGenericOrchestration orchestration) {
			return attributes.get("entity-type").equals(orchestration.getTarget().getType())
					&& attributes.get("operation").equals(orchestration.getOperation())
					&& (!(handler instanceof ConditionalEventHandler) || ((ConditionalEventHandler) handler).isApplicable(orchestration));
		}
	}

	/**
	 * Synchronized so that concurrent first orchestrations parse the documents and create the
	 * handlers once. Later calls only take the lock and return the cached list. If the read
	 * throws, the field stays null and the next call starts over, creating handler instances anew.
	 */
	private synchronized List<Registration> registrations() throws Exception {
		if (registrations == null) {
			List<Registration> all = new ArrayList<Registration>();
			// Keyed by class name across all documents: a class registered for several stages or
			// operations gets one instance, initialized only with the attributes of its first
			// registration.
			Map<String, EventHandler> handlers = new HashMap<String, EventHandler>();
			MetadataStore store = Platform.getMDSInstance().getStore();
			for (String path : store.list()) {
				if (!path.endsWith("/EventHandlers.xml"))
					continue;
				// getElementsByTagName("*") yields every descendant element of the root in
				// document order, so each element below the root counts as a registration, however
				// deeply it is nested.
				NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(store.read(path)))).getDocumentElement().getElementsByTagName("*");
				for (int i = 0; i < elements.getLength(); i++) {
					Element element = (Element) elements.item(i);
					HashMap<String, String> attributes = new HashMap<String, String>();
					NamedNodeMap nodes = element.getAttributes();
					for (int j = 0; j < nodes.getLength(); j++)
						attributes.put(nodes.item(j).getNodeName(), nodes.item(j).getNodeValue());
					EventHandler handler = handlers.get(attributes.get("class"));
					if (handler == null) {
						// The class must be loadable, have a public no-arg constructor and
						// implement EventHandler; otherwise a reflective exception or a
						// ClassCastException aborts the read.
						handler = (EventHandler) Class.forName(attributes.get("class")).getConstructor().newInstance();
						handler.initialize(attributes);
						handlers.put(attributes.get("class"), handler);
					}
					// Each element adds a registration even when the handler was reused, so one
					// instance can run several times in a single orchestration.
					all.add(new Registration(STAGES.indexOf(element.getTagName()), attributes, handler));
				}
			}
			// Sorted by stage first, then order; the sort is stable, so ties keep document order.
			// Example: an action with order 5 and a validation with order 10 sort as validation
			// 10, then action 5.
			all.sort(Comparator.comparingInt((Registration r) -> r.stage).thenComparingInt(r -> r.order));
			// Assigned only after sorting succeeds, so a failed read never leaves a partial list
			// behind.
			registrations = all;
		}
		return registrations;
	}

	/**
	 * Records the orchestration (table ORCHESTRATION, its id is the process id) and each handler's run
	 * (ORCH_EVENT, its id is the event id), PENDING until finished, then COMPLETED or FAILED.
	 */
	public long orchestrate(Orchestration orchestration) throws ValidationFailedException {
		// Only a positive context id is saved, and this happens before any handler runs.
		if (orchestration.getContextId() > 0)
			ContextManagerDAO.saveContext(orchestration.getContextId());
		// The one-element array carries the process id back beside process's return value, which
		// this method discards.
		long[] processId = new long[1];
		process(orchestration, processId);
		return processId[0];
	}

	/** The same for an operation on several entities; gives the result of its action. */
	public BulkResult orchestrate(BulkOrchestration orchestration) throws ValidationFailedException {
		// The last action handler's result must be a BulkResult, or null when no action handler
		// ran; any other type makes this cast throw ClassCastException.
		return (BulkResult) process(orchestration, new long[1]);
	}

	private Object process(AbstractGenericOrchestration orchestration, long[] processIdOut) throws ValidationFailedException {
		List<Registration> stages;
		try {
			stages = registrations();
		} catch (Exception e) {
			// A failure to read the registrations is rethrown unchecked before any row is written,
			// so no ORCHESTRATION row exists for it.
			throw new IllegalStateException(e);
		}
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// The id is drawn before the insert, so it can be passed to every handler and returned to
		// the caller.
		long processId = jdbc.queryForObject("SELECT NEXT VALUE FOR ORCHESTRATION_SEQ", Long.class);
		processIdOut[0] = processId;
		jdbc.update("INSERT INTO ORCHESTRATION (ID, OPERATION, ENTITY_TYPE, STATUS, CREATED) VALUES (?, ?, ?, 'PENDING', CURRENT_TIMESTAMP)",
				processId, orchestration.getOperation(), orchestration.getTarget().getType());
		// Starts as FAILED, so the finally block records failure for any exception, including
		// ValidationFailedException; only a full pass sets COMPLETED.
		String status = "FAILED";
		Object actionResult = null;
		try {
			// The whole sorted list is walked and filtered here, so handlers run in
			// stage-then-order sequence, and a throw stops every later handler.
			for (Registration r : stages)
				if (r.runs(orchestration)) {
					Object result = run(jdbc, r, processId, orchestration);
					// With several action handlers, the last one to run supplies the result;
					// preprocess and postprocess results are not kept.
					if (r.stage == 2)
						actionResult = result;
				}
			status = "COMPLETED";
		} finally {
			// Runs on failure too, and the exception propagates after it. With no matching
			// handlers the orchestration is still COMPLETED, with a null result.
			jdbc.update("UPDATE ORCHESTRATION SET STATUS = ? WHERE ID = ?", status, processId);
		}
		return actionResult;
	}

	private static Object run(JdbcTemplate jdbc, Registration r, long processId, AbstractGenericOrchestration orchestration) throws ValidationFailedException {
		long eventId = jdbc.queryForObject("SELECT NEXT VALUE FOR ORCH_EVENT_SEQ", Long.class);
		// The STAGE column holds the element name without "-handler": stage 2 stores "action".
		jdbc.update("INSERT INTO ORCH_EVENT (ID, ORCHESTRATION_ID, HANDLER, STAGE, STATUS) VALUES (?, ?, ?, ?, 'PENDING')", eventId, processId,
				r.attributes.get("class"), STAGES.get(r.stage).replace("-handler", ""));
		String status = "FAILED";
		boolean bulk = orchestration instanceof BulkOrchestration;
		Object result = null;
		try {
			// The handler is cast to the interface of its stage, so a class registered under a
			// stage it does not implement throws ClassCastException and its event is marked
			// FAILED.
			switch (r.stage) {
			case 0:
				try {
					if (bulk)
						((ValidationHandler) r.handler).validate(processId, eventId, (BulkOrchestration) orchestration);
					else
						((ValidationHandler) r.handler).validate(processId, eventId, (Orchestration) orchestration);
				} catch (ValidationException e) {
					// The checked exception becomes the unchecked ValidationFailedException with
					// the same message, which marks both the event and the process FAILED.
					throw new ValidationFailedException(e.getMessage(), e);
				}
				break;
			case 1:
				result = bulk ? ((PreProcessHandler) r.handler).execute(processId, eventId, (BulkOrchestration) orchestration)
						: ((PreProcessHandler) r.handler).execute(processId, eventId, (Orchestration) orchestration);
				break;
			case 2:
				result = bulk ? ((ActionHandler) r.handler).execute(processId, eventId, (BulkOrchestration) orchestration)
						: ((ActionHandler) r.handler).execute(processId, eventId, (Orchestration) orchestration);
				break;
			default:
				result = bulk ? ((PostProcessHandler) r.handler).execute(processId, eventId, (BulkOrchestration) orchestration)
						: ((PostProcessHandler) r.handler).execute(processId, eventId, (Orchestration) orchestration);
			}
			// A postprocess handler that returns null gets a null status, so no update is made and
			// its event stays PENDING until setEventResult. Example: stage 3 with null gives null;
			// stage 1 with null gives COMPLETED.
			status = r.stage == 3 && result == null ? null : "COMPLETED";
		} finally {
			// The status is null only on that postprocess path; after an exception it is still
			// FAILED and is written.
			if (status != null)
				jdbc.update("UPDATE ORCH_EVENT SET STATUS = ? WHERE ID = ?", status, eventId);
		}
		return result;
	}

	public ProcessState getProcessState(long processId) {
		// The id is not looked up, so an unknown id gets the same answer.
		return new ProcessState(0);
	}

	public void setEventResult(long processId, long eventId, EventResult result) {
		// The row is updated only when the event belongs to the given process; a mismatched pair
		// changes nothing, and nothing reports it. Warnings are stored one per line, and an empty
		// list stores NULL. The result and its warnings must be non-null. The ORCHESTRATION row
		// keeps the status that process gave it.
		new JdbcTemplate(Platform.getOperationalDS()).update("UPDATE ORCH_EVENT SET STATUS = 'COMPLETED', WARNINGS = ? WHERE ID = ? AND ORCHESTRATION_ID = ?",
				result.getWarnings().isEmpty() ? null : String.join("\n", result.getWarnings()), eventId, processId);
	}
}
