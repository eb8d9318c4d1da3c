/*
 * Backend stand-in (stubs/, not part of the app): the port the stand-in server gives out. The JDK's
 * HTTP server cannot hand a connection over to WebSocket, so this front reads each new connection's
 * request head: an upgrade to a registered WebSocket path goes to its handler on this socket, every
 * other connection is passed through unchanged (both ways) to the HTTP server on its own port.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

final class Front {

    private static final int MAX_HEAD = 16 * 1024;

    private final ServerSocket server;
    private final int httpPort;
    private final ExecutorService pool;
    private final Map<String, Backend.Upgrade> upgrades;

    private Front(ServerSocket server, int httpPort, ExecutorService pool, Map<String, Backend.Upgrade> upgrades) {
        this.server = server;
        this.httpPort = httpPort;
        this.pool = pool;
        this.upgrades = upgrades;
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    static Front start(int port, int httpPort, ExecutorService pool, Map<String, Backend.Upgrade> upgrades)
            throws IOException {
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Front front = new Front(server, httpPort, pool, upgrades);
        Thread accept = new Thread(front::accept, "backend-front");
        accept.setDaemon(true);
        accept.start();
        return front;
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> connection(socket));
            } catch (IOException | RuntimeException e) {
                // closed, or the pool is shut down
            }
        }
    }

    private void connection(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new java.io.BufferedInputStream(s.getInputStream());
            byte[] head = readHead(in);
            if (head == null) {
                return;
            }
            String text = new String(head, StandardCharsets.ISO_8859_1);
            Backend.Upgrade upgrade = upgradeFor(text);
            if (upgrade != null) {
                upgrade.serve(s, text, in);
            } else {
                pass(s, head, in);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private Backend.Upgrade upgradeFor(String head) {
        if (!head.toLowerCase(Locale.ROOT).contains("\nupgrade: websocket")) {
            return null;
        }
        String[] line = head.substring(0, head.indexOf('\r')).split(" ");
        if (line.length < 2) {
            return null;
        }
        for (Map.Entry<String, Backend.Upgrade> e : upgrades.entrySet()) {
            if (line[1].startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Request line and headers up to the blank line; null when the peer closes first. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            last = last << 8 | b;
            if (last == 0x0D0A0D0A) {
                return head.toByteArray();
            }
            if (head.size() > MAX_HEAD) {
                throw new IOException("request head too long");
            }
        }
        return null;
    }

    private void pass(Socket client, byte[] head, InputStream in) throws IOException {
        try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
            OutputStream toServer = upstream.getOutputStream();
            toServer.write(head);
            toServer.flush();
            pool.execute(() -> {
                try {
                    copy(in, toServer);
                    upstream.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            });
            copy(upstream.getInputStream(), client.getOutputStream());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }
}
