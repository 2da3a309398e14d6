package app.socket;

import app.socket.listener.ReceiveImageListener;
import app.socket.listener.ReceiveTextListener;
import app.socket.listener.SendImageListener;
import app.socket.listener.SendTextListener;
import app.socket.listener.SuccessCallback;

import java.net.URI;
import java.util.Arrays;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class ChatSocketClient extends WebSocketClient {
    /**
     * getInstance always returns this one shared instance; credentials arrive later through
     * connect. The chat server's address comes from the system property "chat.url".
     */
    public static final ChatSocketClient EMPTY_CLIENT = new ChatSocketClient(URI.create(System.getProperty("chat.url", "")));
    public volatile String currentPage;
    public String userId;
    public String userKey;
    public String userName;
    public String userToken;
    public ReceiveImageListener receiveImageListener;
    public ReceiveTextListener receiveTextListener;
    public SendImageListener sendImageListener;
    public SendTextListener sendTextListener;
    public SuccessCallback menuListener;


    @Override
    public void onClose(int closeCode, String message, boolean byRemote) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onMessage(String str) {
        // Messages are comma-separated; the first field picks the type, and a line with fewer
        // fields than its type has is ignored. The text (or image), the last field but one, may
        // hold commas of its own: the fields it spans are joined back into it.
        if (!str.equals("ping")) {
            String[] messages = str.split(",");
            int size = messages[0].startsWith("receive_") ? 7 : 4;
            if (messages.length > size) {
                String last = messages[messages.length - 1];
                messages[size - 2] = String.join(",", Arrays.copyOfRange(messages, size - 2, messages.length - 1));
                messages = Arrays.copyOf(messages, size);
                messages[size - 1] = last;
            }
            if (messages.length == 7 & messages[0].equals("receive_text")) {
                String currentPage = this.currentPage;
                // Received text goes to the menu callback on "menu", to the text listener on
                // "chat", and nowhere on any other page.
                if (currentPage.equals("menu")) {
                    this.menuListener.onSuccess();
                } else if (currentPage.equals("chat")) {
                    this.receiveTextListener.onReceiveText(messages[1], messages[2], messages[3], messages[4], messages[5], messages[6]);
                }
            } else if (messages.length == 4 & messages[0].equals("send_text_succ")) {
                this.sendTextListener.onSendTextSuccess(messages[1], messages[2], messages[3]);
            } else if (messages.length == 4 & messages[0].equals("send_image_succ")) {
                this.sendImageListener.onSendImageSuccess(messages[1], messages[2], messages[3]);
            } else if (messages.length == 7 & messages[0].equals("receive_image")) {
                String currentPage = this.currentPage;
                // Images reach the image listener only while currentPage is "chat", so
                // bindImagePage must pass "chat".
                if (currentPage.equals("menu")) {
                    this.menuListener.onSuccess();
                } else if (currentPage.equals("chat")) {
                    this.receiveImageListener.onReceiveImage(messages[1], messages[2], messages[3], messages[4], messages[5], messages[6]);
                }
            }
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // Fields come from the last connect call, or "" before it. Example:
        // "login,<id>,<name>,<key>,<token>,3".
        send("login," + this.userId + "," + this.userName + "," + this.userKey + "," + this.userToken + "," + 3);
    }

    public ChatSocketClient(URI serverUri) {
        super(serverUri);
        // Strings start empty, not null, so currentPage.equals in onMessage works before any bind.
        this.userId = "";
        this.userName = "";
        this.userKey = "";
        this.userToken = "";
        this.currentPage = "";
    }

    public static ChatSocketClient getInstance() {
        return EMPTY_CLIENT;
    }

    public void setSendImageListener(SendImageListener sendImageListener) {
        this.sendImageListener = sendImageListener;
    }

    public void setSendTextListener(SendTextListener sendTextListener) {
        this.sendTextListener = sendTextListener;
    }

    public void bindChatPage(String currentPage, ReceiveTextListener receiveTextListener) {
        this.receiveTextListener = receiveTextListener;
        this.currentPage = currentPage;
    }

    public void bindImagePage(String currentPage, ReceiveImageListener receiveImageListener) {
        this.receiveImageListener = receiveImageListener;
        this.currentPage = currentPage;
    }

    public void bindMenuPage(String currentPage, SuccessCallback menuListener) {
        this.menuListener = menuListener;
        this.currentPage = currentPage;
    }

    public void connect(String userId, String userName, String userKey, String userToken) {
        // Credentials are stored before any connect attempt, since onOpen reads them when the handshake
        // completes.
        this.userId = userId;
        this.userName = userName;
        this.userKey = userKey;
        this.userToken = userToken;
        // Does nothing when isOpen() is true or the state is not NOT_YET_CONNECTED, CLOSING or CLOSED;
        // connect() and reconnectBlocking() each run on a new thread.
        if (!isOpen()) {
            if (getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            ChatSocketClient.this.connect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else if (getReadyState().equals(ReadyState.CLOSING) || getReadyState().equals(ReadyState.CLOSED)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            ChatSocketClient.this.reconnectBlocking();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    public void sendImage(String base64) {
        String sendMessage = "send_image," + base64 + "," + 3;
        // When isClosed() is true the message is not sent, only reconnectBlocking() runs; it is not kept for later.
        if (isClosed()) {
            try {
                reconnectBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (isOpen()) {
            send(sendMessage);
        }
    }

    public void sendText(String message) {
        // Example: "hi" goes out as "send_text,hi,3".
        String sendMessage = "send_text," + message + "," + 3;
        if (isClosed()) {
            try {
                reconnectBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (isOpen()) {
            send(sendMessage);
        }
    }
}
