package oracle.iam.reconciliation.metrics.exceptions;

/**
 * This exception is thrown when the sensor is not found
 * 
 */
public class SensorNotFoundException extends ReconMetricsException {

    /**
     * Constructor to create this exception class
     */
    public SensorNotFoundException() {}

    /**
     * Constructor with message to create this exception class
     *
     * @param msg
     */
    public SensorNotFoundException(String msg) {
        // The message is passed up unchanged, so callers read it back through getMessage.
        super(msg);
    }
}
