package oracle.iam.platform.entitymgr.spi.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface AddModifyDetectable {
	DataProviderChangelogResult addmodifyDetect(String lastChangeNumber, int count, Set<String> attrs, HashMap<String, Object> controls);
}
