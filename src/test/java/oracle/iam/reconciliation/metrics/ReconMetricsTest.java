/*
 * Builds reconciliation sensor trees in ReconMetrics and drives their sensors by path.
 * createAllDefaultSensors turns a tree's rows into nouns and sensors, sensorAction applies START,
 * STOP, ABORT, OCCURED or UPDATE to a sensor, and deleteProfileSensors removes a tree's profile.
 * Paths join NOUN_BASE, the tree name and the row names with "/". Bad rows and name clashes
 * surface as InvalidSensorArrayException, NounCreationException or SensorCreationException, and
 * actions that find no matching sensor as SensorNotFoundException.
 */
package oracle.iam.reconciliation.metrics;

import static oracle.iam.reconciliation.metrics.ReconMetricsConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;

import oracle.iam.reconciliation.metrics.exceptions.InvalidSensorArrayException;
import oracle.iam.reconciliation.metrics.exceptions.NounCreationException;
import oracle.iam.reconciliation.metrics.exceptions.SensorCreationException;
import oracle.iam.reconciliation.metrics.exceptions.SensorNotFoundException;

public class ReconMetricsTest {

	/**
	 * JUnit makes a new test object per test, so each test gets its own ReconMetrics.
	 */
	private final ReconMetrics metrics = new ReconMetrics();

	@Before
	public void activate() {
		metrics.setActive(true);
	}

	/**
	 * Each row gives a parent name, a name and a kind, then the extra fields that kind takes; an
	 * empty parent puts the row directly under the tree, as the paths below show.
	 */
	private static SensorTree tree(String name, Object[][] rows) {
		return new ReconUISensorTree(rows, name, "Test");
	}

	private void assertNotFound(String path, byte action) {
		assertThrows(SensorNotFoundException.class, () -> metrics.sensorAction(path, action, null));
	}

	@Test
	public void timesPhasesOfTheDefaultUiTree() throws Exception {
		metrics.createAllDefaultSensors(new ReconUISensorTree(RECON_UI_TREENAME, RECON_UI_TREETYPE));
		String path = NOUN_BASE + "/" + RECON_UI_TREENAME + "/UI/CanonicPrepLtcy";
		metrics.sensorAction(path, START, null);
		metrics.sensorAction(path, STOP, null);
		// Sets the current path, so the two-argument sensorAction calls that follow act on
		// SrchLtcy.
		metrics.setCurrSensorPath(NOUN_BASE + "/" + RECON_UI_TREENAME + "/SEARCH/SrchLtcy");
		metrics.sensorAction(START, null);
		metrics.sensorAction(ABORT, null);
	}

	@Test
	public void countsEventsAndUpdatesStates() throws Exception {
		metrics.createAllDefaultSensors(tree("Counts", new Object[][] {
				{"", "Batch", NOUN_STR},
				{"Batch", "Events", EVENT_STR, "d"},
				{"Batch", "Size", STATE_STR, "d", "INTEGER", "rows"}}));
		metrics.sensorAction(NOUN_BASE + "/Counts/Batch/Events", OCCURED, null);
		metrics.sensorAction(NOUN_BASE + "/Counts/Batch/Size", UPDATE, 42);
		// Events/Events exists, yet UPDATE on it is not found: the lookup also requires a sensor
		// kind that takes that action.
		assertNotFound(NOUN_BASE + "/Counts/Batch/Events", UPDATE);
	}

	@Test
	public void unknownSensorIsNotFound() {
		assertNotFound(NOUN_BASE + "/Nowhere/Events", OCCURED);
	}

	@Test
	public void tooShortEventRowIsInvalidAndRollsBack() {
		// The last event row lacks the extra field the other event rows carry.
		SensorTree t = tree("Short", new Object[][] {
				{"", "N", NOUN_STR}, {"N", "Ok", PHASE_STR, "d"}, {"N", "Bad", EVENT_STR}});
		InvalidSensorArrayException e = assertThrows(InvalidSensorArrayException.class,
				() -> metrics.createAllDefaultSensors(t));
		// The message is the code followed by the tree name.
		assertEquals("IAM-5012506 Short", e.getMessage());
		// The phase Ok, created before the bad row, is gone again, so creation rolls back as a
		// whole.
		assertNotFound(NOUN_BASE + "/Short/N/Ok", START);
	}

	@Test
	public void failedNounIsNamedByItsPath() {
		// The noun X clashes with the event X already under N.
		SensorTree t = tree("Clash", new Object[][] {
				{"", "N", NOUN_STR}, {"N", "X", EVENT_STR, "d"}, {"N", "X", NOUN_STR}});
		NounCreationException e = assertThrows(NounCreationException.class,
				() -> metrics.createAllDefaultSensors(t));
		// The failing noun is named by its full path NOUN_BASE/Clash/N/X.
		assertEquals(NOUN_BASE + "/Clash/N/X", e.getMessage());
	}

	@Test
	public void failedPhaseKeepsItsCause() {
		// A top-level phase N clashes with the top-level noun N.
		SensorTree t = tree("Taken", new Object[][] {{"", "N", NOUN_STR}, {"", "N", PHASE_STR, "d"}});
		assertNotNull(assertThrows(SensorCreationException.class,
				() -> metrics.createAllDefaultSensors(t)).getCause());
	}

	@Test
	public void deletedProfileFailsLaterActions() throws Exception {
		SensorTree t = tree("Gone", new Object[][] {{"", "N", NOUN_STR}, {"N", "P", PHASE_STR, "d"}});
		String path = NOUN_BASE + "/Gone/N/P";
		metrics.createAllDefaultSensors(t);
		// a tree without a name is the profile "/IAM/Recon/"; removing it leaves the others
		SensorTree unnamed = new ReconUISensorTree();
		metrics.createAllDefaultSensors(unnamed);
		metrics.deleteProfileSensors(unnamed);
		// The Gone tree's phase still answers START after the unnamed profile is deleted.
		metrics.sensorAction(path, START, null);
		metrics.deleteProfileSensors(t);
		assertNotFound(path, STOP);
		// A second delete of the same profile throws.
		assertThrows(RuntimeException.class, () -> metrics.deleteProfileSensors(t));
	}
}
