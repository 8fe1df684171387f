package oracle.iam.platform.entitymgr.spi.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider.OperationMode;

public interface Unreservable {
	DataProviderUnreserveResult unreserve(String id, OperationMode mode, HashMap<String, Object> controls) throws StaleEntityException;
}
