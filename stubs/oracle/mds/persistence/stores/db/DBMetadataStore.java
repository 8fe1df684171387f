// Stand-in for the metadata library's database store: documents in table MDS_DOCUMENTS, per partition.
package oracle.mds.persistence.stores.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.mds.persistence.MetadataStore;

public class DBMetadataStore extends MetadataStore {
	private final String user;
	private final String password;
	private final String url;
	private final String partition;

	/** Creates the table if it is missing. */
	public DBMetadataStore(String user, String password, String jdbcUrl, String partition) {
		this.user = user;
		this.password = password;
		this.url = jdbcUrl;
		this.partition = partition;
		// The stub creates its own MDS_DOCUMENTS table here, keyed by partition and path, when the
		// table is missing. The library's database store does not do this: it works on a metadata
		// repository schema that must already exist in the database.
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS MDS_DOCUMENTS (PARTITION_NAME VARCHAR(200) NOT NULL, "
			        + "PATH_FULLNAME VARCHAR(1000) NOT NULL, CONTENT CLOB, PRIMARY KEY (PARTITION_NAME, PATH_FULLNAME))");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The statement with the partition as first parameter, then the values. */
	private PreparedStatement prepare(Connection c, String sql, String... values) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		ps.setString(1, partition);
		for (int i = 0; i < values.length; i++)
			ps.setString(i + 2, values[i]);
		return ps;
	}

	@Override
	public String read(String path) {
		try (Connection c = DriverManager.getConnection(url, user, password);
		        ResultSet rs = prepare(c, "SELECT CONTENT FROM MDS_DOCUMENTS WHERE PARTITION_NAME = ? AND PATH_FULLNAME = ?",
		                path).executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void write(String path, String content) {
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			c.setAutoCommit(false);
			try {
				prepare(c, "DELETE FROM MDS_DOCUMENTS WHERE PARTITION_NAME = ? AND PATH_FULLNAME = ?", path).executeUpdate();
				prepare(c, "INSERT INTO MDS_DOCUMENTS (PARTITION_NAME, PATH_FULLNAME, CONTENT) VALUES (?, ?, ?)", path, content)
				        .executeUpdate();
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<String> list() {
		List<String> paths = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(url, user, password);
		        ResultSet rs = prepare(c, "SELECT PATH_FULLNAME FROM MDS_DOCUMENTS WHERE PARTITION_NAME = ? ORDER BY PATH_FULLNAME")
		                .executeQuery()) {
			while (rs.next())
				paths.add(rs.getString(1));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return paths;
	}
}
