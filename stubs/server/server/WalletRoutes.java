/*
 * Stand-in for the app's backend (its servers can't be had): the routes of the wallet, leads and the rest of Mine (jobs 45-51, 56-58).
 */
package server;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(Server server, Store s) {
    }
}
