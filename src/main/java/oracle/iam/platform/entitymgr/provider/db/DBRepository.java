/*
 * Hands out JDBC connections through Spring's DataSourceUtils, so a connection bound to the
 * current Spring-managed transaction is reused and closed on release only when no transaction
 * holds it.
 */
package oracle.iam.platform.entitymgr.provider.db;

import java.sql.Connection;

import javax.sql.DataSource;

import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.vo.ConnectivityException;

import org.springframework.jdbc.datasource.DataSourceUtils;

/** The server database: connections of the running transaction where there is one. */
public class DBRepository implements Repository {

	private final DataSource dataSource;

	public DBRepository(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Object getConnection() throws ConnectivityException {
		try {
			return DataSourceUtils.getConnection(dataSource);
		} catch (RuntimeException e) {
			// Spring reports this failure as an unchecked exception, and this wraps it in the
			// checked ConnectivityException.
			throw new ConnectivityException(e);
		}
	}

	public void returnConnection(Object connection, boolean release) {
		if (connection != null)
			DataSourceUtils.releaseConnection((Connection) connection, dataSource);
	}
}
