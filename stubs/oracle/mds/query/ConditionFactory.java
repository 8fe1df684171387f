// Stand-in for the metadata library's ConditionFactory.
package oracle.mds.query;

public class ConditionFactory {

	/** Documents named docName in folderPath and, when subfolders is true, in the folders below it. */
	public static NameCondition createNameCondition(String folderPath, String docName, boolean subfolders) {
		return new NameCondition(folderPath, docName, subfolders);
	}
}
