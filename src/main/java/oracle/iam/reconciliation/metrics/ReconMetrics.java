package oracle.iam.reconciliation.metrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.State;
import oracle.iam.reconciliation.metrics.exceptions.InvalidSensorArrayException;
import oracle.iam.reconciliation.metrics.exceptions.NounCreationException;
import oracle.iam.reconciliation.metrics.exceptions.NounNotFoundException;
import oracle.iam.reconciliation.metrics.exceptions.ReconMetricsException;
import oracle.iam.reconciliation.metrics.exceptions.SensorCreationException;
import oracle.iam.reconciliation.metrics.exceptions.SensorNotFoundException;
import oracle.iam.reconciliation.resources.LRB;

/**
 * Wraps DMS nouns and sensors for reconciliation. While active is false, every create, delete and
 * action method does nothing, so setActive(true) must come first.
 */
public class ReconMetrics implements ReconMetricsIntf{

	private Locale CurrLocale;
	/**
	 * Defaults to false, so a new instance records nothing until setActive(true) is called.
	 */
	private boolean active;	// internal flag, used to activate or silence metrics
	private String NounPath;
	private byte SensorType;
	private String SensorID;
	private String SensorDescr;
	private byte SensorSignature;
	private String SensorUnits;
	private Noun CurrNoun; // used to track the currently active noun
	/**
	 * Keyed by sensor path. Only one START can be outstanding per path; a second START on the same
	 * path overwrites the earlier token.
	 */
	private HashMap<String, Long> PhaseTimeToken;
	/**
	 * Overrides the tree matrix in createAllDefaultSensors. It is cleared only after a full pass
	 * succeeds; if that method throws, the override stays set.
	 */
	private Object[][] SENSORS;
	private String DefaultNounBase;

	private String CurrSensorPath;
	


	// regular constructor -- assumes Locale is system default (desktop, server, etc.)

	
	public ReconMetrics() {
		this.CurrLocale = java.util.Locale.getDefault();
		DefaultNounBase = ReconMetricsConstants.NOUN_BASE;
		this.PhaseTimeToken = new HashMap<String, Long>();
	}

	
	// constructor using a custom locale

	public ReconMetrics(Locale loc) {
		this.CurrLocale = loc;
		DefaultNounBase = ReconMetricsConstants.NOUN_BASE;
		this.PhaseTimeToken = new HashMap<String, Long>();
	}
	
	
	// getters, setters, etc.

	public String getNounPath() {
		return NounPath;
	}

	public void setNounPath(String path) {
		this.NounPath = path;
	}

	public byte getSensorType() {
		return SensorType;
	}

	public void setSensorType(byte type) {
		this.SensorType = type;
	}

	public String getSensorID() {
		return SensorID;
	}

	public void setSensorID(String id) {
		this.SensorID = id;
	}

	public String getSensorDescr() {
		return SensorDescr;
	}


	public void setSensorDescr(String descr) {
		this.SensorDescr = descr;
	}
	
	public byte getSensorSignature() {
		return SensorSignature;
	}

	public void setSensorSignature(byte signature) {
		this.SensorSignature = signature;
	}


	
	public void setSensorUnits(String sensorUnits) {
		SensorUnits = sensorUnits;
	}

	
	public String getSensorUnits() {
		return SensorUnits;
	}



	/**
	 * The String[][] is held as Object[][] through array covariance. Rows are cast back to String
	 * when they are read.
	 */
	public void setSENSORS(String[][] sensors) {
		SENSORS = sensors;
	}


	
	public Object[][] getSENSORS() {
		return SENSORS;
	}

	
	public void setDefaultNounBase(String defaultNounBase) {
		DefaultNounBase = defaultNounBase;
	}


	public String getDefaultNounBase() {
		return DefaultNounBase;
	}

	
	public void setCurrSensorPath(String currSensorPath) {
		CurrSensorPath = currSensorPath;
	}

	
	public String getCurrSensorPath() {
		return CurrSensorPath;
	}
	

