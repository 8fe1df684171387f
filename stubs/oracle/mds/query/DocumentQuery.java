// Stand-in for the metadata library's DocumentQuery: the documents of an instance that meet a condition.
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOName;

public class DocumentQuery {
	private final MDSInstance instance;
	private final NameCondition condition;

	DocumentQuery(MDSInstance instance, NameCondition condition) {
		this.instance = instance;
		this.condition = condition;
	}

	/** The matches in path order. */
	public Iterator<DocumentResult> execute() {
		List<DocumentResult> results = new ArrayList<DocumentResult>();
		for (String path : instance.getStore().list())
			if (condition.matches(path))
				results.add(new DocumentResult(new MOName(path)));
		return results.iterator();
	}
}
