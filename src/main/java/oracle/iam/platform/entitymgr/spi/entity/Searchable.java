package oracle.iam.platform.entitymgr.spi.entity;

/** A data provider that searches entities. */
public interface Searchable {
	enum SortOrder {
		ASCENDING, DESCENDING
	}
}
