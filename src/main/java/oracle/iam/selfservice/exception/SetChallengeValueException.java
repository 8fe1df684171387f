package oracle.iam.selfservice.exception;

public class SetChallengeValueException extends Exception {
}
