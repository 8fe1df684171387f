/*
 * Checks XMLSchemaValidator with a schema loaded from the classpath and from the metadata store: a
 * valid document passes and an invalid one raises SAXParseException. When a handler is supplied,
 * errors go to the handler instead. A missing schema in either place gives
 * XMLSchemaNotFoundException.
 */
package oracle.iam.platform.utils.schema;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;

import org.junit.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSchemaValidatorTest {

	/**
	 * Wraps literal text as an XML source, so no files are needed.
	 */
	private static Source doc(String text) {
		return new StreamSource(new StringReader(text));
	}

	/**
	 * The two documents differ only in the item's text, so the failure must come from the schema's
	 * rule for that content.
	 */
	private static void check(XMLSchemaValidator validator) throws Exception {
		validator.validate(doc("<item>7</item>"));
		assertThrows(SAXParseException.class, () -> validator.validate(doc("<item>x</item>")));
	}

	@Test
	public void schemaFromClasspath() throws Exception {
		check(new XMLSchemaValidator("schema/item.xsd"));
		List<SAXParseException> errors = new ArrayList<SAXParseException>();
		// The handler's error method collects instead of throwing, so validate returns normally
		// and the error ends up in the list.
		new XMLSchemaValidator("schema/item.xsd", new DefaultHandler() {
			public void error(SAXParseException e) {
				errors.add(e);
			}
		}).validate(doc("<item>x</item>"));
		assertFalse(errors.isEmpty());
	}

	@Test
	public void schemaFromMetadataStore() throws Exception {
		PlatformTestSupport.boot();
		// Copies the classpath schema into the store under /test/schema, so the directory-and-name
		// constructor finds the same schema there.
		Platform.getMDSInstance().getStore().write("/test/schema/item.xsd",
		        new String(getClass().getResourceAsStream("/schema/item.xsd").readAllBytes(), StandardCharsets.UTF_8));
		check(new XMLSchemaValidator("/test/schema", "item.xsd"));
	}

	@Test
	public void absentSchema() {
		assertThrows(XMLSchemaNotFoundException.class, () -> new XMLSchemaValidator("schema/absent.xsd"));
		// The classpath case runs before boot; the metadata-store lookup needs the platform up.
		PlatformTestSupport.boot();
		assertThrows(XMLSchemaNotFoundException.class, () -> new XMLSchemaValidator("/test/schema", "absent.xsd"));
	}
}
