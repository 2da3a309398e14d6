// Shim for Java-WebSocket's ServerHandshake under its obfuscated name k.c.l.h_2 (the library's own
// name): holds the served org.java_websocket.handshake.ServerHandshake of an opened connection.
package k.c.l;

import org.java_websocket.handshake.ServerHandshake;

public class h_2 {
    public final ServerHandshake handshake;

    public h_2(ServerHandshake handshake) {
        this.handshake = handshake;
    }
}
