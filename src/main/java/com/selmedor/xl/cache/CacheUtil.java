package com.selmedor.xl.cache;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.platform.utils.cache.Cache;

/** Objects in the server's cache, put under a category that can be purged as a whole. */
public class CacheUtil {

	public static Object getCachedObject(String key, String category) {
		return Cache.getInstance().getFromCache(key);
	}

	public static void putObjectIntoCache(String key, Object value, String category) {
		Cache.getInstance().putInCache(key, value, category);
	}

	/** The cached result of a query, run on the first call. */
	public static tcDataSet getSetCachedQuery(tcDataProvider db, String query, String key, String category) throws tcDataSetException {
		tcDataSet ds = (tcDataSet) getCachedObject(key, category);
		if (ds == null) {
			ds = new tcDataSet();
			ds.setQuery(db, query);
			ds.executeQuery();
			putObjectIntoCache(key, ds, category);
		}
		return ds;
	}
}
