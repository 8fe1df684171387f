package oracle.iam.reconciliation.metrics;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base Sensor Tree class, define the name of this class, which should be, in the context of Reconciliation,
 * consistent to the name and type of the LookupProfile from which these trees are attached to
 * 
 * 
 */
public abstract class SensorTree {



	/**
	 * TreeName becomes the path segment below NOUN_BASE, and TreeType is the noun type given to
	 * every noun created for this tree.
	 */
	private String TreeName;	// name of profile
    private String TreeType;	// type of profile -- customizable by the end use, such as
    // Employees, Customers, Trading Partners, etc.
    
    // this contains the overall structure of the
    // sensor tree
    private Object[][] SensorTreeMatrix;
    private ResourceBundle MetricsBundle;	// resource bundle for locale-specific strings
    private Locale SensorsLocale;		// local property for the sensors used for localizing the names
    
    
    // constructors
    
    public SensorTree()
    {
            super();
            // Constructors without a name leave TreeName as "", which makes the profile path
            // "/IAM/Recon/".
            SensorTreeMatrix = null;
            TreeName = "";
            TreeType = "";
            SensorsLocale = java.util.Locale.getDefault();
    }
    
    public SensorTree(Object[][] sensorMatrix)
    {
            super();
            SensorTreeMatrix = sensorMatrix;
            TreeName = "";
            TreeType = "";
            SensorsLocale = java.util.Locale.getDefault();
    }
       
    
    public SensorTree(String name, String type)
    {
            super();
            SensorTreeMatrix = null;
            TreeName = name;
            TreeType = type;
            SensorsLocale = java.util.Locale.getDefault();
    }

    public SensorTree(Object[][] sensorMatrix, String name, String type)
    {
            super();
            SensorTreeMatrix = sensorMatrix;
            TreeName = name;
            TreeType = type;
            SensorsLocale = java.util.Locale.getDefault();
    }
    
    public SensorTree(Locale loc)
    {
            super();
            SensorTreeMatrix = null;
            TreeName = "";
            TreeType = "";
            SensorsLocale = loc;
    }
    
    public SensorTree(Object[][] sensorMatrix, Locale loc)
    {
            super();
            SensorTreeMatrix = sensorMatrix;
            TreeName = "";
            TreeType = "";
            SensorsLocale = loc;

    }
    
    public SensorTree(String name, String type, Locale loc)
    {
           super();
           SensorTreeMatrix = null;
           TreeName = name;
           TreeType = type;
           SensorsLocale = loc;
    }
    
    public SensorTree(Object[][] sensorMatrix, String name, String type, Locale loc)
    {
            super();
            SensorTreeMatrix = sensorMatrix;
            TreeName = name;
            TreeType = type;
            SensorsLocale = loc;
    }
    

    // meant to be overriden by derivative of this class
    public Object[][] createDefaultSensorTreeMatrix() { return null; }
    
    
    
    
public void setTreeName(String treeName) {
	TreeName = treeName;
}

public String getTreeName() {
	return TreeName;
}

public void setTreeType(String treeType) {
	TreeType = treeType;
}

public String getTreeType() {
	return TreeType;
}



/**
 * Stored by reference, so ReconMetrics reads this same array when SENSORS is unset.
 */
public void setSensorTreeMatrix(Object[][] sensorTreeMatrix) {
	SensorTreeMatrix = sensorTreeMatrix;
}



public Object[][] getSensorTreeMatrix() {
	return SensorTreeMatrix;
}

public void setMetricsBundle(ResourceBundle metricsBundle) {
	MetricsBundle = metricsBundle;
}

public ResourceBundle getMetricsBundle() {
	return MetricsBundle;
}

public void setSensorsLocale(Locale sensorsLocale) {
	SensorsLocale = sensorsLocale;
}

public Locale getSensorsLocale() {
	return SensorsLocale;
}

    
}
