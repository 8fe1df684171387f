package Thor.API;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;

/** Rows that an operation gives back, their columns named by column code; the first row is current. */
public interface tcResultSet {
	int getRowCount();

	void goToRow(int row) throws tcAPIException;

	String getStringValue(String columnCode) throws tcAPIException, tcColumnNotFoundException;

	int getIntValue(String columnCode) throws tcAPIException, tcColumnNotFoundException;

	long getLongValue(String columnCode) throws tcAPIException, tcColumnNotFoundException;
}
