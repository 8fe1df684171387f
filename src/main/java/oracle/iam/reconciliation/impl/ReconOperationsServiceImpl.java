/*
 * Stores each reconciliation event as a serialized copy of its data in RECON_EVENTS and, when the
 * caller marks it finished, applies it at once under the object's lock. The synchronized overload
 * loads the profile, inserts the event, counts it in the Received sensor and times apply between
 * START and STOP of the ProcessLtcy sensor. apply matches the data to one user or role through the
 * platform's UserManager or RoleManager, carries out the change, and records the outcome with
 * status(), which rewrites the event's status, entity key, error and modify time.
 */
package oracle.iam.reconciliation.impl;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import Thor.API.Exceptions.tcAPIException;

import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.metrics.ReconMetrics;
import oracle.iam.reconciliation.metrics.ReconMetricsConstants;
import oracle.iam.reconciliation.metrics.ReconUISensorTree;
import oracle.iam.reconciliation.vo.EventConstants;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * The reconciliation events (table RECON_EVENTS) and the engine that applies them. An event's
 * profile (RECON_PROFILES) names the entity type it is applied to, the fields that match it to an
 * existing entity, in order, each as field=attribute, and (RECON_PROFILE_FIELDS) the entity
 * attributes that each field sets; other fields are kept with the event only. Each event's status is one of EventConstants' event states.
 * The engine counts the events and times their processing in the sensors of its noun
 * /IAM/Recon/Engine.
 */
public class ReconOperationsServiceImpl implements ReconOperationsService {

	/**
	 * Sensor path of the event counter; it ends in the Events/Received node that the constructor
	 * registers.
	 */
	private static final String RECEIVED = ReconMetricsConstants.NOUN_BASE + "/Engine/Events/Received";
	/**
	 * Sensor path of the phase timer; one START and STOP pair around apply measures one event.
	 */
	private static final String PROCESSING = ReconMetricsConstants.NOUN_BASE + "/Engine/Events/ProcessLtcy";

	private final JdbcTemplate jdbc;
	/**
	 * The constructor activates this holder and builds its default sensors, so both paths exist
	 * before the first event.
	 */
	private final ReconMetrics metrics = new ReconMetrics();

	public ReconOperationsServiceImpl(DataSource dataSource) throws Exception {
		jdbc = new JdbcTemplate(dataSource);
		metrics.setActive(true);
		// Each row names a parent node, the node and its sensor kind, and leaves also get a
		// description; the paths Events/Received and Events/ProcessLtcy are the ones RECEIVED and
		// PROCESSING point to.
		metrics.createAllDefaultSensors(new ReconUISensorTree(new Object[][] {{"", "Events", ReconMetricsConstants.NOUN_STR},
				{"Events", "Received", ReconMetricsConstants.EVENT_STR, "reconciliation events received"},
				{"Events", "ProcessLtcy", ReconMetricsConstants.PHASE_STR, "time to apply a reconciliation event"}}, "Engine",
				ReconMetricsConstants.RECON_UI_TREETYPE));
	}

	/**
	 * Builds fresh EventAttributes that carry only the finished flag and delegates, so this
	 * overload also runs under the object's lock.
	 */
	public long createReconciliationEvent(String profileName, Map data, boolean eventFinished) throws tcAPIException {
		EventAttributes attributes = new EventAttributes();
		attributes.setEventFinished(eventFinished);
		return createReconciliationEvent(profileName, data, attributes);
	}

	// one engine serves every job: its phase timer keeps one start per sensor path, so events are applied one at a time
	public synchronized long createReconciliationEvent(String profileName, Map data, EventAttributes eventAttributes) throws tcAPIException {
		// An unknown profile name fails with tcAPIException before anything is stored.
		Map<String, Object> profile = profile(profileName);
		// The copy gives ObjectOutputStream a HashMap whatever Map type the caller passed, while
		// apply still reads the caller's map; a database error here is outside the try below and
		// reaches the caller unwrapped.
		long key = store(profileName, (String) profile.get("ENTITY_TYPE"), eventAttributes.getChangeType().getValue(), new HashMap<Object, Object>(data));
		try {
			// Counted for every stored event, finished or not.
			metrics.sensorAction(RECEIVED, ReconMetricsConstants.OCCURED, null);
			// An unfinished event keeps STATUS_DATA and only its key is returned.
			if (eventAttributes.isEventFinished()) {
				metrics.sensorAction(PROCESSING, ReconMetricsConstants.START, null);
				try {
					// apply records its own match results and operation failures, so only runtime
					// exceptions reach this catch, such as the IllegalStateException of a failed
					// role search.
					apply(key, profile, eventAttributes.getChangeType(), data);
				} catch (RuntimeException e) {
					// The failure status follows the requested change type: DELETE gives delete
					// failure, MODIFY gives update failure, and any other type gives create
					// failure; e.g. a MODIFY whose role search throws is stored as
					// STATUS_UPDATE_FAILURE with the exception's text.
					status(key, eventAttributes.getChangeType() == ChangeType.DELETE ? EventConstants.STATUS_DELETE_FAILURE
							: eventAttributes.getChangeType() == ChangeType.MODIFY ? EventConstants.STATUS_UPDATE_FAILURE
							: EventConstants.STATUS_CREATE_FAILURE, null, String.valueOf(e));
					throw e;
				} finally {
					// STOP runs on every path out of apply, so each START is closed before the
					// next event starts the same timer.
					metrics.sensorAction(PROCESSING, ReconMetricsConstants.STOP, null);
				}
			}
		} catch (Exception e) {
			// Metrics failures and the rethrown apply error both reach the caller as
			// tcAPIException with the original as cause, and the event row stays stored.
			throw new tcAPIException(e.getMessage(), e);
		}
		return key;
	}

