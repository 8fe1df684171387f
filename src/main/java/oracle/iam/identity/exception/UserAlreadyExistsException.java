package oracle.iam.identity.exception;

public class UserAlreadyExistsException extends Exception {
}
