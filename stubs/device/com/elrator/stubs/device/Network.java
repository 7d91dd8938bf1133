// The host: runs the app in Robolectric as a phone would. Its network: http/https requests for the app's
// example hosts (names ending in ".example") go to the replacement server named by the setting
// elrator.server, keeping path and query; every other host goes to the JDK's own handler.
package com.elrator.stubs.device;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.Supplier;

public class Network {

    /** Starts the replacement server in-process on a free port and answers its base URL. */
    public static Supplier<String> serverStart = () -> {
        try {
            Object server = Class.forName("com.elrator.stubs.server.ElratorServer").getMethod("start", int.class).invoke(null, 0);
            return (String) server.getClass().getMethod("url").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the replacement server", e);
        }
    };

    /** Threads of the in-process server; Device.waitIdle leaves them out. */
    static final ThreadGroup SERVER_THREADS = new ThreadGroup("elrator-server");

    private static boolean installed;
    /** URLs made before the routing was installed: they keep the JDK's handlers. */
    private static URL jdkHttp, jdkHttps;

    /** Installs the routing once per JVM and starts the server if elrator.server is not set. */
    public static synchronized void install() {
        if (System.getProperty("elrator.server") == null) {
            String[] url = new String[1];
            Thread t = new Thread(SERVER_THREADS, () -> url[0] = serverStart.get(), "server-start");
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("elrator.server", url[0]);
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

    /** The URL that a request for url goes to. */
    public static URL route(URL url) throws IOException {
        if (url.getHost().endsWith(".example")) {
            url = new URL(System.getProperty("elrator.server") + url.getFile());
        }
        return url;
    }

    static class Route extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            URL to = route(u);
            return new URL(to.getProtocol().equals("https") ? jdkHttps : jdkHttp, to.toExternalForm()).openConnection();
        }
    }
}
