package oracle.iam.identity.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.jdbc.core.JdbcTemplate;

/** Settings and the table search shared by the identity services. */
public class Utils {
	/** An e-mail address: a local part, "@", and a domain of dot-separated labels. */
	private static final String EMAIL_PATTERN = "^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$";

	public static String getEmailValidationPattern() {
		return EMAIL_PATTERN;
	}

	/** The value of a system property (table PTY); null when it is not set or cannot be read. */
	public static String getSystemProperty(String name) {
		try {
			SystemProperty property = Platform.getService(SystemConfigurationService.class).getSystemProperty(name);
			return property == null ? null : property.getPtyValue();
		} catch (SystemConfigurationServiceException e) {
			return null;
		}
	}

	/**
	 * The rows of the table that meet the criteria (all rows without one), in key order, each an
	 * identity made from its key with the attributes asked for (all without a set) of the columns
	 * (attribute name to column, the key's first).
	 */
	public static <I extends Identity> List<I> search(JdbcTemplate jdbc, String table, Map<String, String> columns, SearchCriteria criteria,
			Set<String> attributeNames, Function<String, I> identity) {
		String key = columns.values().iterator().next();
		List<Object> args = new ArrayList<Object>();
		String where = criteria == null ? "1 = 1" : where(criteria, columns, args);
		List<I> found = new ArrayList<I>();
		for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM " + table + " WHERE " + where + " ORDER BY " + key, args.toArray())) {
			I entity = identity.apply(String.valueOf(row.get(key)));
			for (Map.Entry<String, String> attribute : columns.entrySet())
				if (attributeNames == null || attributeNames.contains(attribute.getKey()))
					entity.setAttribute(attribute.getKey(), row.get(attribute.getValue()));
			found.add(entity);
		}
		return found;
	}

	/** EQUAL compares a column with a value (a login ignoring case), NOT_EQUAL gives the rest (no value too); a null value asks for no value or any value; AND and OR join two criteria. */
	private static String where(SearchCriteria criteria, Map<String, String> columns, List<Object> args) {
		if (criteria.getOperator() == SearchCriteria.Operator.AND || criteria.getOperator() == SearchCriteria.Operator.OR)
			return "(" + where((SearchCriteria) criteria.getFirstArgument(), columns, args) + " " + criteria.getOperator() + " "
					+ where((SearchCriteria) criteria.getSecondArgument(), columns, args) + ")";
		String column = columns.get(criteria.getFirstArgument());
		if (column == null)
			throw new IllegalArgumentException(String.valueOf(criteria.getFirstArgument()));
		if (criteria.getSecondArgument() == null)
			return column + (criteria.getOperator() == SearchCriteria.Operator.EQUAL ? " IS NULL" : " IS NOT NULL");
		args.add(criteria.getSecondArgument());
		String equal = column.equals("USR_LOGIN") ? "UPPER(USR_LOGIN) = UPPER(?)" : column + " = ?";
		return criteria.getOperator() == SearchCriteria.Operator.EQUAL ? equal : "(" + column + " IS NULL OR NOT " + equal + ")";
	}
}
