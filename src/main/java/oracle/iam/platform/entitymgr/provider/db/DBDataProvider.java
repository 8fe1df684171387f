/*
 * Answers lookups and searches for one entity type from a database table. initialize must run
 * first, because search and its helpers rely on the table, key column and field names it stores.
 * lookup is a search on the key. search builds one SQL statement: where turns the criteria tree
 * into placeholders plus arguments, column checks every name against the definition, and then each
 * row becomes a lookup result.
 */
package oracle.iam.platform.entitymgr.provider.db;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.spi.entity.DataProvider;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Lookupable;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Keeps the entities of one type in a table of the server database (parameters "table" and
 * "keyfield"); the fields are the table's columns named in ATTR_DATA_TYPES, the id is the key.
 */
public class DBDataProvider implements DataProvider, Lookupable, Searchable {

	private Repository repository;
	private HashMap<String, Object> params;
	private String table;
	private String keyField;
	private Set<String> fields;

	public void initialize(Repository repository, HashMap<String, Object> params, HashMap<String, Object> entityParams,
			HashMap<String, DataProvider> childEntityProviders) {
		this.repository = repository;
		this.params = params;
		table = (String) params.get("table");
		keyField = (String) params.get("keyfield");
		// The key set of the data-type map serves both as the default set of returned attributes
		// and as the list of allowed column names.
		fields = ((Map<String, String>) entityParams.get("ATTR_DATA_TYPES")).keySet();
	}

	public Map<String, Object> getInitParams() {
		return params;
	}

	public boolean isCapable(Class capability) {
		return listAllCapabilities().contains(capability);
	}

	public Object getCapability(Class capability) {
		return isCapable(capability) ? this : null;
	}

	public List<Class> listAllCapabilities() {
		return Arrays.<Class> asList(Lookupable.class, Searchable.class);
	}

	public DataProviderLookupResult lookup(String id, Set<String> attrs, HashMap<String, Object> controls) {
		// Searches for key equal to id with no upper bound and keeps only the first row. A failed
		// search passes its cause on, and no match gives a failure with no cause.
		DataProviderSearchResult found = search(new SearchCriteria(keyField, id, SearchCriteria.Operator.EQUAL), attrs, 1, -1, null, null, controls);
		if (found.getStatus() != DataProviderResult.Status.SUCCESS)
			return new DataProviderLookupResult(DataProviderResult.Status.FAILURE, id, null, null, found.getCause());
		if (found.getResultSet().isEmpty())
			return new DataProviderLookupResult(DataProviderResult.Status.FAILURE, id, null, null);
		return (DataProviderLookupResult) found.getResultSet().get(0);
	}

	/** Rows start to end of the matches in key order (or sortAttrName's), counted from 1; end -1 gives all. */
	public DataProviderSearchResult search(SearchCriteria criteria, Set<String> attrs, long start, long end, String sortAttrName, SortOrder order,
			HashMap<String, Object> controls) {
		// Declared outside the try so the finally block can hand the connection back even when the
		// query throws; it is still null there if getConnection itself failed.
		Object connection = null;
		try {
			connection = repository.getConnection();
			List<Object> args = new ArrayList<Object>();
			String sql = "SELECT * FROM " + table + " WHERE " + (criteria == null ? "1 = 1" : where(criteria, args)) + " ORDER BY "
					+ column(sortAttrName == null ? keyField : sortAttrName) + (order == SortOrder.DESCENDING ? " DESC" : "");
			// Converts the 1-based range: start 11 and end 20 give OFFSET 10 ROWS FETCH NEXT 10
			// ROWS ONLY. A start of 0 counts as 1, and an end below start fetches 0 rows.
			long first = Math.max(start, 1);
			if (end >= 0)
				sql += " OFFSET " + (first - 1) + " ROWS FETCH NEXT " + Math.max(end - first + 1, 0) + " ROWS ONLY";
			else
				sql += " OFFSET " + (first - 1) + " ROWS";
			List<DataProviderResult> results = new ArrayList<DataProviderResult>();
			// Setting suppressClose to true stops JdbcTemplate from closing the borrowed
			// connection, which stays owned by the repository until the finally block returns it.
			JdbcTemplate jdbc = new JdbcTemplate(new SingleConnectionDataSource((Connection) connection, true));
			for (Map<String, Object> row : jdbc.queryForList(sql, args.toArray())) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				// A null attrs returns every defined field. An unknown name makes column() throw
				// IllegalArgumentException, which the catch below turns into a failed result.
				for (String field : attrs == null ? fields : attrs)
					data.put(field, row.get(column(field)));
				results.add(new DataProviderLookupResult(DataProviderResult.Status.SUCCESS, String.valueOf(row.get(keyField)), data, null));
			}
			return new DataProviderSearchResult(DataProviderResult.Status.SUCCESS, results);
		} catch (Exception e) {
			// Every exception becomes a FAILURE result that carries the exception and its message,
			// so callers get a result rather than an exception.
			DataProviderSearchResult result = new DataProviderSearchResult(DataProviderResult.Status.FAILURE, null, e);
			result.setError(e.getMessage());
			return result;
		} finally {
			try {
				repository.returnConnection(connection, true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Appends each value to args in the same order as its placeholder, first operand before
	 * second, which positional binding needs. For example, a = x combined by AND with b equal to
	 * null gives the two tests in parentheses and args [x]. Any leaf operator other than EQUAL
	 * counts as not equal.
	 */
	private String where(SearchCriteria criteria, List<Object> args) {
		SearchCriteria.Operator op = criteria.getOperator();
		if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR)
			return "(" + where((SearchCriteria) criteria.getFirstArgument(), args) + " " + op + " "
					+ where((SearchCriteria) criteria.getSecondArgument(), args) + ")";
		String column = column((String) criteria.getFirstArgument());
		if (criteria.getSecondArgument() == null)
			return column + (op == SearchCriteria.Operator.EQUAL ? " IS NULL" : " IS NOT NULL");
		args.add(criteria.getSecondArgument());
		if (column.equals("USR_LOGIN")) // a login is the same in any case, as the user manager takes it
			return "UPPER(USR_LOGIN)" + (op == SearchCriteria.Operator.EQUAL ? " = UPPER(?)" : " <> UPPER(?)");
		return column + (op == SearchCriteria.Operator.EQUAL ? " = ?" : " <> ?");
	}

	/** A field of the definition (or the key), as a column name. */
	private String column(String field) {
		// Matches ignoring case and returns the definition's own spelling, so usr_login becomes
		// USR_LOGIN. The key column is accepted even when it is not a field, and only these names
		// ever reach the SQL text.
		for (String known : fields)
			if (known.equalsIgnoreCase(field))
				return known;
		if (keyField.equalsIgnoreCase(field))
			return keyField;
		throw new IllegalArgumentException(field);
	}
}
