// Shim for Java-WebSocket's client under its obfuscated name k.c.f.b_2 (the library's own name): a
// served org.java_websocket.client.WebSocketClient whose callbacks go to X (open), V (message),
// R (close) and U (error). K connects, b0 reconnects (blocking), d0 sends, M is the ready state,
// Q tells whether it is open and O whether it is closed.
package k.c.f;

import k.c.h.d_2;
import k.c.l.h_2;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public abstract class b_2 extends WebSocketClient {

    public b_2(URI serverUri) {
        super(serverUri);
    }

    public abstract void X(h_2 handshake);

    public abstract void V(String message);

    public abstract void R(int code, String reason, boolean remote);

    public abstract void U(Exception ex);

    @Override
    public void onOpen(ServerHandshake handshake) {
        X(new h_2(handshake));
    }

    @Override
    public void onMessage(String message) {
        V(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        R(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        U(ex);
    }

    public void K() {
        connect();
    }

    public boolean b0() throws InterruptedException {
        return reconnectBlocking();
    }

    public void d0(String text) {
        send(text);
    }

    public d_2 M() {
        return d_2.valueOf(getReadyState().name());
    }

    public boolean Q() {
        return isOpen();
    }

    public boolean O() {
        return isClosed();
    }
}
