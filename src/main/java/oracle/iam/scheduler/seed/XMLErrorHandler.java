package oracle.iam.scheduler.seed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validation of the task file: warnings go to SeedSchedulerValidation.log in the log folder; errors
 * are thrown, so an invalid file is not seeded.
 */
public class XMLErrorHandler implements ErrorHandler {

	private final String logDir;

	public XMLErrorHandler(String logDir) {
		this.logDir = logDir;
	}

	public void warning(SAXParseException e) throws SAXException {
		try (FileWriter w = new FileWriter(new File(logDir, "SeedSchedulerValidation.log"), true)) {
			w.write("line " + e.getLineNumber() + ": " + e.getMessage() + "\n");
		} catch (IOException io) {
			throw new SAXException(io);
		}
	}

	public void error(SAXParseException e) throws SAXException {
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		throw e;
	}
}
