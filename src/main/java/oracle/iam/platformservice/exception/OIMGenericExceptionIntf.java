package oracle.iam.platformservice.exception;

/**
 * An exception that names its message by an error code with the parameters of that message.
 */
public interface OIMGenericExceptionIntf {

	String getErrorCode();

	String[] getParameters();
}
