package Thor.API.Exceptions;

public class tcDuplicateUserException extends Exception {
}
