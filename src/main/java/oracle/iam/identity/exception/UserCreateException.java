package oracle.iam.identity.exception;

public class UserCreateException extends Exception {
}
