// Stand-in for the metadata library's MOReference: what a session loads a document by.
package oracle.mds.core;

public class MOReference {
	final String path;

	MOReference(String path) {
		this.path = path;
	}

	public MOName getMOName() {
		return new MOName(path);
	}
}
