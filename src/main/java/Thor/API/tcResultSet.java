package Thor.API;

/** The rows that an API operation returns. */
public interface tcResultSet {
	int getRowCount();
}
