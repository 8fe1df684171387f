package oracle.iam.reconciliation.metrics.exceptions;

/**
 * This exception is thrown when Noun is not found
 * 
 */
public class NounNotFoundException extends ReconMetricsException {

    /**
     * Constructor to create this exceptions class
     */
    public NounNotFoundException() {}

    /**
     * Constructor with message to create this exception class
     *
     * @param msg
     */
    public NounNotFoundException(String msg) {
        // The message is passed up unchanged, so callers read it back through getMessage.
        super(msg);
    }
}
