package com.selmedor.xl.dataobj;

import java.util.ArrayList;
import java.util.List;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;

/** A statement with parameters; a query's result is given as a data set. */
public class PreparedStatementUtil {
	private tcDataProvider db;
	private String sql;
	private final List<Object> params = new ArrayList<Object>();
	private final tcDataSet dataSet = new tcDataSet();

	public void setStatement(tcDataProvider db, String sql) {
		this.db = db;
		this.sql = sql;
		params.clear();
	}

	public void setString(int index, String value) {
		while (params.size() < index)
			params.add(null);
		params.set(index - 1, value);
	}

	public void setLong(int index, long value) {
		while (params.size() < index)
			params.add(null);
		params.set(index - 1, value);
	}

	public void execute() throws tcDataSetException {
		dataSet.run(db, sql, params);
	}

	public tcDataSet getDataSet() {
		return dataSet;
	}

	/** Runs a statement with its parameters; gives the rows of a query. */
	public static tcDataSet run(tcDataProvider db, String sql, Object... params) throws tcDataSetException {
		tcDataSet ds = new tcDataSet();
		ds.run(db, sql, java.util.Arrays.asList(params));
		return ds;
	}
}
