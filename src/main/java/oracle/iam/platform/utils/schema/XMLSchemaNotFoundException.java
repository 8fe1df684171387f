package oracle.iam.platform.utils.schema;

/**
 * The schema to validate against was found neither on the classpath nor in the metadata store.
 */
public class XMLSchemaNotFoundException extends Exception {

	public XMLSchemaNotFoundException() {
	}

	public XMLSchemaNotFoundException(Throwable cause) {
		super(cause);
	}
}
