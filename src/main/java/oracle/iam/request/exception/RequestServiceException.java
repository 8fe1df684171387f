package oracle.iam.request.exception;

public class RequestServiceException extends Exception {
}
