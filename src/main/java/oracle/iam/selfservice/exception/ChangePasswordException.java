package oracle.iam.selfservice.exception;

public class ChangePasswordException extends Exception {
}
