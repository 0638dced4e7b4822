// Stand-in for the game's push server: a small HTTP server on loopback that answers every request
// and keeps the request line it got. start() points Java's HTTP proxy at it, so the host names
// that the code uses reach it unchanged.
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PushServer {
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private HttpServer server;

    public static PushServer start() throws IOException {
        PushServer pushServer = new PushServer();
        pushServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pushServer.server.createContext("/", exchange -> {
            pushServer.requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] answer = "OK".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        pushServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(pushServer.server.getAddress().getPort()));
        return pushServer;
    }

    /** The next request line, waiting up to ten seconds for it; null when none came. */
    public String nextRequest() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
