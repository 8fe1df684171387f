package oracle.iam.reconciliation.metrics.exceptions;

/**
 * This exception is thrown when invalid sensor array is being attempted to be added to the noun while creating/modifying/deleting a noun.
 * 
 */
public class InvalidSensorArrayException extends ReconMetricsException {

    /**
     * Constructor to create this exception class
     */
    public InvalidSensorArrayException() {}
    
    /**
     * Constructor with message to create this exception class
     *
     * @param msg
     */
    public InvalidSensorArrayException(String msg) {
        // The message is passed up unchanged, so callers read it back through getMessage.
        super(msg);
    }
}
