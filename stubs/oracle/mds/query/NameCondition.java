// Stand-in for the metadata library's NameCondition: a document name within a folder.
package oracle.mds.query;

public class NameCondition {
	private final String folder;
	private final String docName;

	/** The flag has no effect: the name is looked for in that folder only. */
	NameCondition(String folderPath, String docName, boolean flag) {
		this.folder = folderPath.endsWith("/") ? folderPath : folderPath + "/";
		this.docName = docName;
	}

	boolean matches(String path) {
		int slash = path.lastIndexOf('/');
		String parent = path.substring(0, slash + 1);
		return path.substring(slash + 1).equals(docName) && parent.equals(folder);
	}
}
