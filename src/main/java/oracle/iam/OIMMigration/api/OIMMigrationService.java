package oracle.iam.OIMMigration.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Moves the server's jars, plug-ins, resource bundles and metadata documents between servers. An
 * element is a map of its attributes (the column names of its table, e.g. JAR_TYPE, JAR_NAME,
 * CONTENT); a package maps each type (JARS, PLUGINS, RESOURCEBUNDLES, METADATA) to a list of
 * elements. A criteria compares attributes of the elements; the value of an export narrows it to one
 * jar type, plug-in base location or resource bundle locale (null: all).
 */
public interface OIMMigrationService {

	ArrayList listData(String value);

	void importPackage(HashMap map);

	HashMap getExportList(HashMap map);

	List exportJars(SearchCriteria criteria, String value);

	List exportPlugins(SearchCriteria criteria, String value);

	void importPlugins(HashMap map);

	List exportResourceBundles(SearchCriteria criteria, String value);

	void importResourceBundles(HashMap map);

	void printErrorReport();
}
