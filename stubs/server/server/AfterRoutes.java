/*
 * Stand-in for the app's backend (its servers can't be had): the routes of reviews, after-sales and
 * account records of trading orders (jobs 31, 32, 34).
 */
package server;

final class AfterRoutes {

    private AfterRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
