package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.socket.ChatSocketClient;
import app.socket.listener.ReceiveTextListener;

import chat.ChatRelay;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiLightChat;

import com.tencent.mmkv.MMKV;

import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat about a post: a text typed on the chat screen reaches the other user through the chat server's stand-in,
 * and the other user's answer shows on the screen. The other user is a second ChatSocketClient (another phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightChatNewActivityTest {

    private ChatSocketClient otherPhone;

    @Before
    public void startServers() throws Exception {
        System.setProperty("backend.url", backend.Backend.start());
        // the relay stays up for the whole run: the app's client takes its address once, when it is first loaded
        ChatRelay.start();
        // the app's one chat client outlives a test: another test may have logged it in as its own user
        LightSteps.closeChatClient();
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("api_token", "token-11");
        kv.encode("user_id", "11");
        kv.encode("name", "张三");
    }

    @After
    public void stop() throws Exception {
        if (otherPhone != null) {
            otherPhone.closeBlocking();
        }
        backend.Backend.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The other user's phone connects, and this user opens the chat with them about post 5 (收割小麦). */
    private LightChatNewActivity chatWithTheOtherPhone() throws Exception {
        otherPhone.connect("22", "token-22", "李四", "");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightChatNewActivity.class);
        intent.putExtra("other_user_id", "l22");
        intent.putExtra("event_type", "work");
        intent.putExtra("event_id", "5");
        intent.putExtra("tim_chat_top_title", "收割小麦");
        intent.putExtra("tim_chat_top_image", "upload/a.png");
        LightChatNewActivity activity = Robolectric.buildActivity(LightChatNewActivity.class, intent).setup().get();
        waitFor(() -> ChatSocketClient.getInstance().isOpen() && otherPhone.isOpen());
        return activity;
    }

    @Test
    public void textReachesTheOtherUserAndTheAnswerShows() throws Exception {
        final BlockingQueue<String[]> otherReceived = new ArrayBlockingQueue<>(4);
        otherPhone = new ChatSocketClient(URI.create(System.getProperty("chat.url")));
        otherPhone.bindChatPage("chat", new ReceiveTextListener() {
            @Override
            public void onReceiveText(String first, String second, String third, String fourth, String fifth, String sixth) {
                otherReceived.add(new String[]{first, second, third, fourth, fifth, sixth});
            }
        });
        final LightChatNewActivity activity = chatWithTheOtherPhone();

        // the emoji grid and the picture panel start closed, leaving the screen to the messages; the toggle opens one
        assertFalse(activity.findViewById(R.id.chat_emoji_menu).isShown());
        assertFalse(activity.findViewById(R.id.emoji_more_layout).isShown());
        AppTestSupport.press(activity.findViewById(R.id.user_emoji_toggle));
        AppTestSupport.pressable(activity.findViewById(R.id.emoji_more_layout));  // 图片, on the screen

        EditText input = activity.findViewById(R.id.user_input_edit);
        input.setText("明天能来吗");
        AppTestSupport.press(activity.findViewById(R.id.user_send_txt));

        String[] line = otherReceived.poll(5, TimeUnit.SECONDS);
        assertEquals("11", line[0]);
        assertEquals("work", line[1]);
        assertEquals("5", line[2]);
        assertEquals("明天能来吗", line[4]);
        waitFor(() -> activity.chatList.size() == 1 && activity.inputEdit.getText().length() == 0);
        ApiLightChat mine = activity.chatList.get(0);
        assertEquals("2", mine.getType());
        assertEquals("明天能来吗", mine.getContent());

        // the other user writes about another post (that chat is not this one), then answers about this post
        otherPhone.sendText("11,work,6,upload/b.png,旋耕,另一单,22");
        otherPhone.sendText("11,work,5,upload/a.png,收割小麦,能来,22");
        waitFor(() -> activity.chatList.size() == 2);
        ApiLightChat theirs = activity.chatList.get(1);
        assertEquals("1", theirs.getType());
        assertEquals("能来", theirs.getContent());
    }

    @Test
    public void textWithACommaArrivesWhole() throws Exception {
        final BlockingQueue<String> otherReceived = new ArrayBlockingQueue<>(4);
        otherPhone = new ChatSocketClient(URI.create(System.getProperty("chat.url")));
        otherPhone.bindChatPage("chat", new ReceiveTextListener() {
            @Override
            public void onReceiveText(String first, String second, String third, String fourth, String fifth, String sixth) {
                otherReceived.add(fifth);
            }
        });
        final LightChatNewActivity activity = chatWithTheOtherPhone();

        EditText input = activity.findViewById(R.id.user_input_edit);
        input.setText("明天上午,8点到");
        AppTestSupport.press(activity.findViewById(R.id.user_send_txt));

        assertEquals("明天上午,8点到", otherReceived.poll(5, TimeUnit.SECONDS));
        waitFor(() -> activity.chatList.size() == 1);
        assertEquals("明天上午,8点到", activity.chatList.get(0).getContent());

        otherPhone.sendText("11,work,5,upload/a.png,收割小麦,好的,到时见,22");
        waitFor(() -> activity.chatList.size() == 2);
        assertEquals("好的,到时见", activity.chatList.get(1).getContent());
    }
}
