package com.selmedor.xl.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;

/** Objects cached by key within a category. */
public class CacheUtil {
	private static final Map<String, Map<String, Object>> CATEGORIES = new ConcurrentHashMap<String, Map<String, Object>>();

	public static Object getCachedObject(String key, String category) {
		return CATEGORIES.computeIfAbsent(category, c -> new ConcurrentHashMap<String, Object>()).get(key);
	}

	public static void putObjectIntoCache(String key, Object value, String category) {
		CATEGORIES.computeIfAbsent(category, c -> new ConcurrentHashMap<String, Object>()).put(key, value);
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
