package oracle.iam.reconciliation.metrics.exceptions;

/**
 * Base reconciliation metrics exception class
 * 
 */
public class ReconMetricsException extends Exception {

    /**
     * Constructor to create a base exception class
     */
    public ReconMetricsException() {}

    /**
     * Constructor to create a base exception class with message
     * 
     * @param msg
     */
    public ReconMetricsException(String msg) {
        // The message is stored by Exception and returned by getMessage.
        super(msg);
    }

    /**
     * Constructor to create a base exception class with message & cause
     * 
     * @param msg
     * @param cause
     */
    public ReconMetricsException(String msg, Throwable cause) {
        // The cause is kept, so its stack trace is printed together with this exception's.
        super(msg, cause);
    }

    /**
     * Constructor to create a base exception class with cause
     * 
     * @param cause
     */
    public ReconMetricsException(Throwable cause) {
        // With only a cause, the message becomes the cause's toString, or null when the cause is
        // null.
        super(cause);
    }
}
