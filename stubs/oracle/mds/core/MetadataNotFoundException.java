// Stand-in for the metadata library's exception for a document that is not in the store.
package oracle.mds.core;

public class MetadataNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public MetadataNotFoundException(String path) {
		super(path);
	}
}
