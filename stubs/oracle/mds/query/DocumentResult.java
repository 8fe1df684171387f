// Stand-in for the metadata library's DocumentResult: one document found by a query.
package oracle.mds.query;

import oracle.mds.core.MOName;

public class DocumentResult {
	private final MOName name;

	DocumentResult(MOName name) {
		this.name = name;
	}

	public MOName getMOName() {
		return name;
	}
}
