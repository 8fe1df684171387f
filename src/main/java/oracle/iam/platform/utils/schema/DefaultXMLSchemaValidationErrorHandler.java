/*
 * SAX error handler for schema validation: warnings are logged with their exception to this
 * package's logger, while errors and fatal errors are rethrown.
 */
package oracle.iam.platform.utils.schema;

import java.util.logging.Level;

import oracle.iam.platform.utils.logging.SuperLogger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Errors end the validation; warnings are logged.
 */
public class DefaultXMLSchemaValidationErrorHandler implements ErrorHandler {

	public void warning(SAXParseException e) {
		SuperLogger.getLogger().log(Level.WARNING, e.getMessage(), e);
	}

	/**
	 * Rethrowing stops parsing at the first error.
	 */
	public void error(SAXParseException e) throws SAXParseException {
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXParseException {
		throw e;
	}
}
