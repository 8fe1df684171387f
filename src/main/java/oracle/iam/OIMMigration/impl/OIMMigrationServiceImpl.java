package oracle.iam.OIMMigration.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.OIMMigration.api.OIMMigrationService;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platformservice.api.PlatformUtilsService;
import oracle.iam.platformservice.vo.JarElement;
import oracle.iam.platformservice.vo.ResourceElement;
import oracle.mds.persistence.MetadataStore;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Migration on the server's own stores: jars (PLATFORM_JARS) and resource bundles
 * (RESOURCE_BUNDLES) of the platform services, plug-in jars (PLUGIN_JARS, registered again on
 * import) and the documents of the metadata store. An element that cannot be imported, or a
 * package of an unknown type, is kept for the error report, which the server log receives.
 */
public class OIMMigrationServiceImpl implements OIMMigrationService {

	private static final Logger LOGGER = Logger.getLogger(OIMMigrationServiceImpl.class.getName());

	public static final String JARS = "JARS", PLUGINS = "PLUGINS", RESOURCEBUNDLES = "RESOURCEBUNDLES", METADATA = "METADATA";

	/** For each type kept in a table: its select and the column that the value of an export narrows. */
	private static final Map<String, String[]> TABLES = Map.of(
			JARS, new String[] { "SELECT JAR_TYPE, JAR_NAME, JAR_CONTENT FROM PLATFORM_JARS", "JAR_TYPE" },
			PLUGINS, new String[] { "SELECT JAR_NAME, BASE_LOCATION, CONTENT FROM PLUGIN_JARS", "BASE_LOCATION" },
			RESOURCEBUNDLES, new String[] { "SELECT BUNDLE_NAME, LOCALE, CONTENT FROM RESOURCE_BUNDLES", "LOCALE" });

	private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

	/** All elements of the type, with their content. */
	public ArrayList listData(String value) {
		return elements(value, null, null);
	}

	/** For each type of the map, the elements that meet its criteria, without their content. */
	public HashMap getExportList(HashMap map) {
		HashMap<Object, List<HashMap<String, Object>>> list = new HashMap<Object, List<HashMap<String, Object>>>();
		for (Object type : map.keySet()) {
			ArrayList<HashMap<String, Object>> found = elements((String) type, (SearchCriteria) map.get(type), null);
			found.forEach(element -> element.keySet().removeIf(name -> name.endsWith("CONTENT")));
			list.put(type, found);
		}
		return list;
	}

	public List exportJars(SearchCriteria criteria, String value) {
		return elements(JARS, criteria, value);
	}

	public List exportPlugins(SearchCriteria criteria, String value) {
		return elements(PLUGINS, criteria, value);
	}

	public List exportResourceBundles(SearchCriteria criteria, String value) {
		return elements(RESOURCEBUNDLES, criteria, value);
	}

	public void importPackage(HashMap map) {
		for (Object type : map.keySet())
			importElements(type, (List) map.get(type));
	}

	public void importPlugins(HashMap map) {
		importElements(PLUGINS, (List) map.get(PLUGINS));
	}

	public void importResourceBundles(HashMap map) {
		importElements(RESOURCEBUNDLES, (List) map.get(RESOURCEBUNDLES));
	}

	/** Logs the errors kept since the last report, and forgets them. */
	public void printErrorReport() {
		synchronized (errors) {
			for (String error : errors)
				LOGGER.log(Level.WARNING, error);
			errors.clear();
		}
	}

	private ArrayList<HashMap<String, Object>> elements(String type, SearchCriteria criteria, String value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (METADATA.equals(type)) {
			MetadataStore store = Platform.getMDSInstance().getStore();
			for (String path : store.list())
				rows.add(Map.of("PATH", path, "CONTENT", store.read(path)));
		} else {
			String[] table = TABLES.get(type);
			if (table == null)
				throw new IllegalArgumentException(type);
			JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
			rows = value == null ? jdbc.queryForList(table[0]) : jdbc.queryForList(table[0] + " WHERE " + table[1] + " = ?", value);
		}
		ArrayList<HashMap<String, Object>> found = new ArrayList<HashMap<String, Object>>();
		for (Map<String, Object> row : rows)
			if (meets(criteria, row))
				found.add(new HashMap<String, Object>(row));
		return found;
	}

	/** EQUAL compares an attribute of the element with a value; AND and OR join two criteria. */
	private static boolean meets(SearchCriteria criteria, Map<String, Object> element) {
		if (criteria == null)
			return true;
		switch (criteria.getOperator()) {
		case AND:
			return meets((SearchCriteria) criteria.getFirstArgument(), element) && meets((SearchCriteria) criteria.getSecondArgument(), element);
		case OR:
			return meets((SearchCriteria) criteria.getFirstArgument(), element) || meets((SearchCriteria) criteria.getSecondArgument(), element);
		default:
			return Objects.equals(String.valueOf(element.get(criteria.getFirstArgument())), String.valueOf(criteria.getSecondArgument()));
		}
	}

	private void importElements(Object type, List elements) {
		if (!TABLES.containsKey(type) && !METADATA.equals(type)) {
			errors.add("unknown package " + type);
			return;
		}
		for (Object e : elements == null ? Collections.emptyList() : elements) {
			Map<String, Object> element = (Map<String, Object>) e;
			try {
				if (JARS.equals(type)) {
					JarElement jar = new JarElement();
					jar.type = (String) element.get("JAR_TYPE");
					jar.name = (String) element.get("JAR_NAME");
					jar.content = (byte[]) element.get("JAR_CONTENT");
					Platform.getService(PlatformUtilsService.class).uploadJars(Collections.singleton(jar));
				} else if (RESOURCEBUNDLES.equals(type)) {
					ResourceElement bundle = new ResourceElement();
					bundle.name = (String) element.get("BUNDLE_NAME");
					bundle.locale = (String) element.get("LOCALE");
					bundle.content = (byte[]) element.get("CONTENT");
					Platform.getService(PlatformUtilsService.class).uploadResourceBundles(Collections.singleton(bundle));
				} else if (PLUGINS.equals(type)) {
					PluginFramework.getPluginRegistry().register((byte[]) element.get("CONTENT"));
				} else {
					Platform.getMDSInstance().getStore().write((String) element.get("PATH"), (String) element.get("CONTENT"));
					PluginFramework.getPluginRegistry().load();
				}
			} catch (Exception failed) {
				HashMap<String, Object> key = new HashMap<String, Object>(element);
				key.keySet().removeIf(name -> name.endsWith("CONTENT"));
				errors.add(type + " " + key + ": " + failed);
			}
		}
	}
}
