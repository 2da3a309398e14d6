/*
 * Checks the pay screen for a work post that the @Before method publishes as a user logged in on
 * screen, with the backend started fresh for each test. payScreen opens the pay screen with the
 * post id, then presses the same option and pay button in each test. publishLevelSeenByOthers logs
 * in as a second user near the plot and reads the post's publish level from the public work list.
 * Both tests expect that level to be 3.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying to promote a post: with the pay stand-in nothing is paid and the post keeps the free level; a price of 0 goes to review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightPublishPayActivityTest {

    /**
     * The post published before each test; both tests open the pay screen for it.
     */
    private String postId;

    @Before
    public void publish() throws Exception {
        AppTestSupport.startBackend();
        String token = AppTestSupport.logInOnScreen("13800138041");
        String plot = LightSteps.savePlot(token, "东岗地", "湖南省长沙市", 28.2, 112.9);
        postId = String.valueOf(AppTestSupport.farmApi().setLightWork(token, "旋耕", "2030-05-01", "2030-05-03", "35元/亩", "120",
                "小麦", "", plot, "麦地平整", "地主", "1", "upload/a.jpg", "1", "").execute().body().getData().getId());
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** The pay screen as the work form opens it after a paid publish. */
    private LightPublishPayActivity payScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightPublishPayActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("cate", "1");
        LightPublishPayActivity pay = Robolectric.buildActivity(LightPublishPayActivity.class, intent).setup().get();
        AppTestSupport.press(pay.findViewById(R.id.light_publish_pay_rl_5));
        AppTestSupport.press(pay.findViewById(R.id.light_publish_pay_tv_4));
        AppTestSupport.idle(1000);
        return pay;
    }

    /**
     * Returns the first work row's level, so it relies on the list holding at least one post.
     */
    private static String publishLevelSeenByOthers() throws Exception {
        AppTestSupport.logIn("13800138042");
        LightSteps.locateAt(28.3, 112.9);
        LightListPageActivity list = Robolectric.buildActivity(LightListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightListPageActivity.class)).setup().get();
        AppTestSupport.press(list.findViewById(R.id.ll_work));
        AppTestSupport.idle(1500);
        return list.workList.get(0).getPublish_level();
    }

    @Test
    public void payingWithTheStandInLeavesThePostUnpaid() throws Exception {
        // The pay attempt ends at the toast, and the backend log records the order as unpaid.
        payScreen();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(String.join("\n", backend.Backend.log()).contains("(light, 30) unpaid"));
        assertEquals("3", publishLevelSeenByOthers());
    }

    @Test
    public void priceZeroGoesToReview() throws Exception {
        // A first price of 0 is set before the pay screen opens, so the chosen option costs
        // nothing.
        backend.Backend.setConfig("light_publish_pay_2", "0,50,80");
        AppTestSupport.logInOnScreen("13800138041");
        LightPublishPayActivity pay = payScreen();
        assertEquals("提交成功，正在审核中", LightSteps.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content),
                R.id.chosen_title));
        LightSteps.tapInDialog(R.id.queding);
        // Confirming the review dialog starts the publish chooser.
        assertEquals(LightPublishActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", publishLevelSeenByOthers());
    }
}
