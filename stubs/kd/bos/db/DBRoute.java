/*
 * Stand-in for the platform's DBRoute: names the database, by its route key, that a statement
 * goes to. HRDBUtil looks the key up in the settings.
 */
package kd.bos.db;

public class DBRoute {

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
