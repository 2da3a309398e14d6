/*
 * Robolectric tests of the V2 chat opened from a farm-work post, with a backend started for chat
 * before each test. chatOnAWorkOf has one user publish a V2 work through the API, then logs in a
 * second user, opens the work's info page by its id and presses 聊天, building the chat from the
 * intent that page started. One test sends a message and deletes it with a long press; the other
 * taps the chat's header and checks it opens the same work's info page.
 */
package cn.welbero.liangdibao.LightV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.LightSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** V2 chat about a farm-work post: a message long-pressed and deleted leaves the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV2ChatDeleteMessageTest {

    @Before
    public void start() throws Exception {
        // startBackendForChat is used here in place of the plain backend start.
        LightSteps.startBackendForChat();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** "owner" publishes a V2 work; "user" opens its info page and presses 聊天: the chat screen that starts. */
    private static LightV2ChatNewActivity chatOnAWorkOf(String owner, String user) throws Exception {
        String token = AppTestSupport.logIn(owner);
        // Publishes through the API as the owner; the two coordinates are passed as strings.
        AppTestSupport.farmApi().setLightV2Work(token, "耕地,旋耕", "2030-05-01", "3", "40", "旋耕四十亩", "1",
                owner, "老李", "湖南省长沙市", "1", "upload/a.jpg", "112.9", "28.2").execute();
        // The second login makes the user, not the owner, the one who opens the work and chats.
        AppTestSupport.logIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightV2WorkInfoActivity.class);
        intent.putExtra("id", workId());
        LightV2WorkInfoActivity info = Robolectric.buildActivity(LightV2WorkInfoActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        // Checks that the view showing 聊天 is title_text, so the press below hits the chat button.
        assertEquals(info.findViewById(R.id.title_text), AppTestSupport.word(info.getWindow().getDecorView(), "聊天"));
        AppTestSupport.press(info.findViewById(R.id.title_text));
        // The chat is built from the very intent the info page started, with whatever extras it
        // set.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LightV2ChatNewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LightV2ChatNewActivity.class, next).setup().get();
    }

    /** The id of the one post the server keeps. */
    private static String workId() {
        // Reads row 0, so it relies on the backend holding the one post just published.
        return backend.Backend.data().table("light_posts").get(0).get("id").getAsString();
    }

    @Test
    public void deletedMessageLeavesTheChat() throws Exception {
        LightV2ChatNewActivity chat = chatOnAWorkOf("13800138091", "13800138092");
        // Waits for the chat client before sending so the message is not sent too early.
        LightSteps.waitForChatClient();

        ((EditText) chat.findViewById(R.id.input_edit)).setText("哪天能来");
        AppTestSupport.press(chat.findViewById(R.id.send_message));
        RecyclerView list = LightSteps.waitForRows(chat.findViewById(R.id.message_recycler), 1);
        // The sent message's text shows in right_text of the first row.
        assertEquals("哪天能来", LightSteps.text(list.getChildAt(0), R.id.right_text));
        // Long-presses the first row's linear_layout and confirms the delete.
        LightSteps.deleteFirstMessage(list, R.id.linear_layout);
        // Waiting for zero rows is the check that the message left the list.
        LightSteps.waitForRows(list, 0);
    }

    @Test
    public void tappedHeaderOpensTheWork() throws Exception {
        LightV2ChatNewActivity chat = chatOnAWorkOf("13800138093", "13800138094");
        // the header is tapped with the finger, as a user does: a click reaches only a clickable view
        View header = AppTestSupport.pressable(chat.findViewById(R.id.chat_top_layout));
        // Both events share t as their down time; the up comes 50 ms after the down, at the
        // header's centre.
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, header.getWidth() / 2f, header.getHeight() / 2f, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, header.getWidth() / 2f, header.getHeight() / 2f, 0));
        AppTestSupport.idle(300);
        // The started intent must name the work info page and carry the same id the chat was
        // opened on.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(LightV2WorkInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(workId(), next.getStringExtra("id"));
    }
}
