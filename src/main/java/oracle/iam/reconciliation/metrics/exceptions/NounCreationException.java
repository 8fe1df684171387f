package oracle.iam.reconciliation.metrics.exceptions;

/**
 * This exception is thrown when Noun is not being able to be created due to issues in data supplied for the new noun
 * 
 */
public class NounCreationException extends ReconMetricsException {

    /**
     * Constructor to create this exceptions class
     */
    public NounCreationException() {}

    /**
     * Constructor with message to create this exception class
     *
     * @param msg
     */
    public NounCreationException(String msg) {
        // The message is passed up unchanged, so callers read it back through getMessage.
        super(msg);
    }

    /**
     * Constructor with message & cause to create this exception class
     *
     * @param msg
     * @param cause 
     */
    public NounCreationException(String msg, Throwable cause) {
        // The underlying failure is kept as the cause, so its stack trace is printed after this
        // one.
        super(msg, cause);
    }
}
