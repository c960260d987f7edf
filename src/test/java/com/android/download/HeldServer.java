package com.android.download;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A local server that takes coolkey.server's place while it is open and holds each answer until
 * it is let go: an 8192-byte file whose first half comes at once, or a server error.
 */
public class HeldServer implements AutoCloseable {

    private final CountDownLatch mHeld = new CountDownLatch(1);
    private final String mStandIn = System.getProperty("coolkey.server");
    private final HttpServer mServer;

    /** Sends half of the file at once and the rest when let go. */
    public static HeldServer halfFile() throws IOException {
        return new HeldServer(true);
    }

    /** Answers each request with a server error when let go. */
    public static HeldServer failing() throws IOException {
        return new HeldServer(false);
    }

    private HeldServer(final boolean halfFile) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", exchange -> {
            try {
                OutputStream body = exchange.getResponseBody();
                if (halfFile) {
                    exchange.sendResponseHeaders(200, 8192);
                    body.write(new byte[4096]);
                    body.flush();
                }
                mHeld.await(10, TimeUnit.SECONDS);
                if (halfFile) {
                    body.write(new byte[4096]);
                } else {
                    exchange.sendResponseHeaders(500, -1);
                }
            } catch (Exception e) {
                // The app closed the connection.
            }
            exchange.close();
        });
        mServer.start();
        System.setProperty("coolkey.server", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    public void letGo() {
        mHeld.countDown();
    }

    @Override
    public void close() {
        System.setProperty("coolkey.server", mStandIn);
        mHeld.countDown();
        mServer.stop(0);
    }
}
