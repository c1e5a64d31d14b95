package com.soltano.core.util.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Singleton over DriverManager. Each public query method clears errorMessage, registers every
 * known driver, opens a connection from the given URL and closes it before returning. errorMessage
 * and debugMessage hold only the most recent call's messages.
 */
public class JDBCUtil {
  private String errorMessage = null;
  private String debugMessage = null;

  // helper maps used to determine driver name and URL given database name
  private static Map<String, String> dbToDriver = new HashMap<String, String>();
  private static Map<String, String> dbToURL = new HashMap<String, String>();

  // Singleton instance of JDBCUtil
  private static JDBCUtil jdbcInstance;

  // static block to initialize the driver and URL maps
  static {
    // Keys are the names returned by getDatabases. Every value in dbToDriver is loaded on each
    // call, so each listed driver class must be on the classpath.
    dbToDriver.put("ODBC", "sun.jdbc.odbc.JdbcOdbcDriver");
    dbToDriver.put("Oracle", "oracle.jdbc.OracleDriver");
    dbToURL.put("ODBC", "odbc");
    dbToURL.put("Oracle", "oracle");
    jdbcInstance = null;
  }

  /**
   * Constructor of JDBCUtil class
   */
  private JDBCUtil() {
	  super();
  }

  /**
   * getInstance method
   * 
   * @return instance of JDBCUtil
   */
  public static JDBCUtil getInstance() {
    if (jdbcInstance == null)
      jdbcInstance = new JDBCUtil();
    return jdbcInstance;
  }

  /**
   * returns the last error message
   * 
   * @return last error message that occurred on the JDBCUtil instance
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * returns the message created as a result of a verbose operation
   * 
   * @return verbose message for testing and debugging
   */
  public String getDebugMessage() {
    return debugMessage;
  }

  /**
   * private helper method that loads the JDBC drivers - must be called prior to
   * getting a connection
   * 
   * @return true if loading drivers is successful, false otherwise
   */
  private boolean registerDrivers() {
    debugMessage += "Registering Drivers\n";
    // Loading stops at the first driver that fails. HashMap order is unspecified, so which driver
    // gets reported can vary, and one missing driver fails the call whatever database the URL
    // names.
    for (String driverToLoad : dbToDriver.values()) {
      try {
        // Class.forName initializes the driver class, whose static initializer registers it with
        // DriverManager.
        Class.forName(driverToLoad);
      }
      catch (ClassNotFoundException e) {
        errorMessage = "SoltanoException: Unable to Register Drivers - " + e.getMessage();
        return false;
      }
    }
    return true;
  }

  /**
   * private helper method to close a connection
   * 
   * @param connection
   *          the connection to be closed
   */
  private void closeConnection(Connection connection) {
    try {
      // A null connection is ignored. A close failure overwrites any errorMessage set earlier in
      // the same call.
      if (connection != null)
        connection.close();
    }
    catch (SQLException e) {
      errorMessage = "SoltanoException: Unable to close connection. Error Code = "
          + e.getErrorCode() + e.getMessage();
    }
  }

  /**
   * executes the given statement and returns the column information (if a
   * select statement) or an acknowledgement (otherwise)
   * 
   * @param url
   *          JDBC Connection String
   * @param statement
   *          SQL statement (select, insert, update, or delete) to execute
   * @return the result of the message as a string (error message or acknowledgement)
   */
  public String getSchema(String url, String statement) {
    // For a select the result is two lines, column labels then type names, each joined with "|".
    // Columns ID and NAME might give "ID|NAME\nNUMBER|VARCHAR2". If driver loading fails, the
    // error text is returned instead. On SQLException the result is "" and the error is in
    // getErrorMessage.
    errorMessage = null;
    String info = "";
    Connection connection = null;

    // register drivers
    boolean driversRegistered = registerDrivers();
    if (!driversRegistered)
      return errorMessage;
    debugMessage = "JDBCUtil.getSchema: creating connection\n";
    try {
      // create a connection
      connection = DriverManager.getConnection(url);
      if (connection == null) {
        errorMessage = "SoltanoException: Unable to open connection\n   " + url;
      }
      // autocommit
      connection.setAutoCommit(true);

      // statement
      CallableStatement cstmt = connection.prepareCall(statement);
      // Only text that begins with "select", in any case, counts as a query. Leading spaces or
      // other statement forms go to execute().
      if (statement.toLowerCase().startsWith("select")) {
        // statement is a select - get column information
        debugMessage += "    executing query\n";
        ResultSet resultSet = cstmt.executeQuery();

        // get the meta data from the query
        ResultSetMetaData rsmd = resultSet.getMetaData();
        int numColumns = rsmd.getColumnCount();

        // parse the meta data to build the string
        StringBuilder nameBuilder = new StringBuilder("");
        StringBuilder typeBuilder = new StringBuilder("");
        // JDBC columns are 1-based. The bar goes between items only, so n columns give n-1 bars.
        for (int i = 1; i <= numColumns; i++) {
          nameBuilder.append(rsmd.getColumnLabel(i));
          typeBuilder.append(rsmd.getColumnTypeName(i));
          if (i < numColumns) {
            nameBuilder.append("|");
            typeBuilder.append("|");
          }
        }
        info = nameBuilder.toString() + "\n" + typeBuilder.toString();

      }
      else {
        // statement is not a select
        cstmt.execute();
        info = "Statement executed successfully.";
      }
    }
    catch (SQLException e) {
      errorMessage = "SoltanoException: Error Code = " + e.getErrorCode() + e.getMessage();
    }
    finally {
      closeConnection(connection);
    }
    return info;
  }

