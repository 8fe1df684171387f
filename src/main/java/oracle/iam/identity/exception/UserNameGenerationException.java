package oracle.iam.identity.exception;

public class UserNameGenerationException extends Exception {
}
