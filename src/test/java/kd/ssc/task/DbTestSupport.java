/*
 * Base for tests that need the database of route ssc. connect reads the same ssc.db.* properties
 * and SSC_DB_* variables as the route used by the code under test, so both reach one database. sql
 * and value give tests one-shot statements and single-value queries, each on a fresh connection.
 */
package kd.ssc.task;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;

/** Loads the shipped schema into the database of route ssc and empties its tables before each test. */
public abstract class DbTestSupport {

    /**
     * Each setting is looked up as a system property first, then as an environment variable, then
     * falls back to a local PostgreSQL default.
     */
    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(
                System.getProperty("ssc.db.url", System.getenv().getOrDefault("SSC_DB_URL", "jdbc:postgresql://localhost:5432/ssc")),
                System.getProperty("ssc.db.user", System.getenv().getOrDefault("SSC_DB_USER", "postgres")),
                System.getProperty("ssc.db.password", System.getenv().getOrDefault("SSC_DB_PASSWORD", "")));
    }

    protected static void loadSchema() throws IOException, SQLException {
        String schema;
        // The schema resource must be on the test classpath. If it is missing, getResourceAsStream
        // gives null and readAllBytes throws NullPointerException.
        try (InputStream in = DbTestSupport.class.getResourceAsStream("/ssc-task-schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringBuilder truncate = new StringBuilder();
        // Only tables written exactly as "create table if not exists name" are found; for example,
        // tables a and b give "truncate a, b".
        Matcher table = Pattern.compile("create table if not exists (\\w+)").matcher(schema);
        while (table.find()) {
            truncate.append(truncate.length() == 0 ? "truncate " : ", ").append(table.group(1));
        }
        // The schema runs first so the tables exist on a fresh database, and the truncate then
        // empties them.
        sql(schema, truncate.toString());
    }

    /**
     * A test that drops a table can call loadSchema itself to restore it, since later tests only
     * recreate and truncate.
     */
    @BeforeEach
    void emptyTables() throws IOException, SQLException {
        loadSchema();
    }

    /**
     * Statements run in order, and the first failure throws before the rest run. With JDBC's
     * default auto-commit each one commits at once, so the code under test sees the rows on its
     * own connections.
     */
    protected static void sql(String... statements) throws SQLException {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            for (String text : statements) {
                statement.execute(text);
            }
        }
    }

    /** The first column of the first row, or null when there is no row. */
    protected static Object value(String query) throws SQLException {
        try (Connection connection = connect(); Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            // getObject gives the driver's Java type, for example Long for a bigint or count(*),
            // which the tests compare against long literals.
            return resultSet.next() ? resultSet.getObject(1) : null;
        }
    }
}
