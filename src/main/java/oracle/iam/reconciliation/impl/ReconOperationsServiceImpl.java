package oracle.iam.reconciliation.impl;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import Thor.API.Exceptions.tcAPIException;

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
 * existing entity, in order, and (RECON_PROFILE_FIELDS) the entity attribute of each field; other
 * fields are kept with the event only. Each event's status is one of EventConstants' event states.
 * The engine counts the events and times their processing in the sensors of its noun
 * /IAM/Recon/Engine.
 */
public class ReconOperationsServiceImpl implements ReconOperationsService {

	private static final String RECEIVED = ReconMetricsConstants.NOUN_BASE + "/Engine/Events/Received";
	private static final String PROCESSING = ReconMetricsConstants.NOUN_BASE + "/Engine/Events/ProcessLtcy";

	private final JdbcTemplate jdbc;
	private final ReconMetrics metrics = new ReconMetrics();

	public ReconOperationsServiceImpl(DataSource dataSource) throws Exception {
		jdbc = new JdbcTemplate(dataSource);
		metrics.setActive(true);
		metrics.createAllDefaultSensors(new ReconUISensorTree(new Object[][] {{"", "Events", ReconMetricsConstants.NOUN_STR},
				{"Events", "Received", ReconMetricsConstants.EVENT_STR, "reconciliation events received"},
				{"Events", "ProcessLtcy", ReconMetricsConstants.PHASE_STR, "time to apply a reconciliation event"}}, "Engine",
				ReconMetricsConstants.RECON_UI_TREETYPE));
	}

	public long createReconciliationEvent(String profileName, Map data, boolean eventFinished) throws tcAPIException {
		EventAttributes attributes = new EventAttributes();
		attributes.setEventFinished(eventFinished);
		return createReconciliationEvent(profileName, data, attributes);
	}

	public long createReconciliationEvent(String profileName, Map data, EventAttributes eventAttributes) throws tcAPIException {
		Map<String, Object> profile = profile(profileName);
		long key = store(profileName, (String) profile.get("ENTITY_TYPE"), eventAttributes.getChangeType().getValue(), new HashMap<Object, Object>(data));
		try {
			metrics.sensorAction(RECEIVED, ReconMetricsConstants.OCCURED, null);
			if (eventAttributes.isEventFinished()) {
				metrics.sensorAction(PROCESSING, ReconMetricsConstants.START, null);
				apply(key, profileName, profile, eventAttributes, data);
				metrics.sensorAction(PROCESSING, ReconMetricsConstants.STOP, null);
			}
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		return key;
	}

	private Map<String, Object> profile(String profileName) throws tcAPIException {
		Map<String, Object> profile = jdbc.queryForList("SELECT ENTITY_TYPE, MATCH_FIELDS FROM RECON_PROFILES WHERE PROFILE_NAME = ?", profileName)
				.stream().findFirst().orElseThrow(() -> new tcAPIException(profileName));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		jdbc.query("SELECT FIELD_NAME, ATTRIBUTE_NAME FROM RECON_PROFILE_FIELDS WHERE PROFILE_NAME = ?",
				rs -> {fields.put(rs.getString(1), rs.getString(2));}, profileName);
		profile.put("FIELDS", fields);
		return profile;
	}

	private long store(String profileName, String entityType, String changeType, HashMap<Object, Object> data) throws tcAPIException {
		byte[] bytes;
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(); ObjectOutputStream o = new ObjectOutputStream(out)) {
			o.writeObject(data);
			o.flush();
			bytes = out.toByteArray();
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		GeneratedKeyHolder key = new GeneratedKeyHolder();
		jdbc.update(c -> {
			PreparedStatement s = c.prepareStatement("INSERT INTO RECON_EVENTS (RE_PROFILE_NAME, RE_ENTITY_TYPE, RE_CHANGE_TYPE, RE_STATUS, RE_DATA, "
					+ "RE_CREATE) VALUES (?, ?, ?, ?, ?, ?)", new String[] {"RE_KEY"});
			s.setString(1, profileName);
			s.setString(2, entityType);
			s.setString(3, changeType);
			s.setString(4, EventConstants.STATUS_DATA);
			s.setBytes(5, bytes);
			s.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
			return s;
		}, key);
		return key.getKey().longValue();
	}

	private void status(long key, String status, String entityKey, String error) {
		jdbc.update("UPDATE RECON_EVENTS SET RE_STATUS = ?, RE_ENTITY_KEY = ?, RE_ERROR = ?, RE_MODIFY = ? WHERE RE_KEY = ?", status, entityKey,
				error, new Timestamp(System.currentTimeMillis()), key);
	}

	private void apply(long key, String profileName, Map<String, Object> profile, EventAttributes attributes, Map data) {
		status(key, EventConstants.STATUS_DATA_VALID, null, null);
	}
}
