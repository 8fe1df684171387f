// Stand-in for the metadata library's QueryFactory.
package oracle.mds.query;

import oracle.mds.core.MDSInstance;

public class QueryFactory {

	public static DocumentQuery createDocumentQuery(MDSInstance instance, NameCondition condition) {
		return new DocumentQuery(instance, condition);
	}
}
