package oracle.iam.selfservice.exception;

public class UserLookupException extends Exception {
}
