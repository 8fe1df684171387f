// Stand-in for the metadata library's MOName: the absolute path of a document.
package oracle.mds.core;

public class MOName {
	final String path;

	public MOName(String path) {
		this.path = path;
	}

	public MDSReference getMDSReference() {
		return new MDSReference(path);
	}
}
