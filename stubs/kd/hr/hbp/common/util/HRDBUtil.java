/*
 * Stand-in for the platform's HRDBUtil: runs a statement over JDBC on the database that the route
 * names. The route key's database is the setting db.<routeKey>.url, a JDBC URL, read from the
 * system properties.
 */
package kd.hr.hbp.common.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import kd.bos.db.DBRoute;

public final class HRDBUtil {

    private HRDBUtil() {
    }

    public static void execute(DBRoute dbRoute, String sql, Object[] params) throws SQLException {
        String setting = "db." + dbRoute.getRouteKey() + ".url";
        String url = System.getProperty(setting);
        if (url == null) {
            throw new IllegalStateException("No database for route " + dbRoute.getRouteKey()
                + ": set the system property " + setting + " to a JDBC URL");
        }
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; params != null && i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.execute();
        }
    }
}
