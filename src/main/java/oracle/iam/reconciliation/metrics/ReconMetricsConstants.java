package oracle.iam.reconciliation.metrics;

/**
 * sensorAction switches on the action codes 0 to 4, and createSensor switches on the type codes 5
 * to 7.
 */
public class ReconMetricsConstants  {

	// used in sensorAction() to identify the type of action to take place on the DMS Metrics
	public static final byte OCCURED = 0;
	public static final byte UPDATE = 1;
	public static final byte START = 2;
	public static final byte STOP = 3;
	public static final byte ABORT = 4;

	// used in createSensor() to identify the type of sensor to create, or deal with
	public static final byte EVENT = 5;
	public static final byte STATE = 6;
	public static final byte PHASE = 7;

	// string values used in the SENSORS[][] array to identify the entry type
	public static final String EVENT_STR = "EVENT";
	public static final String STATE_STR = "STATE";
	public static final String PHASE_STR = "PHASE";
	public static final String NOUN_STR = "NOUN";

	public static final byte PROVISION = 8;
	public static final byte SYNC = 9;
	
	// default Noun path prefix
	public static final String NOUN_BASE = "/IAM/Recon";

	// reconciliation UI tree specific constants
	public static final String RECON_UI_TREENAME = "EventManagement";
	public static final String RECON_UI_TREETYPE = "IAM_Reconciliation";
	public static final String RECON_UI_UISTR = "UI";
	public static final String RECON_UI_SRCHSTR = "SEARCH";

}
