package oracle.iam.platform.entitymgr.spi.entity;

import java.util.List;

/** The entities that a data provider search found, or its error. */
public interface DataProviderSearchResult {
	DataProviderResult.Status getStatus();

	List<DataProviderResult> getResultSet();

	String getError();
}
