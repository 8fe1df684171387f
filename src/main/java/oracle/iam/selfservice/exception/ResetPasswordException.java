package oracle.iam.selfservice.exception;

public class ResetPasswordException extends Exception {
}
