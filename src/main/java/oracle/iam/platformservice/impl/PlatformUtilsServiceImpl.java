package oracle.iam.platformservice.impl;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platformservice.api.PlatformUtilsService;
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.vo.JarElement;
import oracle.iam.platformservice.vo.ResourceElement;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Jars (PLATFORM_JARS) and resource bundles (RESOURCE_BUNDLES) kept in the database, and the
 * server's cache. A set is uploaded or deleted in one transaction; an element that is not there
 * gives NoSuchElementException.
 */
public class PlatformUtilsServiceImpl implements PlatformUtilsService {

	private static final List<String> JAR_TYPES = Arrays.asList("JavaTasks", "ScheduleTask", "ThirdParty");

	/** Accepts the categories that something was put under. */
	public void purgeCache(String cacheCategory) throws InvalidCacheCategoryException {
		if (!Cache.getInstance().hasCategory(cacheCategory))
			throw new InvalidCacheCategoryException(String.valueOf(cacheCategory));
		Cache.getInstance().flushCategory(cacheCategory);
	}

	public void uploadJars(Set<JarElement> elementSet) {
		for (JarElement jar : elementSet)
			if (!JAR_TYPES.contains(jar.type))
				throw new IllegalArgumentException(jar.type);
		update("MERGE INTO PLATFORM_JARS (JAR_TYPE, JAR_NAME, JAR_CONTENT) KEY (JAR_TYPE, JAR_NAME) VALUES (?, ?, ?)", false,
				elementSet.stream().map(jar -> new Object[] { jar.type, jar.name, jar.content }));
	}

	/** Fills in the content of each element. */
	public void downloadJars(Set<JarElement> elementSet) {
		for (JarElement jar : elementSet)
			jar.content = content("SELECT JAR_CONTENT FROM PLATFORM_JARS WHERE JAR_TYPE = ? AND JAR_NAME = ?", jar.type, jar.name);
	}

	public void deleteJars(Set<JarElement> elementSet) {
		update("DELETE FROM PLATFORM_JARS WHERE JAR_TYPE = ? AND JAR_NAME = ?", true,
				elementSet.stream().map(jar -> new Object[] { jar.type, jar.name }));
	}

	public void uploadResourceBundles(Set<ResourceElement> elementSet) {
		update("MERGE INTO RESOURCE_BUNDLES (BUNDLE_NAME, LOCALE, CONTENT) KEY (BUNDLE_NAME, LOCALE) VALUES (?, ?, ?)", false,
				elementSet.stream().map(bundle -> new Object[] { bundle.name, bundle.locale, bundle.content }));
	}

	/** Fills in the content of each element. */
	public void downloadResourceBundles(Set<ResourceElement> elementSet) {
		for (ResourceElement bundle : elementSet)
			bundle.content = content("SELECT CONTENT FROM RESOURCE_BUNDLES WHERE BUNDLE_NAME = ? AND LOCALE = ?", bundle.name, bundle.locale);
	}

	public void deleteResourceBundles(Set<ResourceElement> elementSet) {
		update("DELETE FROM RESOURCE_BUNDLES WHERE BUNDLE_NAME = ? AND LOCALE = ?", true,
				elementSet.stream().map(bundle -> new Object[] { bundle.name, bundle.locale }));
	}

	/** Runs the statement for each row in one transaction; where each must meet a row, a miss undoes all. */
	static void update(String sql, boolean mustMeet, Stream<Object[]> rows) {
		new TransactionTemplate(Platform.getPlatformTransactionManager()).executeWithoutResult(status -> {
			JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
			rows.forEach(row -> {
				if (jdbc.update(sql, row) == 0 && mustMeet)
					throw new NoSuchElementException(Arrays.toString(row));
			});
		});
	}

	static byte[] content(String sql, Object... key) {
		List<byte[]> found = new JdbcTemplate(Platform.getOperationalDS()).query(sql, (rs, i) -> rs.getBytes(1), key);
		if (found.isEmpty())
			throw new NoSuchElementException(Arrays.toString(key));
		return found.get(0);
	}
}
