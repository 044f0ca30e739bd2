/*
 * Stand-in for the test-log server that OnlineTestBiz posts to: a small HTTP server on this
 * machine's loopback address that takes each POSTed JSON message and keeps it for its caller.
 */
package testlog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TestLogServer {
    /** The message bodies, in the order they arrived. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    private final HttpServer server;

    public TestLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            received.add(body.toString("UTF-8"));
            byte[] reply = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/testlog";
    }

    public void stop() {
        server.stop(0);
    }
}
