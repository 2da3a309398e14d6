/*
 * Receives fields one to six of a receive_image message from ChatSocketClient.
 */
package app.socket.listener;

public interface ReceiveImageListener {
    void onReceiveImage(String first, String second, String third, String fourth, String fifth, String sixth);
}
