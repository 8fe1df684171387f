package Thor.API.Exceptions;

public class tcRequestInvalidException extends Exception {
}
