package oracle.iam.reconciliation.metrics;

import oracle.iam.reconciliation.metrics.exceptions.ReconMetricsException;

/**
 * deleteProfileSensors throws unchecked exceptions. This lets createAllDefaultSensors catch them
 * during rollback and still throw its own checked exception.
 */
public interface ReconMetricsIntf {

	// create a noun with an explicitly-defined Noun name
	public abstract boolean createNoun(String path, String Type);

	// create a Noun below the default noun base using the current noun path
	public abstract boolean createNoun();

	// create sensor declares no checked exceptions; anything thrown comes
	// either from the DMS Metrics framework itself or is a RunTime Exception
	public void createSensor() throws RuntimeException;

	// Invokes a sensor action (DMS Metrics call)
	public void sensorAction(String sensorPath, byte Actn, Object newVal) throws ReconMetricsException;

	// Invokes a sensor action on the current sensor path (DMS Metrics call)
	public void sensorAction(byte Actn, Object newVal) throws ReconMetricsException;

	// creates a default set of sensors for Reconciliation
	public void createAllDefaultSensors(SensorTree defaultTree) throws ReconMetricsException;
	
	/**
	 * Removes all nodes below the profile node of the given tree
	 * 
	 * @param defaultTree
	 * 			the tree whose profile node is removed
	 * 
	 */
	public void deleteProfileSensors(SensorTree defaultTree) throws RuntimeException;

		
}
