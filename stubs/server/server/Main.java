/*
 * Stand-in for the app's backend: starts the replacement server from the command line
 * (mvn -q test-compile exec:java -Dexec.mainClass=server.Main -Dexec.classpathScope=test [-Dexec.args=PORT]).
 */
package server;

import java.util.concurrent.CountDownLatch;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final Server server = Server.start(port);
        server.log = true;
        System.out.println("Lansarex server on " + server.baseUrl() + " (SMS codes are printed here)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }
}
