// Stand-in for the metadata library's store base: XML documents kept as text under absolute paths.
package oracle.mds.persistence;

import java.util.List;

/**
 * A document store. Paths are absolute ("/a/b.xml"); failures of the medium are unchecked.
 */
public abstract class MetadataStore {

	/** The document's text, or null when there is none at that path. */
	public abstract String read(String path);

	/** Creates or replaces the document at the path. */
	public abstract void write(String path, String content);

	/** The paths of all documents, sorted. */
	public abstract List<String> list();
}