  /**
   * Get a list of available DB types
   * 
   * @return list of available DB types
   */
  public static Set<String> getDatabases() {
    // The set is a view of the static map, so removing from it removes that database from every
    // lookup.
    return dbToDriver.keySet();
  }

  /**
   * get the JDBC driver name fully qualified class name given its DB name
   * 
   * @param database
   *          name of the database (e.g., ODBC)
   * @return fully qualified class name of the driver
   */
  public static String getDriverForDB(String database) {
    return dbToDriver.get(database);
  }

  /**
   * get the JDBC url prefix given the database name
   * 
   * @param database
   *          name of the database (e.g., ODBC)
   * @return URL prefix for this database type
   */
  public static String getURLPrefixForDB(String database) {
    return dbToURL.get(database);
  }

  /**
   * returns a list of table name from the JDBC database as a string (separated
   * by |)
   * 
   * @param url
   *          JDBC Connection String
   * @return list of table names as a string (separated by |)
   */
  public String getTableNames(String url) {
    // Returns table names joined with "|", or null when there are none or an error occurs. If
    // driver loading fails, the error text is returned instead.
    errorMessage = null;
    String tables = null;
    Connection connection = null;

    // register drivers
    boolean driversRegistered = registerDrivers();
    if (!driversRegistered)
      return errorMessage;
    debugMessage = "JDBCUtil.getTableNames - creating connection\n";
    try {
      // create a connection
      connection = DriverManager.getConnection(url);

      // request the table names from the meta data
      DatabaseMetaData meta = connection.getMetaData();
      ResultSet resultSet = null;
      debugMessage += "    getting table names from meta data\n";
      // Dispatch is by case-sensitive substring of the URL: "oracle" as in jdbc:oracle: URLs, and
      // "DB2" with exactly that casing.
      if (url.contains("oracle"))
        tables = getOracleTables(connection);
      else if (url.contains("DB2"))
        tables = getDB2Tables(connection, meta.getUserName());
      else {
        String[] names = { "TABLE" };
        String schema = null;
        String userName = meta.getUserName();
        if (url.contains("DB2"))
          schema = userName;
        // Column 3 of getTables is TABLE_NAME. Only type "TABLE" is requested, so views are not
        // listed.
        resultSet = meta.getTables(null, schema, null, names);
        while (resultSet.next()) {
          if (tables != null) {
            tables += "|";
            tables += resultSet.getString(3);
          }
          else
            tables = resultSet.getString(3);
        }
      }
    }
    catch (SQLException e) {
      errorMessage = "SoltanoException: error code=" + e.getErrorCode() + e.getMessage();
    }
    finally {
      closeConnection(connection);
    }
    return tables;
  }

