/*
 * Stand-in for the app's backend (its servers can't be had): the routes of messages and contacts (jobs 52-55).
 */
package server;

final class ImRoutes {

    private ImRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