	private Map<String, Object> profile(String profileName) throws tcAPIException {
		// If several profiles share the name only the first row is used; if none does, the
		// tcAPIException message is the name.
		Map<String, Object> profile = jdbc.queryForList("SELECT ENTITY_TYPE, MATCH_FIELDS FROM RECON_PROFILES WHERE PROFILE_NAME = ?", profileName)
				.stream().findFirst().orElseThrow(() -> new tcAPIException(profileName));
		// The field mappings travel in the same map under FIELDS, as rows of FIELD_NAME and
		// ATTRIBUTE_NAME that apply reads.
		profile.put("FIELDS", jdbc.queryForList("SELECT FIELD_NAME, ATTRIBUTE_NAME FROM RECON_PROFILE_FIELDS WHERE PROFILE_NAME = ?", profileName));
		return profile;
	}

	private long store(String profileName, String entityType, String changeType, HashMap<Object, Object> data) throws tcAPIException {
		byte[] bytes;
		// Java serialization of the whole map: any value that is not Serializable fails here and
		// the event is never inserted.
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(); ObjectOutputStream o = new ObjectOutputStream(out)) {
			o.writeObject(data);
			// flush pushes the stream's buffered bytes into the array before it is read.
			o.flush();
			bytes = out.toByteArray();
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		GeneratedKeyHolder key = new GeneratedKeyHolder();
		jdbc.update(c -> {
			// RE_KEY is requested back from the insert, so the database assigns the event key.
			PreparedStatement s = c.prepareStatement("INSERT INTO RECON_EVENTS (RE_PROFILE_NAME, RE_ENTITY_TYPE, RE_CHANGE_TYPE, RE_STATUS, RE_DATA, "
					+ "RE_CREATE) VALUES (?, ?, ?, ?, ?, ?)", new String[] {"RE_KEY"});
			s.setString(1, profileName);
			s.setString(2, entityType);
			s.setString(3, changeType);
			// Every event starts in STATUS_DATA; status() later replaces it.
			s.setString(4, EventConstants.STATUS_DATA);
			s.setBytes(5, bytes);
			s.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			return s;
		}, key);
		// The one generated key, as a long, is the key that callers receive.
		return key.getKey().longValue();
	}

	/**
	 * Null entityKey or error clears that column; a key with no row updates nothing and raises no
	 * error.
	 */
	private void status(long key, String status, String entityKey, String error) {
		jdbc.update("UPDATE RECON_EVENTS SET RE_STATUS = ?, RE_ENTITY_KEY = ?, RE_ERROR = ?, RE_MODIFY = ? WHERE RE_KEY = ?", status, entityKey,
				error, new Timestamp(System.currentTimeMillis()), key);
	}

