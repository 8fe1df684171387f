/*
 * Supplies the default sensor matrix for reconciliation UI instrumentation, which
 * ReconMetrics.createAllDefaultSensors walks row by row to build nouns and phase sensors under the
 * tree's profile noun. Each constructor delegates to SensorTree. Only the no-argument and (name,
 * type) constructors fill in the default matrix; the others keep the matrix passed in, or leave it
 * null, so a caller must set one with setSensorTreeMatrix before building sensors.
 */
package oracle.iam.reconciliation.metrics;

import java.util.Locale;

import oracle.iam.reconciliation.resources.LRB;

/**
 * Default sensor tree specification for Reconciliation UI Instrumentation
 * 
 */
public class ReconUISensorTree extends SensorTree {



    /**
     * Name and type stay empty here, so createAllDefaultSensors builds the profile noun at
     * "/IAM/Recon" + "/" + "", giving "/IAM/Recon/".
     */
    public ReconUISensorTree()
    {
            super();
            this.setSensorTreeMatrix(createDefaultSensorTreeMatrix());
    }
    
    public ReconUISensorTree(Object[][] sensorMatrix)
    {
            super(sensorMatrix);
    }
    
    public ReconUISensorTree(Object[][] sensorMatrix, String name, String type)
    {
            super(sensorMatrix, name, type);
    }
    
    /**
     * The name becomes the profile noun; for example, "EventManagement" gives a base path of
     * "/IAM/Recon/EventManagement".
     */
    public ReconUISensorTree(String name, String type)
    {
            super(name, type);
            this.setSensorTreeMatrix(createDefaultSensorTreeMatrix());
    }

    public ReconUISensorTree(Locale loc)
    {
            super(loc);
    }
    
    public ReconUISensorTree(Object[][] sensorMatrix, Locale loc)
    {
            super(sensorMatrix, loc);
    }
    
    public ReconUISensorTree(Object[][] sensorMatrix, String name, String type, Locale loc)
    {
            super(sensorMatrix, name, type, loc);
    }

    public ReconUISensorTree(String name, String type, Locale loc)
    {
            super(name, type, loc);
    }
    
    // creates the default matrix for the UI and search sensors,
    // containing the name of the parent, then the names of all children sensors and their types
    // as well as a description
    //
    public Object[][] createDefaultSensorTreeMatrix()
    {
            // Each NOUN row with an empty parent must come before the PHASE rows under it, because
            // createAllDefaultSensors finds the parent with Noun.get. If the parent is missing, it
            // removes the profile and throws NounNotFoundException. NOUN rows need only three
            // columns. Sensor rows need a description at index 3, or an
            // InvalidSensorArrayException follows. For example, the "UI"/"CanonicPrepLtcy" row
            // creates a phase sensor under "/IAM/Recon/EventManagement/UI".
            final Object[][] tmpAry =
            {
                    {"", ReconMetricsConstants.RECON_UI_UISTR , ReconMetricsConstants.NOUN_STR },
                    {ReconMetricsConstants.RECON_UI_UISTR, "CanonicPrepLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012510")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "LookupVisitPrepLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012511")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "TotalLookupLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012512")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetLinkedAccountLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012513")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetLinkedUserLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012514")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetLinkedOrgLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012515")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetAttribDetailsLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012516")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetUsrMatchLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012517")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetActMatchLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012518")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetHistLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012519")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetOrgMatchLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012520")},
                    {ReconMetricsConstants.RECON_UI_UISTR, "GetLinkedRoleMemLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012523")},

                    {"", ReconMetricsConstants.RECON_UI_SRCHSTR , ReconMetricsConstants.NOUN_STR },
                    {ReconMetricsConstants.RECON_UI_SRCHSTR, "SrchLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012521")},
                    {ReconMetricsConstants.RECON_UI_SRCHSTR, "FilterLtcy", ReconMetricsConstants.PHASE_STR, LRB.DEFAULT.getString("IAM-5012522")},

            };
            // Each call builds a new array and looks up the descriptions from the resource bundle
            // again.
            return tmpAry;
    }
    
    
    

}
