package oracle.iam.selfservice.exception;

public class ValidationFailedException extends Exception {
}
