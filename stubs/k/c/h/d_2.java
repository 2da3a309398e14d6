// Shim for Java-WebSocket's ReadyState under its obfuscated name k.c.h.d_2 (the library's own name):
// the same states as org.java_websocket.enums.ReadyState.
package k.c.h;

public enum d_2 {
    NOT_YET_CONNECTED,
    OPEN,
    CLOSING,
    CLOSED
}