	/**
	 * Matches the event to its entity by the profile's match fields, in order, and creates, modifies or
	 * (a DELETE event) deletes the entity through its service. A user's Status field enables or disables it.
	 */
	private void apply(long key, Map<String, Object> profile, ChangeType changeType, Map data) {
		// Any entity type other than EventConstants.USR is handled as a role.
		boolean user = EventConstants.USR.equals(profile.get("ENTITY_TYPE"));
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		// Only profile fields present in the data become attributes; a field that is present with
		// a null value is still set, as null.
		for (Map<String, Object> field : (List<Map<String, Object>>) profile.get("FIELDS"))
			if (data.containsKey(field.get("FIELD_NAME")))
				attributes.put((String) field.get("ATTRIBUTE_NAME"), data.get(field.get("FIELD_NAME")));
		List<String> matched = new ArrayList<String>();
		// MATCH_FIELDS is split on commas and each entry on its first '=' into data field and
		// entity attribute, e.g. "login=User Login,mail=Email"; a later entry is searched only
		// while earlier ones found nothing or had no value.
		for (String match : ((String) profile.get("MATCH_FIELDS")).split(",")) {
			String[] by = match.split("=", 2);
			Object value = data.get(by[0]);
			// The first search that finds anything decides, even when it finds several.
			if (matched.isEmpty() && value != null) {
				matched = user ? users(by[1], value) : roles(by[1], value);
				// an attribute that would only change its case (e.g. the login) stays as it is
				if (!matched.isEmpty() && String.valueOf(value).equalsIgnoreCase(String.valueOf(attributes.get(by[1]))))
					attributes.remove(by[1]);
			}
		}
		// Several matches are only recorded, whatever the change type, and no exception reaches
		// the caller.
		if (matched.size() > 1) {
			status(key, user ? EventConstants.STATUS_USRS_MATCH : EventConstants.STATUS_MULTIPLEROLES_MATCH, null, null);
			return;
		}
		// No match on MODIFY or DELETE is recorded as no-match; any other change type falls
		// through and creates the entity.
		if (matched.isEmpty() && (changeType == ChangeType.MODIFY || changeType == ChangeType.DELETE)) {
			status(key, user ? EventConstants.STATUS_NOUSR_MATCH : EventConstants.STATUS_NOROLE_MATCH, null, null);
			return;
		}
		// A null key below means create.
		String entityKey = matched.isEmpty() ? null : matched.get(0);
		boolean create = entityKey == null, delete = changeType == ChangeType.DELETE;
		// A DELETE always has a matched key here, since one without a match returned above; a
		// non-DELETE with one match is a modify.
		String done = delete ? EventConstants.STATUS_DELETE_SUCCESS : create ? EventConstants.STATUS_CREATE_SUCCESS : EventConstants.STATUS_UPDATE_SUCCESS;
		String failed = delete ? EventConstants.STATUS_DELETE_FAILURE : create ? EventConstants.STATUS_CREATE_FAILURE : EventConstants.STATUS_UPDATE_FAILURE;
		try {
			if (delete && user)
				Platform.getService(UserManager.class).delete(entityKey, false);
			else if (delete)
				Platform.getService(RoleManager.class).delete(entityKey);
			else if (user)
				entityKey = applyUser(entityKey, attributes);
			else
				entityKey = applyRole(entityKey, attributes);
			// The key written is the new entity's key on create, and only after the platform call
			// returned.
			status(key, done, entityKey, null);
		} catch (Exception e) {
			// A failed operation is recorded with the exception text and swallowed, so
			// createReconciliationEvent still returns the key normally.
			status(key, failed, entityKey, String.valueOf(e));
		}
	}

	/**
	 * Equality search on one attribute, giving every matching user's key in the order the manager
	 * returns them.
	 */
	private static List<String> users(String attribute, Object value) {
		List<String> keys = new ArrayList<String>();
		for (User u : Platform.getService(UserManager.class).search(new SearchCriteria(attribute, value, SearchCriteria.Operator.EQUAL), null, null))
			keys.add(u.getEntityId());
		return keys;
	}

	private static List<String> roles(String attribute, Object value) {
		List<String> keys = new ArrayList<String>();
		try {
			for (Role r : Platform.getService(RoleManager.class).search(new SearchCriteria(attribute, value, SearchCriteria.Operator.EQUAL), null, null))
				keys.add(r.getEntityId());
		} catch (Exception e) {
			// RoleManager's checked exceptions are wrapped as a runtime exception, which escapes
			// apply and is recorded as a failure by the caller.
			throw new IllegalStateException(e);
		}
		return keys;
	}

	private static String applyUser(String userKey, HashMap<String, Object> attributes) throws Exception {
		UserManager users = Platform.getService(UserManager.class);
		// Status is taken out before create or modify, so it is never written as a plain attribute
		// and only drives enable or disable below.
		Object status = attributes.remove(AttributeName.STATUS.getId());
		User user = new User(userKey);
		user.getAttributes().putAll(attributes);
		if (userKey == null)
			userKey = users.create(user).getEntityId();
		else
			users.modify(user);
		// The status is read back after the write, so the choice below compares with the stored
		// state.
		Object current = users.getDetails(userKey, AttributeName.USER_KEY.getId(), null).getAttribute(AttributeName.STATUS.getId());
		// Only "Disabled" on an enabled user or "Active" on a disabled one makes a call, in any
		// case; e.g. Status "disabled" on a user already Disabled, or a status absent from the
		// event, changes nothing.
		if ("Disabled".equalsIgnoreCase(String.valueOf(status)) && !"Disabled".equalsIgnoreCase(String.valueOf(current)))
			users.disable(userKey, false);
		else if ("Active".equalsIgnoreCase(String.valueOf(status)) && "Disabled".equalsIgnoreCase(String.valueOf(current)))
			users.enable(userKey, false);
		return userKey;
	}

	private static String applyRole(String roleKey, HashMap<String, Object> attributes) throws Exception {
		RoleManager roles = Platform.getService(RoleManager.class);
		// A new role is built straight from the attribute map; an existing one gets the attributes
		// copied in and keeps its key.
		if (roleKey == null)
			return roles.create(new Role(attributes)).getEntityId();
		Role role = new Role(roleKey);
		role.getAttributes().putAll(attributes);
		roles.modify(role);
		return roleKey;
	}
}
