// Stand-in for the metadata library's ConditionFactory.
package oracle.mds.query;

public class ConditionFactory {

	/** Documents named docName in folderPath. */
	public static NameCondition createNameCondition(String folderPath, String docName, boolean flag) {
		return new NameCondition(folderPath, docName, flag);
	}
}
