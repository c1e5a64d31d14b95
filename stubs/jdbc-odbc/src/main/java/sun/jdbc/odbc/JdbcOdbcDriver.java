package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the JDBC-ODBC bridge driver that JDBCUtil loads, which the JDK no longer ships and
 * no registry serves. It takes <code>jdbc:odbc:&lt;dsn&gt;</code> URLs (anything after a ';' is
 * ignored) and hands the connection on to a real JDBC driver: the system properties
 * <code>odbc.&lt;dsn&gt;.driver</code> (driver class) and <code>odbc.&lt;dsn&gt;.url</code> (its
 * JDBC URL) name them for each data source, as an ODBC data source list would.
 */
public class JdbcOdbcDriver implements Driver {
	private static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String dsn = url.substring(PREFIX.length()).split(";")[0];
		String driver = System.getProperty("odbc." + dsn + ".driver");
		String target = System.getProperty("odbc." + dsn + ".url");
		if (target == null)
			throw new SQLException("Data source name not found: " + dsn, "IM002");
		try {
			if (driver != null)
				Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new SQLException("Driver of data source " + dsn + " not found: " + driver, "IM003", e);
		}
		return DriverManager.getConnection(target, info == null ? new Properties() : info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 1;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
