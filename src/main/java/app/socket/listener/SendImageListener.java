/*
 * Receives the three fields after a send_image_succ type from ChatSocketClient.
 */
package app.socket.listener;

public interface SendImageListener {
    void onSendImageSuccess(String first, String second, String third);
}
