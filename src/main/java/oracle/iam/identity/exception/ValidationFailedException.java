package oracle.iam.identity.exception;

public class ValidationFailedException extends Exception {
}
