/*
 * Holds the changelog entries that a detection call read, plus a status and an optional cause; the
 * base id and attributes are always null.
 */
package oracle.iam.platform.entitymgr.spi.entity;

import java.util.List;

/** The changes read from a changelog, in change-number order. */
public class DataProviderChangelogResult extends DataProviderResult {
	private static final long serialVersionUID = 1L;
	private final List<DataProviderChangelog> resultSet;

	public DataProviderChangelogResult(Status status, List<DataProviderChangelog> resultSet) {
		this(status, resultSet, null);
	}

	public DataProviderChangelogResult(Status status, List<DataProviderChangelog> resultSet, Exception cause) {
		super(status, null, null, cause);
		// The list is kept as passed, not copied, and may be null.
		this.resultSet = resultSet;
	}

	public List<DataProviderChangelog> getResultSet() {
		return resultSet;
	}
}
