package com.selmedor.xl.dataobj;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcColumn;

/**
 * Rows of named columns: the result of a query, or rows built column by column. Column names are
 * matched ignoring case. A set with rows has a current row; a value set while there is none starts a
 * new row.
 */
public class tcDataSet {
	private final List<String> columns = new ArrayList<String>();
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/** The column of each code that a column was added with. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private int current = -1;
	private tcDataProvider db;
	private String query;

	public void setQuery(tcDataProvider db, String query) {
		this.db = db;
		this.query = query;
	}

	public void executeQuery() throws tcDataSetException {
		run(db, query, Collections.emptyList());
	}

	/** Runs a statement; the rows of a query replace this set's, and the first becomes current. */
	void run(tcDataProvider db, String sql, List<Object> params) throws tcDataSetException {
		try (Connection c = db.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			if (!ps.execute())
				return;
			try (ResultSet rs = ps.getResultSet()) {
				ResultSetMetaData md = rs.getMetaData();
				columns.clear();
				rows.clear();
				for (int i = 1; i <= md.getColumnCount(); i++)
					columns.add(md.getColumnLabel(i).toUpperCase());
				while (rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++)
						row.put(columns.get(i - 1), rs.getObject(i));
					rows.add(row);
				}
				current = rows.isEmpty() ? -1 : 0;
			}
		} catch (SQLException e) {
			throw new tcDataSetException(e.getMessage());
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}

	public int getTotalRowCount() {
		return rows.size();
	}

	public boolean isOpen() {
		return !columns.isEmpty();
	}

	public void goToRow(int row) throws tcDataSetException {
		if (row < 0 || row >= rows.size())
			throw new tcDataSetException(String.valueOf(row));
		current = row;
	}

	public String getString(String column) throws tcDataSetException {
		String name = column.toUpperCase();
		if (current < 0 || !columns.contains(name))
			throw new tcDataSetException(column);
		Object value = rows.get(current).get(name);
		return value == null ? null : value.toString();
	}

	/** The current row's value of the column as a number; a value that is none is a data access error. */
	public long getLong(String column) throws tcDataSetException, tcDataAccessException {
		String value = getString(column);
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new tcDataAccessException(column + "=" + value);
		}
	}

	/** Adds a column; one of that name already there is kept. */
	public void addColumn(tcColumn column) {
		if (!columns.contains(column.name.toUpperCase()))
			columns.add(column.name.toUpperCase());
		codes.put(column.code, column.name.toUpperCase());
	}

	/** The rows, each value under the code of its column (the columns added with a code). */
	public List<Map<String, Object>> getRowsByCode() {
		List<Map<String, Object>> byCode = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> values = new HashMap<String, Object>();
			codes.forEach((code, name) -> values.put(code, row.get(name)));
			byCode.add(values);
		}
		return byCode;
	}

	public void setString(String column, String value) throws tcDataSetException {
		set(column, value);
	}

	public void setLong(String column, long value) throws tcDataSetException {
		set(column, value);
	}

	public void setDate(String column, Date value) throws tcDataSetException {
		set(column, value);
	}

	private void set(String column, Object value) throws tcDataSetException {
		String name = column.toUpperCase();
		if (!columns.contains(name))
			throw new tcDataSetException(column);
		if (current < 0)
			insertRow();
		rows.get(current).put(name, value);
	}

	/** Appends an empty row and makes it current. */
	public void insertRow() {
		rows.add(new HashMap<String, Object>());
		current = rows.size() - 1;
	}

	/** Removes the current row; no row is current afterwards. */
	public void deleteRow() {
		if (current >= 0)
			rows.remove(current);
		current = -1;
	}
}
