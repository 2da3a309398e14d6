/*
 * Fires without data when a message arrives while the menu page is bound.
 */
package app.socket.listener;

// 在菜单页收到新消息时回调
public interface SuccessCallback {
    void onSuccess();
}
