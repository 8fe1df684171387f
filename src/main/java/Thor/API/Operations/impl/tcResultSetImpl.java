/*
 * Wraps query rows for reading one row at a time: goToRow moves a cursor, and every getter reads
 * the row under it through the string form of the value.
 */
package Thor.API.Operations.impl;

import java.util.List;
import java.util.Map;

import Thor.API.tcResultSet;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;

/** The rows of a query whose column labels are the column codes (labels matched ignoring case). */
public class tcResultSetImpl implements tcResultSet {
	private final List<Map<String, Object>> rows;
	/**
	 * The cursor starts at 0, the first row.
	 */
	private int current;

	public tcResultSetImpl(List<Map<String, Object>> rows) {
		this.rows = rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public void goToRow(int row) throws tcAPIException {
		// A row out of range leaves the cursor where it was.
		if (row < 0 || row >= rows.size())
			throw new tcAPIException(String.valueOf(row));
		current = row;
	}

	public String getStringValue(String columnCode) throws tcAPIException, tcColumnNotFoundException {
		// Checked first so that an empty set never reads row 0.
		if (rows.isEmpty())
			throw new tcAPIException("no rows");
		if (!rows.get(current).containsKey(columnCode))
			throw new tcColumnNotFoundException(columnCode);
		Object value = rows.get(current).get(columnCode);
		// A null value reads as an empty string.
		return value == null ? "" : value.toString();
	}

	public int getIntValue(String columnCode) throws tcAPIException, tcColumnNotFoundException {
		// The long is narrowed by a plain cast, so 4294967297 reads as 1.
		return (int) getLongValue(columnCode);
	}

	public long getLongValue(String columnCode) throws tcAPIException, tcColumnNotFoundException {
		try {
			return Long.parseLong(getStringValue(columnCode));
		} catch (NumberFormatException e) {
			throw new tcAPIException(columnCode, e);
		}
	}
}
