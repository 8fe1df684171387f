// Stand-in for the metadata library's MetadataObject: one stored XML document.
package oracle.mds.core;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class MetadataObject {
	private final MOReference ref;
	private final String content;

	MetadataObject(MOReference ref, String content) {
		this.ref = ref;
		this.content = content;
	}

	public MOReference getReference() {
		return ref;
	}

	/** Parses the stored text, namespace-aware; a document that is not well-formed is an IllegalStateException. */
	public Document getDocument() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
		} catch (Exception e) {
			throw new IllegalStateException(ref.path, e);
		}
	}
}
