// Stand-in for the metadata library's MDSReference: a reference to a document by its path.
package oracle.mds.core;

public class MDSReference {
	final String path;

	MDSReference(String path) {
		this.path = path;
	}

	public MOReference getMOReference() {
		return new MOReference(path);
	}
}