  /**
   * private helper method that gets table names of the accessible tables in an
   * Oracle DB
   * 
   * @param connection
   *          the current Oracle database connection
   * @return list of table names as a string (separated by |)
   */
  private String getOracleTables(Connection connection) {
    // This helper closes the connection it was given, so the caller must not use it afterwards. It
    // lists tables on which the current user has received privileges, joined with "|", or null if
    // there are none.
    CallableStatement statement = null;
    String tables = null;
    try {
      debugMessage += "    getting table names from meta data\n";
      String statementString = "SELECT DISTINCT table_name FROM user_tab_privs_recd";
      connection.setAutoCommit(true);
      statement = connection.prepareCall(statementString);
      debugMessage += "    executing query\n";
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        if (tables != null) {
          tables += "|";
          tables += resultSet.getString("table_name");
        }
        else
          tables = resultSet.getString("table_name");
      }
    }
    catch (SQLException e) {
      errorMessage = "SoltanoException: Error Code = " + e.getErrorCode() + e.getMessage();
    }
    finally {
      closeConnection(connection);
    }
    return tables;
  }

  /**
   * private helper method that gets table names of the accessible tables in a
   * DB2 database
   * 
   * @param connection
   *          the current DB2 database connection
   * @param schema
   *          the schema to search
   * @return list of table names as a string (separated by |)
   */
  private String getDB2Tables(Connection connection, String schema) {
    // This helper also closes the given connection. It lists tables in syscat.tables whose
    // tabschema equals schema, and the caller passes the connection's user name.
    CallableStatement statement = null;
    String tables = null;
    try {
      debugMessage += "    getting table names from meta data\n";
      String statementString = "select distinct tabname from syscat.tables where tabschema=?";
      connection.setAutoCommit(true);
      statement = connection.prepareCall(statementString);
      statement.setString(1, schema);
      debugMessage += "    executing query\n";
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        if (tables != null) {
          tables += "|";
          tables += resultSet.getString("tabname");
        }
        else
          tables = resultSet.getString("tabname");
      }
    }
    catch (SQLException e) {
      errorMessage = "SoltanoException: Error Code = " + e.getErrorCode() + e.getMessage();
    }
    finally {
      closeConnection(connection);
    }
    return tables;
  }
  
  /**
   * Returns schema names joined with "|", or null if there are none or on error. If driver loading
   * fails, the error text is returned instead. Column 1 of getSchemas is TABLE_SCHEM.
   */
  public String getAvailableSchema(String url) {
    errorMessage = null;
    String schistr = null;
    Connection connection = null;

    // register drivers
    boolean driversRegistered = registerDrivers();
    if (!driversRegistered)
      return errorMessage;
    debugMessage = "JDBCUtil.getSchema - creating connection\n";
    try {
      // create a connection
      connection = DriverManager.getConnection(url);
      DatabaseMetaData meta = connection.getMetaData();
      ResultSet resultSet = null;
        resultSet = meta.getSchemas();
        while (resultSet.next()) {
          if (schistr != null) {
            schistr += "|";
            schistr += resultSet.getString(1);
          }
          else
            schistr = resultSet.getString(1);
        }
    }
    catch (SQLException e) {
      errorMessage = "SoltanoException: error code=" + e.getErrorCode() + e.getMessage();
    }
    finally {
      closeConnection(connection);
    }
    return schistr;
  }
  /**
   * prints the contents of a result set (ResultSet ) to the debug message
   * buffer
   * 
   * @param inputRS
   *          ResultSet object that contains values to be printed
   */
  private void printResultSet(ResultSet inputRS) throws SQLException {
    // Get column header information
    ResultSetMetaData rsmd = inputRS.getMetaData();
    // Writes the labels separated by "," between dashed lines, then one line per row. Each value
    // is followed by a space, so a row ("1","A") becomes "1 , A \n". Warnings are appended after
    // each row.
    int numberOfColumns = rsmd.getColumnCount();

    // Print column labels
    debugMessage += "\n\n-----------------------------------------\n";
    for (int i = 1; i <= numberOfColumns; i++) {
      if (i > 1)
        debugMessage += ",";
      debugMessage += (rsmd.getColumnLabel(i));
    }
    debugMessage += "\n-----------------------------------------\n";

    // Print column values
    while (inputRS.next()) {
      for (int j = 1; j <= numberOfColumns; j++) {
        if (j > 1)
          debugMessage += ", ";
        debugMessage += (inputRS.getString(j) + " ");
      }
      debugMessage += ("\n");
      resultSetHasWarnings(inputRS.getWarnings());
    }
    return;
  }

  /**
   * prints out any SQL warnings associated with this SQL statement
   * 
   * @param warning
   *          the SQL Warning to examine
   * @return false if no statement to print, true if warning printed to debug
   *         statement
   */
  private boolean resultSetHasWarnings(SQLWarning warning) {
    // Walks the whole warning chain. The three fields of each warning are appended with no
    // separator between them. Returns true when at least one warning was written.
    if (warning != null) {
      debugMessage += "\n *** Warning ***\n";
      boolean rc = true;
      while (warning != null) {
        debugMessage += "SQLState: " + warning.getSQLState();
        debugMessage += "Message:  " + warning.getMessage();
        debugMessage += "Vendor:   " + warning.getErrorCode();
        warning = warning.getNextWarning();
      }
      return rc;
    }
    return false;
  }

}
