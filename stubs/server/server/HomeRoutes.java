/*
 * Stand-in for the app's backend (its servers can't be had): the routes of the home tab, search, scan and factory browsing (jobs 12-16).
 */
package server;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
