package oracle.iam.request.exception;

public class InvalidRequestDataException extends Exception {
}
