/*
 * Stand-in for the app's backend (its servers can't be had): the routes of demands and quotes (jobs 21-24).
 */
package server;

final class DemandRoutes {

    private DemandRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
