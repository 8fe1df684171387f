package Thor.API.Operations.impl;

import java.util.List;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.dataobj.tcScheduleItem;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;

/**
 * Users (search by column code) and the provisioning of a resource object to a user: the object
 * instance (OBI), the instance of the object's provisioning process (ORC) with its process form row,
 * and the resource instance (OIU); then the process's tasks are started.
 */
public class tcUserOperationsIntfImpl extends tcOperationsBase implements tcUserOperationsIntf {

	public tcUserOperationsIntfImpl() {
		super("tcUserOperationsIntf");
	}

	/** The users whose attributes have the values given by column code, with the default columns by code. */
	public tcResultSet findUsers(Map attributes) throws tcAPIException {
		return new tcResultSetImpl(getDataSet(Platform.getService(UserManager.class).search(
				getSearchCriteria(getEntityAttributesFromColumnCode(attributes, Entities.USER), null), null, null), null, Entities.USER).getRowsByCode());
	}

	public long provisionObject(long userKey, long objectKey) throws tcAPIException {
		return provisionObject(userKey, objectKey, false);
	}

	public long provisionObject(long userKey, long objectKey, boolean serviceAccount) throws tcAPIException {
		if (rows("SELECT USR_KEY FROM USR WHERE USR_KEY = ?", userKey).isEmpty())
			throw new tcAPIException("user " + userKey);
		List<Map<String, Object>> process = rows("SELECT PKG_KEY, PKG.SDK_KEY, SDK_NAME, SDK_ACTIVE_VERSION FROM PKG LEFT JOIN SDK ON PKG.SDK_KEY = SDK.SDK_KEY "
				+ "WHERE OBJ_KEY = ? AND PKG_TYPE = 'Provisioning'", objectKey);
		if (process.isEmpty())
			throw new tcAPIException("object " + objectKey);
		Map<String, Object> pkg = process.get(0);
		long obiKey = nextKey(), orcKey = nextKey(), oiuKey = nextKey();
		update("INSERT INTO OBI (OBI_KEY, OBJ_KEY, ORC_KEY) VALUES (?, ?, ?)", obiKey, objectKey, orcKey);
		update("INSERT INTO ORC (ORC_KEY, PKG_KEY, USR_KEY, OBI_KEY, ORC_STATUS) VALUES (?, ?, ?, ?, 'P')", orcKey, pkg.get("PKG_KEY"), userKey, obiKey);
		update("INSERT INTO OIU (OIU_KEY, USR_KEY, OBI_KEY, ORC_KEY, OIU_SERVICEACCOUNT, OIU_STATUS) VALUES (?, ?, ?, ?, ?, 'Provisioning')",
				oiuKey, userKey, obiKey, orcKey, serviceAccount ? 1 : 0);
		String form = (String) pkg.get("SDK_NAME");
		if (form != null)
			update("INSERT INTO " + form + " (" + form + "_KEY, ORC_KEY, " + form + "_VERSION) VALUES (?, ?, ?)", nextKey(), orcKey, pkg.get("SDK_ACTIVE_VERSION"));
		try {
			tcScheduleItem.startProcessTasks(getDataBase(), orcKey);
		} catch (Exception e) {
			throw new tcAPIException(e.getMessage(), e);
		}
		return oiuKey;
	}
}
