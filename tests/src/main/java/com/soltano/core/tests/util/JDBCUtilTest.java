package com.soltano.core.tests.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soltano.core.util.jdbc.JDBCUtil;

/**
 * JDBCUtil inside OSGi against an embedded H2 database reached through the ODBC bridge stand-in:
 * the data source "soltano" names H2's driver and an in-memory database. H2 is made to refuse
 * rollback() under autocommit, as PostgreSQL's and Oracle's drivers do.
 */
public class JDBCUtilTest {
	static final String URL = "jdbc:odbc:soltano";
	static final JDBCUtil jdbc = JDBCUtil.getInstance();

	@BeforeAll
	static void dataSources() {
		System.setProperty("h2.forceAutoCommitOffOnCommit", "true");
		System.setProperty("odbc.soltano.driver", "org.h2.Driver");
		System.setProperty("odbc.soltano.url", "jdbc:h2:mem:soltano;DB_CLOSE_DELAY=-1");
		System.setProperty("odbc.oracle.driver", "org.h2.Driver");
		System.setProperty("odbc.oracle.url", "jdbc:h2:mem:oracle;DB_CLOSE_DELAY=-1");
		for (String sql : new String[] { "create table PERSON (ID integer, NAME varchar(40))",
				"create table ORDERS (ID integer, PERSON integer)", "create schema SALES" })
			run(URL, sql);
		// the Oracle dictionary view of tables granted to the user, as the Oracle branch reads it
		run("jdbc:odbc:oracle", "create table USER_TAB_PRIVS_RECD (TABLE_NAME varchar(40))");
		run("jdbc:odbc:oracle", "insert into USER_TAB_PRIVS_RECD values ('EMP')");
		// and the DB2 catalog of tables by schema, as the DB2 branch reads it
		System.setProperty("odbc.DB2.driver", "org.h2.Driver");
		System.setProperty("odbc.DB2.url", "jdbc:h2:mem:db2;DB_CLOSE_DELAY=-1");
		run("jdbc:odbc:DB2", "create schema SYSCAT");
		run("jdbc:odbc:DB2", "create table SYSCAT.TABLES as select 'DEPT' TABNAME, CURRENT_USER TABSCHEMA");
	}

	static void run(String url, String sql) {
		jdbc.getSchema(url, sql);
		assertNull(jdbc.getErrorMessage(), sql);
	}

	@Test
	void listsTableNames() {
		// H2 also lists its information schema tables first
		assertTrue(jdbc.getTableNames(URL).endsWith("|ORDERS|PERSON"), jdbc.getTableNames(URL));
	}

	@Test
	void listsAvailableSchemas() {
		assertEquals("INFORMATION_SCHEMA|PUBLIC|SALES", jdbc.getAvailableSchema(URL));
	}

	@Test
	void givesTheColumnsAndTypesOfASelect() {
		assertEquals("ID|NAME\nINTEGER|CHARACTER VARYING", jdbc.getSchema(URL, "select ID, NAME from PERSON"));
		assertNull(jdbc.getErrorMessage());
	}

	@Test
	void acknowledgesOtherStatements() {
		// whether or not the statement gives a result set
		assertEquals("Statement executed successfully.", jdbc.getSchema(URL, "call 1"));
		assertEquals("Statement executed successfully.", jdbc.getSchema(URL, "insert into ORDERS values (1, 1)"));
		assertNull(jdbc.getErrorMessage());
	}

	@Test
	void givesTheErrorTextOfABadStatement() {
		assertEquals("", jdbc.getSchema(URL, "select * from NOSUCH"));
		assertTrue(jdbc.getErrorMessage().startsWith("SoltanoException: Error Code = 42102Table \"NOSUCH\" not found"),
				jdbc.getErrorMessage());
	}

	@Test
	void anOracleURLListsTheTablesGrantedToTheUser() {
		assertEquals("oracle", JDBCUtil.getURLPrefixForDB("Oracle"));
		assertEquals("EMP", jdbc.getTableNames("jdbc:odbc:oracle"));
	}

	@Test
	void aDB2URLListsTheTablesOfTheUsersSchema() {
		assertEquals("DEPT", jdbc.getTableNames("jdbc:odbc:DB2"));
	}

	@Test
	void anUnknownDataSourceGivesNoSchemasAndTheError() {
		assertNull(jdbc.getAvailableSchema("jdbc:odbc:nosuch"));
		assertTrue(jdbc.getErrorMessage().startsWith("SoltanoException: error code="), jdbc.getErrorMessage());
		assertTrue(jdbc.getErrorMessage().contains("nosuch"), jdbc.getErrorMessage());
	}
}
