package oracle.iam.request.exception;

public class InvalidRequestException extends Exception {
}
