/*
 * Robolectric tests of V3 chat between two accounts, against a backend started before and stopped
 * after every test. Each user logs in in turn, and their id is read from the MMKV store
 * "measurement" under "user_id". A chat screen is built with "to_user_id" and "toBack" extras, a
 * message is sent, and the chat list is rebuilt for each user to check the last message, unread
 * count and opening a chat. The second test also connects its own ChatSocketClient as the other
 * user, then sends a gallery photo from the chat screen.
 */
package cn.welbero.liangdibao.LightV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.socket.ChatSocketClient;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.R;

import com.tencent.mmkv.MMKV;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** V3 messages: a text sent on the chat screen shows in both users' V3 chat lists and opens again from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV3ChatNewActivityTest {

    /**
     * Set only by the photo test. stop closes it when it was opened.
     */
    private ChatSocketClient otherPhone;

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() throws Exception {
        if (otherPhone != null) {
            // closeBlocking waits until the socket has closed, so the backend is stopped only
            // after the extra client is gone.
            otherPhone.closeBlocking();
        }
        AppTestSupport.stopBackend();
    }

    private static LightV3ChatListActivity chatList() throws Exception {
        LightV3ChatListActivity list = Robolectric.buildActivity(LightV3ChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3ChatListActivity.class)).setup().get();
        // Gives the list time to load its conversations from the server.
        AppTestSupport.idle(1000);
        return list;
    }

    private static View firstRow(ListView rows) {
        // Draining the main looper lets the ListView lay out its rows first. getChildAt indexes
        // the rows on screen and returns null when none has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getChildAt(0);
    }

    @Test
    public void sentMessageShowsInBothChatLists() throws Exception {
        AppTestSupport.logIn("13800138061");
        // Read right after each login, while that user's id is the stored one. "" is returned if
        // none is stored.
        String farmer = MMKV.mmkvWithID("measurement").decodeString("user_id", "");
        AppTestSupport.logIn("13800138062");
        String operator = MMKV.mmkvWithID("measurement").decodeString("user_id", "");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightV3ChatNewActivity.class);
        intent.putExtra("to_user_id", farmer);
        intent.putExtra("toBack", 3);
        LightV3ChatNewActivity chat = Robolectric.buildActivity(LightV3ChatNewActivity.class, intent).setup().get();
        AppTestSupport.idle(500);
        // the emoji grid and the 更多 panel start closed, leaving the screen to the messages
        assertFalse(chat.findViewById(R.id.tim_child_grid).isShown());
        assertFalse(chat.findViewById(R.id.llv4_ll_chat_more).isShown());
        assertEquals("请输入消息", ((EditText) chat.findViewById(R.id.llv3_et_send)).getHint().toString());
        ((EditText) chat.findViewById(R.id.llv3_et_send)).setText("明天来打药");
        AppTestSupport.press(chat.findViewById(R.id.llv3_tv_send));
        LightSteps.waitForRows(chat.findViewById(R.id.llv3_rv_chat_list), 1);
        // A successful send clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.llv3_et_send)).getText().toString());

        LightV3ChatListActivity mine = chatList();
        assertEquals(1, mine.chatList.size());
        // The operator's one conversation is with the farmer, the target of the send.
        assertEquals(farmer, String.valueOf(mine.chatList.get(0).target_user.id));
        assertEquals("明天来打药", ((TextView) firstRow(mine.findViewById(R.id.custom_light_lv))
                .findViewById(R.id.message_list_item_last_msg_tv)).getText().toString());

        // Logging in as the farmer again makes the rebuilt list the farmer's: same last message,
        // one unread.
        AppTestSupport.logIn("13800138061");
        LightV3ChatListActivity theirs = chatList();
        View row = firstRow(theirs.findViewById(R.id.custom_light_lv));
        assertEquals("明天来打药", ((TextView) row.findViewById(R.id.message_list_item_last_msg_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.message_list_item_unread_tv)).getText().toString());
        ListView rows = theirs.findViewById(R.id.custom_light_lv);
        long now = SystemClock.uptimeMillis();
        // The touch goes 10 px below the first row's top at x = 100, inside that row. The
        // ListView's item click then starts a chat with the operator.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, row.getTop() + 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, row.getTop() + 10, 0));
        Intent open = shadowOf(theirs).getNextStartedActivity();
        assertEquals(operator, open.getStringExtra("to_user_id"));
        // Built from the recorded Intent, so the reply screen opens exactly as the list asked.
        Activity reply = Robolectric.buildActivity(LightV3ChatNewActivity.class, open).setup().get();
        AppTestSupport.idle(1000);
        RecyclerView messages = reply.findViewById(R.id.llv3_rv_chat_list);
        // The reply screen loads the existing history, the operator's one message.
        assertEquals(1, messages.getAdapter().getItemCount());
        ((EditText) reply.findViewById(R.id.llv3_et_send)).setText("好的");
        AppTestSupport.press(reply.findViewById(R.id.llv3_tv_send));
        LightSteps.waitForRows(messages, 2);
        // each row shows one side: the received text on the left, the sent one on the right (the adapter fills its
        // "right" views with received messages and its "left" ones with the user's own), and rows are short enough that
        // several fit
        View received = LightSteps.row(messages, 0).findViewById(R.id.light_chat_right_text_tv);
        View sent = LightSteps.row(messages, 1).findViewById(R.id.light_chat_left_text_tv);
        assertTrue(received.isShown() && sent.isShown());
        assertFalse(LightSteps.row(messages, 0).findViewById(R.id.light_chat_left_ll).isShown());
        assertFalse(LightSteps.row(messages, 1).findViewById(R.id.light_chat_right_ll).isShown());
        int[] in = new int[2];
        int[] out = new int[2];
        received.getLocationInWindow(in);
        sent.getLocationInWindow(out);
        // Received text must end left of the list's middle and sent text start right of it. For a
        // width of 1080 the middle is 540.
        int middle = messages.getWidth() / 2;
        assertTrue(in[0] + received.getWidth() < middle && out[0] > middle);
        // Five rows of this height must fit within the list. A list 1500 px tall allows rows of up
        // to 299 px.
        assertTrue(LightSteps.row(messages, 1).getHeight() * 5 < messages.getHeight());
    }

    @Test
    public void photoFromTheGalleryShowsInAChatOpenedFromTheList() throws Exception {
        AppTestSupport.logIn("13800138061");
        String farmer = MMKV.mmkvWithID("measurement").decodeString("user_id", "");
        AppTestSupport.logIn("13800138062");
        String operator = MMKV.mmkvWithID("measurement").decodeString("user_id", "");
        // The app's chat client is closed before the screen is built. waitForChatClient below then
        // waits until the client is available again.
        LightSteps.closeChatClient();

        // as the chat list opens a chat: no post, so no event type and no title
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightV3ChatNewActivity.class);
        intent.putExtra("to_user_id", farmer);
        intent.putExtra("toBack", 3);
        LightV3ChatNewActivity chat = Robolectric.buildActivity(LightV3ChatNewActivity.class, intent).setup().get();
        LightSteps.waitForChatClient();
        // meanwhile the farmer writes from another phone about one of the operator's posts
        otherPhone = new ChatSocketClient(URI.create(System.getProperty("chat.url")));
        otherPhone.setSendTextListener((time, text, id) -> { });
        otherPhone.connect(farmer, "", "", "");
        AppTestSupport.waitFor(() -> otherPhone.isOpen());
        // A comma-separated payload whose first field is the operator as recipient and whose last
        // field is the farmer as sender.
        otherPhone.sendText(operator + ",work,5,upload/a.png,收割小麦,在吗," + farmer);
        AppTestSupport.idle(1000);
        // The panel button, then 更多, opens a dialog whose photo entry asks the gallery for a
        // picture.
        AppTestSupport.press(chat.findViewById(R.id.llv4_iv_panel_goto));
        AppTestSupport.press(chat.findViewById(R.id.llv4_ll_chat_more));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chat_photo));
        LightSteps.answerGallery(chat, "chat.jpg");

        // waitForRows waits for the messages list and returns it. Its row 0 must be the photo,
        // with the layout the adapter uses for the user's own messages.
        RecyclerView messages = LightSteps.waitForRows(chat.findViewById(R.id.llv3_rv_chat_list), 1);
        // the photo is the user's own message
        assertTrue(LightSteps.row(messages, 0).findViewById(R.id.light_chat_left_ll).isShown());
    }
}
