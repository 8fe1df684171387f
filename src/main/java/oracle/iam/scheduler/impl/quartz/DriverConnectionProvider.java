package oracle.iam.scheduler.impl.quartz;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

/**
 * The connections of the scheduler's JDBC job store: opened through the JDBC driver with the URL,
 * user and password that the scheduler's properties set.
 */
public class DriverConnectionProvider implements ConnectionProvider {

	private String url;
	private String user;
	private String password;

	public void setDriver(String driver) throws ClassNotFoundException {
		Class.forName(driver);
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}

	public void shutdown() {
	}
}
