package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.socket.ChatSocketClient;
import app.socket.listener.ReceiveTextListener;
import app.socket.listener.SendTextListener;

import chat.ChatRelay;

import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The chat server's stand-in passes a text that one user's ChatSocketClient sends to the other user's client. */
public class ChatRelayTest {

    private ChatSocketClient sender;
    private ChatSocketClient receiver;

    @Before
    public void startRelay() {
        ChatRelay.start();
    }

    @After
    public void stopRelay() throws Exception {
        if (sender != null) {
            sender.closeBlocking();
        }
        if (receiver != null) {
            receiver.closeBlocking();
        }
        ChatRelay.stop();
    }

    private static void awaitOpen(ChatSocketClient client) throws InterruptedException {
        for (int i = 0; i < 100 && !client.isOpen(); i++) {
            Thread.sleep(50);
        }
        assertTrue("connected to the relay", client.isOpen());
    }

    @Test
    public void textSentByOneUserReachesTheOther() throws Exception {
        URI relay = URI.create(System.getProperty("chat.url"));
        final BlockingQueue<String[]> received = new ArrayBlockingQueue<>(4);
        final BlockingQueue<String[]> confirmed = new ArrayBlockingQueue<>(4);

        receiver = new ChatSocketClient(relay);
        receiver.bindChatPage("chat", new ReceiveTextListener() {
            @Override
            public void onReceiveText(String first, String second, String third, String fourth, String fifth, String sixth) {
                received.add(new String[]{first, second, third, fourth, fifth, sixth});
            }
        });
        receiver.connect("22", "token-b", "李四", "");
        awaitOpen(receiver);

        sender = new ChatSocketClient(relay);
        sender.setSendTextListener(new SendTextListener() {
            @Override
            public void onSendTextSuccess(String first, String second, String third) {
                confirmed.add(new String[]{first, second, third});
            }
        });
        sender.connect("11", "token-a", "张三", "");
        awaitOpen(sender);

        // the payload LightChatNewActivity.sendPeerMessage builds: other user, event type, event id, top image,
        // title, message, own user id
        sender.sendText("22,work,5,upload/a.png,收割小麦,明天能来吗,11");

        String[] mine = confirmed.poll(5, TimeUnit.SECONDS);
        assertEquals("明天能来吗", mine[1]);
        String[] theirs = received.poll(5, TimeUnit.SECONDS);
        assertEquals("11", theirs[0]);
        assertEquals("work", theirs[1]);
        assertEquals("5", theirs[2]);
        assertEquals("明天能来吗", theirs[4]);
        assertEquals(mine[2], theirs[5]);
    }
}