	/**
	 * creates a noun with an explicitly-defined Noun name and Noun Type
	 * 
	 * @return <b>true</b> if the noun was created<br>
	 *         <b>false</b> if the active flag is false (disabled) or if the path
	 *         is empty
	 */
	public boolean createNoun(String path, String Type) {
		boolean success = false;

		// A null path throws NullPointerException here. An empty path returns false and leaves
		// CurrNoun unchanged.
		if ((active) && (!path.equals(""))) {
			// This noun becomes the one createSensor attaches sensors to.
			CurrNoun = Noun.create(path, Type);
			success = true; // assume a successful operation if an exception didn't occur
		}
		return success;
	}



	/**
	 * creates a new Noun below the default noun base, using the
	 * current noun path that has been set
	 * 
	 * @return <b>true</b> if the noun was created<br>
	 *         <b>false</b> if the active flag is false (disabled) or if the path
	 *         is empty
	 */
	public boolean createNoun() {
		boolean success = false;

		// NounPath must be set first, since null throws here. For example, NounPath "UI" creates
		// "/IAM/Recon/UI".
		if ((active) && (!NounPath.equals(""))) {
			CurrNoun = Noun.create(DefaultNounBase + "/" + NounPath);
			success = true;
		}
		return success;
	}



	/**
	 * takes all the parameters of this class' different contributions and 
	 * performs a check on the type of sensor and then instantiates the
	 * instruments based upon that type
	 * 
	 */
	 
	public void createSensor() throws RuntimeException {
		if (active) // if the DMS wrapper is deactivated, do not create the sensor
		{
		    // Only EVENT, STATE and PHASE create anything. SensorType defaults to 0, which matches
		    // none of them, so an unset type does nothing.
		    switch (SensorType) {
		    case ReconMetricsConstants.EVENT: //EVENT
		        Event.create(CurrNoun, SensorID, SensorDescr);
		        break;
	
		    case ReconMetricsConstants.STATE: //STATE
		        State.create(CurrNoun, SensorID, SensorSignature, SensorUnits, SensorDescr); // the signature is passed as a byte
		        break;
		    
		    case ReconMetricsConstants.PHASE: //PHASE-EVENT
		        PhaseEvent.create(CurrNoun, SensorID, SensorDescr);
		        break;
	
		    default:
		        break;
		    }
		}
	}
	

	
	/**
	 * Invokes a sensor action without ever pulling in the instance parameter
	 * 
	 * @param sensorPath
	 * 					Path to the instance of the sensor to activate
	 * @param Actn
	 * 					Byte code describing the action that has to be activated against the Sensor
	 * @param newVal
	 * 					new value contributed for the sensor
	 * @throws ReconMetricsException 
	 */
	public void sensorAction(String sensorPath, byte Actn, Object newVal) throws ReconMetricsException {

		// Unknown action codes are ignored. newVal is only used by UPDATE.
		if (active) 
		{
			switch (Actn)
			{
			// In every case below, a NullPointerException from the DMS call is logged and rethrown
			// as SensorNotFoundException for the path.
			case ReconMetricsConstants.OCCURED: // Occured
				try
				{
					Event.occurred(sensorPath);
				} catch (NullPointerException npe) {
					ReconLog.LOGGER.log(Level.WARNING,"IAM-5012501",new Object[]{sensorPath});
					throw new SensorNotFoundException(sensorPath);
				}
				break;
				
			case ReconMetricsConstants.UPDATE: // State.Update
					try
					{
						State.update(sensorPath, newVal);
					} catch (NullPointerException npe2) {
						ReconLog.LOGGER.log(Level.WARNING,"IAM-5012501",new Object[]{sensorPath});
						throw new SensorNotFoundException(sensorPath);
					}
				  break;
				  
			case ReconMetricsConstants.START: // PhaseEvent.Start
					try
					{
						// The token is stored so that a later STOP or ABORT on the same path can
						// hand it back.
						PhaseTimeToken.put(sensorPath,	PhaseEvent.start(sensorPath));
					} catch (NullPointerException npe3) {
						ReconLog.LOGGER.log(Level.WARNING,"IAM-5012501",new Object[]{sensorPath});
						throw new SensorNotFoundException(sensorPath);
					}
				break;
			
			case ReconMetricsConstants.STOP: // PhaseEvent.Stop
					try
					{
						// A STOP without a prior START gets null from the map, so longValue throws
						// and this surfaces as SensorNotFoundException.
						PhaseEvent.stop(sensorPath,	PhaseTimeToken.get(sensorPath).longValue());
					} catch (NullPointerException npe4) {
						ReconLog.LOGGER.log(Level.WARNING,"IAM-5012501",new Object[]{sensorPath});
						throw new SensorNotFoundException(sensorPath);
					}
				    // The token is removed only after a successful stop; a failed stop leaves it
				    // in place.
				    PhaseTimeToken.remove(sensorPath);
				break;
				
			case ReconMetricsConstants.ABORT: // PhaseEvent.Abort
					try
					{
						PhaseEvent.abort(sensorPath, PhaseTimeToken.get(sensorPath).longValue());
					} catch (NullPointerException npe5) {
						ReconLog.LOGGER.log(Level.WARNING,"IAM-5012501",new Object[]{sensorPath});
						throw new SensorNotFoundException(sensorPath);
					}
				    PhaseTimeToken.remove(sensorPath);
				break;
			}
		}
	}

	
	
