// The host: runs the app in Robolectric as a phone would. Its network: http/https requests for the app's
// example hosts (names ending in ".example") go to the replacement server named by the setting
// elrator.server, keeping path and query; every other host goes to the JDK's own handler.
package com.elrator.stubs.device;

import com.elrator.stubs.server.ElratorServer;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class Network {

    /** Threads of the in-process server; Device.waitIdle leaves them out. */
    static final ThreadGroup SERVER_THREADS = new ThreadGroup("elrator-server");

    private static boolean installed;
    /** URLs made before the routing was installed: they keep the JDK's handlers. */
    private static URL jdkHttp, jdkHttps;

    /** Installs the routing once per JVM and starts the server if elrator.server is not set. */
    public static synchronized void install() {
        if (System.getProperty("elrator.server") == null) {
            FutureTask<String> server = new FutureTask<>(() -> ElratorServer.start(0).url());
            new Thread(SERVER_THREADS, server, "server-start").start();
            try {
                System.setProperty("elrator.server", server.get());
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException("cannot start the replacement server", e);
            }
        }
        if (installed) {
            return;
        }
        try {
            jdkHttp = new URL("http://localhost/");
            jdkHttps = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(p -> p.equals("http") || p.equals("https") ? new Route() : null);
        } catch (IOException | Error e) {
            // Error: a factory is already set (another class loader of this host installed it).
        }
        installed = true;
    }

    static class Route extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            URL to = u.getHost().endsWith(".example") ? new URL(System.getProperty("elrator.server") + u.getFile()) : u;
            return new URL(to.getProtocol().equals("https") ? jdkHttps : jdkHttp, to.toExternalForm()).openConnection();
        }
    }
}
