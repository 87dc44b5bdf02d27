// Stand-in of the platform (kd.bos): names a database. Its connection settings are read from system
// properties <route>.db.url, <route>.db.user and <route>.db.password, else from the environment
// (<ROUTE>_DB_URL, ...), else they point at PostgreSQL on this machine: database <route>, user postgres.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBRoute {

    private final String name;

    private DBRoute(String name) {
        this.name = name;
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }

    Connection getConnection() throws SQLException {
        return DriverManager.getConnection(setting("url", "jdbc:postgresql://localhost:5432/" + name),
                setting("user", "postgres"), setting("password", ""));
    }

    private String setting(String key, String defaultValue) {
        return System.getProperty(name + ".db." + key,
                System.getenv().getOrDefault((name + "_DB_" + key).toUpperCase(), defaultValue));
    }
}
