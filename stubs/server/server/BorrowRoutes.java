/*
 * Stand-in for the app's backend (its servers can't be had): the routes of borrow-sale and the cloud warehouse (jobs 35-44).
 */
package server;

final class BorrowRoutes {

    private BorrowRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
