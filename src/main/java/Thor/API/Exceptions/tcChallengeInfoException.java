package Thor.API.Exceptions;

public class tcChallengeInfoException extends Exception {
}
