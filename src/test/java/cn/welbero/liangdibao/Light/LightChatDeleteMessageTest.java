package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.socket.ChatSocketClient;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Chat about a farm-work post: a message long-pressed and deleted leaves the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightChatDeleteMessageTest {

    @Before
    public void start() throws Exception {
        // the backend starts the chat relay: the app's one chat client takes its address once, when it is first loaded
        AppTestSupport.startBackend();
        // that client outlives a test: another test may have logged it in as its own user
        if (ChatSocketClient.getInstance().isOpen()) {
            ChatSocketClient.getInstance().closeBlocking();
        }
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Asserts that a view shows with a size, then taps it. */
    static void press(View view) {
        assertTrue("the view has a size", view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** Waits until the chat list holds "size" rows. */
    static RecyclerView rows(RecyclerView list, int size) throws Exception {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != size; i++) {
            AppTestSupport.idle(50);
        }
        assertEquals(size, list.getAdapter().getItemCount());
        AppTestSupport.idle(200);
        return list;
    }

    /** Long-presses the text of the first row (one's own message) and taps 删除 in the menu that shows. */
    static void deleteFirst(RecyclerView list, int menuId) {
        View text = list.getChildAt(0).findViewById(R.id.right_text);
        assertTrue(text.getWidth() > 0 && text.getHeight() > 0);
        text.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the message's menu shows", menu);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        press(menu.getContentView().findViewById(menuId));
    }

    @Test
    public void deletedMessageLeavesTheChat() throws Exception {
        String owner = AppTestSupport.logIn("13800138081");
        String plot = LightSteps.savePlot(owner, "北坡地", "湖南省长沙市", 28.2, 112.9);
        String id = String.valueOf(AppTestSupport.farmApi().setLightWork(owner, "旋耕", "2030-05-01", "2030-05-03", "50元/亩", "30",
                "水稻", "", plot, "", "地主", "2", "upload/a.jpg", "1", "").execute().body().getData().getId());
        AppTestSupport.logIn("13800138082");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightWorkDetailsActivity.class);
        intent.putExtra("id", id);
        LightWorkDetailsActivity details = Robolectric.buildActivity(LightWorkDetailsActivity.class, intent).setup().get();
        AppTestSupport.idle(1000);
        press(details.findViewById(R.id.light_work_details_chat));
        LightChatNewActivity chat = (LightChatNewActivity) LightSteps.follow(details);
        for (int i = 0; i < 300 && !ChatSocketClient.getInstance().isOpen(); i++) {
            AppTestSupport.idle(50);
        }

        ((EditText) chat.findViewById(R.id.user_input_edit)).setText("明天能来吗");
        press(chat.findViewById(R.id.user_send_txt));
        RecyclerView list = rows(chat.findViewById(R.id.chat_recycler), 1);
        assertEquals("明天能来吗", LightSteps.text(list.getChildAt(0), R.id.right_text));
        deleteFirst(list, R.id.menu_delete);
        rows(list, 0);
    }
}
