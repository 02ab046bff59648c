/*
 * Stand-in for the app's backend (its servers can't be had): the routes of factory pages, products, promotions and shop editing (jobs 17-20, 59-60).
 */
package server;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