	/**
	 * Invokes a sensor action against the current sensor path
	 * 
	 * @param Actn
	 * 					Byte code describing the action that has to be activated against the Sensor
	 * @param newVal
	 * 					new value contributed for the sensor
	 * @throws ReconMetricsException 
	 */
	public void sensorAction(byte Actn, Object newVal) throws ReconMetricsException {
		try
		{
			sensorAction(CurrSensorPath, Actn, newVal);
			return;
		}
		catch (Exception re)
		{
			// Every failure, including SensorNotFoundException, is wrapped once more in
			// ReconMetricsException with the current path.
			ReconLog.LOGGER.log(Level.INFO,"IAM-5012501",new Object[] {CurrSensorPath});
			throw new ReconMetricsException(CurrSensorPath , re);
		}
	}
	

	
	/**
	 * Creates Noun and Sensor structure for a default instrumentation
	 * based on the infomatrix passed in. The tree's matrix is only used
	 * if the SENSORS array has not been set; SENSORS is cleared afterwards
	 * 
	 * @param defaultTree
	 * 			Default SensorTree to be used as this is important
	 * 			as the Default Sensor Tree is usually in its own
	 * 			category, such as Reconciliation
	 * 
	 * The sensor array is laid out as follows:<br>
	 * parent path (appended to the noun base), sensor or noun name, type
	 * (NOUN, EVENT, STATE or PHASE), description, and for STATE sensors
	 * the signature and units<br>
	 * <br>Ex.<br>"UI", "CanonicPrepLtcy", "PHASE", description<br>
	 * An empty parent path places the entry directly below the profile noun
	 *
	 */
	public void createAllDefaultSensors(SensorTree defaultTree) throws ReconMetricsException {
		
		if (active)
		{
			ReconLog.LOGGER.entering(this.getClass().getName(), "createAllDefaultSensors");
			
			String ProfileName = defaultTree.getTreeName();
			String ProfType = defaultTree.getTreeType();
			// For example, NOUN_BASE "/IAM/Recon" and tree name "EventManagement" give
			// "/IAM/Recon/EventManagement".
			String basePath = DefaultNounBase + "/" + ProfileName;
			
			// create the parent path first 
			try
			{
				 createNoun(basePath,ProfType);
			}
			catch (Exception e)
			{
				ReconLog.LOGGER.log(Level.INFO,"IAM-5012502",new Object[]{basePath, e.getMessage()});
				throw new NounCreationException(basePath, e);
			}

			// based on the matrix specified in the SensorTree, create the appropriate Path/NounName and sensors  
			// in a nested fashion that creates the same structure
			if (SENSORS == null) 	// allows the Sensor Structure to be overriden manually
				SENSORS = defaultTree.getSensorTreeMatrix();
			
			// Rows run in array order. A NOUN row must come before any sensor rows under it,
			// because sensor rows look up their noun with Noun.get and fail if it is not there
			// yet.
			for (int i = 0; i < SENSORS.length; i++)
			{
				String currPath = new String(); // holds the concatenated string

				// An empty column 0 attaches the row directly to the profile noun. For example,
				// {"UI", "CanonicPrepLtcy", "PHASE", d} gives currPath
				// "/IAM/Recon/EventManagement/UI".
				if (!SENSORS[i][0].equals(""))
				{
					currPath = basePath + "/" + SENSORS[i][0];
				}
				else
				{
					currPath = basePath;
				}

				// Each row needs at least three columns. A type string that matches none of the
				// four constants skips the row.
				String rwType  = (String) SENSORS[i][2];
					
				// Create nouns
				if (rwType.equals(ReconMetricsConstants.NOUN_STR))
				{
					try
					{
						 // For example, {"", "UI", "NOUN"} creates "/IAM/Recon/EventManagement/UI"
						 // with the tree type.
						 createNoun(currPath + "/" + SENSORS[i][1],ProfType);
					}
					catch (Exception e)
					{
						ReconLog.LOGGER.log(Level.INFO,"IAM-5012503",new Object[]{currPath + "/" + SENSORS[i][1]});

						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				// On any failure the whole profile noun is destroyed before throwing,
			  				// so no partial tree stays registered. A failed cleanup is only logged
			  				// or appended to the message.
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				ReconLog.LOGGER.log(Level.INFO,"IAM-5012504",new Object[]{re.getMessage()});
			  			}
			  			throw new NounCreationException(currPath + "/" + SENSORS[i][1], e);
					}
				}
				
				if (rwType.equals(ReconMetricsConstants.EVENT_STR))
				{
					// Sensor rows reset CurrNoun so that createSensor attaches to this path. The
					// Sensor* fields keep the values of the last row processed.
					CurrNoun = Noun.get(currPath);
					if (CurrNoun == null) 	// if it wasn't found
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012505", currPath));
						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
						throw new NounNotFoundException(Msg.toString());
					}
					
					SensorType = ReconMetricsConstants.EVENT;
					// now retrieve the sensor id and description from the matrix row
					try
					{
						// Column 3 is required. A shorter row raises
						// ArrayIndexOutOfBoundsException, which ends up as
						// InvalidSensorArrayException.
						SensorID = (String) SENSORS[i][1];
						SensorDescr = (String) SENSORS[i][3];
					} catch (IndexOutOfBoundsException ae) 
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012506", ProfileName));

						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new InvalidSensorArrayException(Msg.toString());
					}
					
					try
					{
						createSensor();
					} catch (Exception e)
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012507", SensorID));
						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new SensorCreationException(Msg.toString(),e);
					}
				} // end of Event.Create handling
	
				
				if (rwType.equals(ReconMetricsConstants.STATE_STR))
				{
					CurrNoun = Noun.get(currPath);
					if (CurrNoun == null)   // if it wasn't found
					{
						StringBuffer Msg = new StringBuffer (LRB.DEFAULT.getString("IAM-5012505", currPath));

						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
						throw new NounNotFoundException(Msg.toString());
					}
	
					try
					{
						SensorType = ReconMetricsConstants.STATE;
						SensorID = (String) SENSORS[i][1];
						SensorDescr = (String) SENSORS[i][3];
						// this is a little unwieldy since the Signature is a BYTE
						// but the data types are specified as strings such as INTEGER BYTE, DOUBLE, etc.
						// so we have to convert to a byte value
						String signature = (String) SENSORS[i][4];
						// Any other string leaves SensorSignature at its previous value, either
						// from an earlier row or the default 0.
						if (signature.equals("OBJECT")) SensorSignature = 5;
						if (signature.equals("DOUBLE")) SensorSignature = 1;
						if (signature.equals("LONG")) SensorSignature = 2;
						if (signature.equals("INTEGER")) SensorSignature = 3;
						// STATE rows therefore need six columns: path, name, type, description,
						// signature and units.
						SensorUnits = (String) SENSORS[i][5];
					}
					catch (IndexOutOfBoundsException ae)
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012506", ProfileName));
						
						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new InvalidSensorArrayException(Msg.toString());
					}
					
					try
					{
						createSensor();
					} catch (Exception e)
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012507", SensorID));
						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new SensorCreationException(Msg.toString(),e);
					}		
				} // end of State handling
	
				if (rwType.equals(ReconMetricsConstants.PHASE_STR))
				{
					CurrNoun = Noun.get(currPath);
					if (CurrNoun == null)   // if it wasn't found
					{
						StringBuffer Msg = new StringBuffer (LRB.DEFAULT.getString("IAM-5012505", currPath));

						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new NounNotFoundException(Msg.toString());
					}
	
					try
					{
						SensorType = ReconMetricsConstants.PHASE;
						SensorID = (String) SENSORS[i][1];
						SensorDescr = (String) SENSORS[i][3];
					}
					catch (IndexOutOfBoundsException ae)
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012506", ProfileName));
						
						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new InvalidSensorArrayException(Msg.toString());
					}
					
					try
					{
						createSensor();
					} catch (Exception e)
					{
						StringBuffer Msg = new StringBuffer(LRB.DEFAULT.getString("IAM-5012507", SensorID));
						// since we failed to create everything, remove any nodes we've created and THEN throw an exception
			  			try {
			  				deleteProfileSensors(defaultTree);
			  			} catch (RuntimeException re) {
			  				Msg = Msg.append("\n")
			  						.append(LRB.DEFAULT.getString("IAM-5012504",re.getMessage()))
			  						.append(LRB.DEFAULT.getString("IAM-5012508"))
			  						.append(ProfileName);
			  			}
			  			
		  				throw new SensorCreationException(Msg.toString(),e);
					}	
				} // end of PhaseEvent.Create handling
			} // end of For next loop (outer)
			// After this, a later call falls back to the tree's matrix unless setSENSORS is called
			// again.
			SENSORS = null;
		}
	} // end of createAllDefaultSensors() method

	
	/**
	 * Removes all nodes below the highest node specified in basePath
	 * which is the profile name
	 * 
	 * @param defaultTree
	 * 			Default SensorTree to be used as this is important
	 * 			as the Default Sensor Tree is usually in its own
	 * 			category, such as Reconciliation
	 */
	public void deleteProfileSensors(SensorTree defaultTree) throws RuntimeException
	{
		// A missing profile noun (null from Noun.get) and any destroy failure both surface as a
		// RuntimeException naming the path and the profile.
		if (active)
		{
			String ProfileName = defaultTree.getTreeName();
			String nounpath = DefaultNounBase + "/" + ProfileName;
			try
			{
				// remove entire namespace path
				// by acquiring the node and destroying it
				Noun delNoun = Noun.get(nounpath);
				delNoun.destroy();
			}
			catch (Exception e)
			{
				throw new RuntimeException(LRB.DEFAULT.getString("IAM-5012504", nounpath, ProfileName));
				
			}
		}
	}

	

	// accessors: getters and setters

	public void setCurrLocale(Locale CurrLocale) {
		this.CurrLocale = CurrLocale;
	}

	public Locale getCurrLocale() {
		return CurrLocale;
	}


	
	/**
	 * Must be set to true before any noun, sensor or action call has an effect.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	
	
	public boolean isActive() {
		return active;
	}
	
}
