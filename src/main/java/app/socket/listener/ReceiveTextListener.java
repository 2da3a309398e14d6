/*
 * Receives fields one to six of receive_text while the chat page is bound.
 */
package app.socket.listener;

public interface ReceiveTextListener {
    void onReceiveText(String first, String second, String third, String fourth, String fifth, String sixth);
}
