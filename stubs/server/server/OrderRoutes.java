/*
 * Stand-in for the app's backend (its servers can't be had): the routes of trading carts and orders (jobs 25-34).
 */
package server;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
