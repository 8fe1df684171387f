/*
 * Holds the entities that a search or list found, plus a status and an optional cause; the base id
 * and attributes are always null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.List;

/** The entities a search or a list found, each a DataProviderLookupResult. */
public class DataProviderSearchResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;
	private final List<DataProviderResult> resultSet;

	public DataProviderSearchResult(Status status, List<DataProviderResult> resultSet) {
		this(status, resultSet, null);
	}

	public DataProviderSearchResult(Status status, List<DataProviderResult> resultSet, Exception cause) {
		super(status, null, null, cause);
		// The list is kept as passed, not copied, and may be null.
		this.resultSet = resultSet;
	}

	public List<DataProviderResult> getResultSet() {
		return resultSet;
	}
}
