/*
 * Stand-in for the marketplace's chat server (the outside WebSocket server that app.socket.ChatSocketClient talks to;
 * the code names no address for it). A WebSocket relay in this process on 127.0.0.1 at a free port, built on the
 * served Java-WebSocket library. It speaks the comma-separated lines that ChatSocketClient writes and reads:
 *   in:  login,<user id>,<token>,<name>,<avatar>,3          logout,<user id>          ping
 *        send_text,<to user>,<event type>,<event id>,<top image>,<title>,<text>,<from user>,3
 *        send_image,<to user>,<event type>,<event id>,<top image>,<title>,<image>,<from user>,3
 *   out: send_text_succ,<time>,<text>,<message id>         (to the sender)
 *        receive_text,<from user>,<event type>,<event id>,<time>,<text>,<message id>   (to every login of <to user>)
 *        send_image_succ / receive_image the same for images; ping answers ping.
 * A message for a user who is not logged in is kept and handed over at that user's next login.
 *
 * The setting: start() sets the system property "chat.url" (ws://127.0.0.1:<port>), from which ChatSocketClient
 * takes its address; it must be set before ChatSocketClient is first used (backend.Backend.start() starts the relay
 * too, so whatever starts the app's backend has it). A start after stop() binds the same port again.
 */
package chat;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ChatRelay {
    public static final String URL_PROPERTY = "chat.url";

    private static Server running;
    /** The port of the first start: a later start binds it again, so a client that took the address keeps it. */
    private static int port;

    private ChatRelay() {
    }

    /** Starts the relay once (later calls return the same address, a start after stop() too) and sets "chat.url" to it. */
    public static synchronized String start() {
        if (running == null) {
            Server server = new Server(port);
            server.startAndWait();
            port = server.getPort();
            running = server;
            System.setProperty(URL_PROPERTY, server.url());
        }
        return running.url();
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = null;
        }
    }

    private static final class Server extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);
        private final Map<String, List<WebSocket>> logins = new LinkedHashMap<>();
        private final Map<String, List<String>> waiting = new LinkedHashMap<>();
        private int nextId = 1;

        Server(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
            setDaemon(true);
        }

        void startAndWait() {
            start();
            try {
                if (!started.await(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("chat relay did not start");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }

        String url() {
            return "ws://127.0.0.1:" + getPort();
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String userId = conn.getAttachment();
            if (userId != null && logins.containsKey(userId)) {
                logins.get(userId).remove(conn);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public synchronized void onMessage(WebSocket conn, String line) {
            String[] fields = line.split(",", -1);
            String kind = fields[0];
            if (kind.equals("ping")) {
                conn.send("ping");
            } else if (kind.equals("login") && fields.length > 1) {
                login(conn, fields[1]);
            } else if (kind.equals("logout") && fields.length > 1) {
                if (logins.containsKey(fields[1])) {
                    logins.get(fields[1]).remove(conn);
                }
                conn.setAttachment(null);
            } else if ((kind.equals("send_text") || kind.equals("send_image")) && fields.length >= 9) {
                relay(conn, kind.equals("send_text") ? "text" : "image", fields);
            }
        }

        private void login(WebSocket conn, String userId) {
            String before = conn.getAttachment();
            if (before != null && logins.containsKey(before)) {
                logins.get(before).remove(conn);
            }
            conn.setAttachment(userId);
            if (!logins.containsKey(userId)) {
                logins.put(userId, new ArrayList<WebSocket>());
            }
            logins.get(userId).add(conn);
            List<String> kept = waiting.remove(userId);
            if (kept != null) {
                for (String line : kept) {
                    conn.send(line);
                }
            }
        }

        private void relay(WebSocket conn, String what, String[] fields) {
            String toUser = fields[1];
            String eventType = fields[2];
            String eventId = fields[3];
            // The text may hold commas of its own: it is everything between the title and the sender's id.
            String content = String.join(",", Arrays.copyOfRange(fields, 6, fields.length - 2));
            String fromUser = conn.getAttachment() != null ? (String) conn.getAttachment() : fields[fields.length - 2];
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            String messageId = String.valueOf(nextId++);

            conn.send("send_" + what + "_succ," + time + "," + content + "," + messageId);

            String out = "receive_" + what + "," + fromUser + "," + eventType + "," + eventId + "," + time + ","
                    + content + "," + messageId;
            List<WebSocket> targets = logins.get(toUser);
            if (targets == null || targets.isEmpty()) {
                if (!waiting.containsKey(toUser)) {
                    waiting.put(toUser, new ArrayList<String>());
                }
                waiting.get(toUser).add(out);
            } else {
                for (WebSocket target : targets) {
                    target.send(out);
                }
            }
        }
    }
}
