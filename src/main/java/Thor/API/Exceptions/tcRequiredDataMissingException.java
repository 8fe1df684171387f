package Thor.API.Exceptions;

public class tcRequiredDataMissingException extends Exception {
}
