package oracle.iam.callbacks.common;

/** No callback invocation has the correlation id. */
public class NoSuchCallbackException extends Exception {
}
