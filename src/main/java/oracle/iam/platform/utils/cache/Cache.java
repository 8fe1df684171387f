package oracle.iam.platform.utils.cache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's cache: values by key, each put under a category (also called its group), which can
 * be flushed as a whole.
 */
public class Cache {

	private static final Cache INSTANCE = new Cache();

	private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
	private final Map<String, Set<String>> categories = new ConcurrentHashMap<String, Set<String>>();

	public static Cache getInstance() {
		return INSTANCE;
	}

	public Object getFromCache(String key) {
		return values.get(key);
	}

	public void putInCache(String key, Object value, String category) {
		values.put(key, value);
		categories.computeIfAbsent(category, c -> ConcurrentHashMap.newKeySet()).add(key);
	}

	/** Whether anything was ever put under the category. */
	public boolean hasCategory(String category) {
		return category != null && categories.containsKey(category);
	}

	public void flushCategory(String category) {
		Set<String> keys = categories.get(category);
		if (keys != null) {
			for (String key : keys) {
				keys.remove(key);
				values.remove(key);
			}
		}
	}

	public void flushGroup(String group) {
		flushCategory(group);
	}
}
