package oracle.iam.reconciliation.metrics.exceptions;

/**
 * This exception is thrown when the sensor is not being able to be created due to data validation issues 
 * 
 */
public class SensorCreationException extends ReconMetricsException {

    /**
     * Constructor to create this exception class
     */
    public SensorCreationException() {}

    /**
     * Constructor with message to create this exception class
     *
     * @param msg
     */
    public SensorCreationException(String msg) {
        // The message is passed up unchanged, so callers read it back through getMessage.
        super(msg);
    }

    /**
     * Constructor with message and cause to create this exception class
     * 
     * @param msg
     * @param cause 
     */
    public SensorCreationException(String msg, Throwable cause) {
        // The validation failure is kept as the cause, so its stack trace is printed after this
        // one.
        super(msg, cause);
    }
}
