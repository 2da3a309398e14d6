/*
 * Walks a post from its owner to a second user. The owner saves a plot and posts a 旋耕 job on it;
 * the second user opens the post's details, checks its photo row, plot row and 评价 button, and
 * presses chat. In the chat that user sends one text, sees it as the single right-hand row,
 * deletes it from the long-press menu and waits for the list to empty. Login order matters: the
 * post is made as the owner, and the details screen is opened as the second user.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.ImageEnlargeActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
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
        LightSteps.startBackendForChat();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void deletedMessageLeavesTheChat() throws Exception {
        String owner = AppTestSupport.logIn("13800138081");
        String plot = LightSteps.savePlot(owner, "北坡地", "湖南省长沙市", 28.2, 112.9);
        // The id is read from the server's reply and turned into a string, since the details
        // screen takes it as the string extra "id".
        String id = String.valueOf(AppTestSupport.farmApi().setLightWork(owner, "旋耕", "2030-05-01", "2030-05-03", "50元/亩", "30",
                "水稻", "", plot, "", "地主", "2", "upload/a.jpg", "1", "").execute().body().getData().getId());
        // Logging in with a second number makes the viewer someone other than the owner, so the
        // chat has two sides.
        AppTestSupport.logIn("13800138082");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightWorkDetailsActivity.class);
        intent.putExtra("id", id);
        LightWorkDetailsActivity details = Robolectric.buildActivity(LightWorkDetailsActivity.class, intent).setup().get();
        // Gives the details 1000 ms to load before their rows are pressed.
        AppTestSupport.idle(1000);
        // the post's photo and its plot take their rows on the screen and open on a press
        AppTestSupport.press(LightSteps.row(details.findViewById(R.id.light_work_details_images), 0));
        // Only the started intent's class is checked; the photo screen itself is not built.
        assertEquals(ImageEnlargeActivity.class.getName(), AppTestSupport.nextScreen(details).getComponent().getClassName());
        AppTestSupport.press(LightSteps.row(details.findViewById(R.id.light_work_details_farm), 0));
        Intent plotDetails = AppTestSupport.nextScreen(details);
        assertEquals(PlotDetailsActivity.class.getName(), plotDetails.getComponent().getClassName());
        // The plot screen must get the plot id saved above, not the post's id.
        assertEquals(plot, plotDetails.getStringExtra("id"));
        // Looks in the whole window for the view whose text is 评价 and expects it to be the
        // evaluate button itself.
        assertEquals(details.findViewById(R.id.light_work_evaluate_button), AppTestSupport.word(details.getWindow().getDecorView(), "评价"));
        AppTestSupport.press(details.findViewById(R.id.light_work_details_chat));
        LightChatNewActivity chat = (LightChatNewActivity) LightSteps.follow(details);
        // Waits for the chat client before typing, as the send below depends on it.
        LightSteps.waitForChatClient();

        ((EditText) chat.findViewById(R.id.user_input_edit)).setText("明天能来吗");
        AppTestSupport.press(chat.findViewById(R.id.user_send_txt));
        // Waits for one row, the sent text, and returns the list so that row can be read.
        RecyclerView list = LightSteps.waitForRows(chat.findViewById(R.id.chat_recycler), 1);
        // The text sits in right_text, the side of the user who sent it.
        assertEquals("明天能来吗", LightSteps.text(list.getChildAt(0), R.id.right_text));
        LightSteps.deleteFirstMessage(list, R.id.menu_delete);
        // The delete is only proven once the row count drops to 0.
        LightSteps.waitForRows(list, 0);
    }
}
