/*
 * Receives the three fields after a send_text_succ type from ChatSocketClient.
 */
package app.socket.listener;

public interface SendTextListener {
    void onSendTextSuccess(String first, String second, String third);
}
