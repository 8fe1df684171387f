/*
 * Every signature keeps its counterpart's return type and arguments in the same order, and only
 * adds the context string at the end, so the two contracts move the same elements and packages.
 */
package oracle.iam.OIMMigration.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The remote contract of OIMMigrationService: each method with x appended and the caller's wrapped
 * context last.
 */
public interface OIMMigrationServiceExtended {

	/**
	 * value names the type of elements to list, as listData's does.
	 */
	ArrayList listDatax(String value, String contextString);

	void importPackagex(HashMap map, String contextString);

	HashMap getExportListx(HashMap map, String contextString);

	List exportJarsx(SearchCriteria criteria, String value, String contextString);

	List exportPluginsx(SearchCriteria criteria, String value, String contextString);

	void importPluginsx(HashMap map, String contextString);

	List exportResourceBundlesx(SearchCriteria criteria, String value, String contextString);

	void importResourceBundlesx(HashMap map, String contextString);

	void printErrorReportx(String contextString);
}
