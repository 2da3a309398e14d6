/*
 * Runs the donation page under Robolectric against a local backend, with a user logged in before
 * each test. donate() chains open() (profile, reward view, the started Intent), an optional
 * pay-type press, the confirm button and its dialog, then idles so the order request and the pay
 * hand-off can finish. Tests then check the backend log for the unpaid order, the latest toast or
 * the latest dialog's message text. The paid Alipay case differs only in the PayTask result queued
 * before donate() runs.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A donation from the profile's 打赏: the amount goes to the server as an order and on to the pay app. WeChat isn't
 * on this device; the Alipay stand-in answers unpaid unless the test's own call makes it pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RewardDonationTest {

    @Before
    public void start() throws Exception {
        // The backend starts before the login so that the login, and every order later, have a
        // server to reach; stop() shuts it after each test.
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13400134061");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Opens the donation page from the profile. */
    private static RewardActivity open() throws Exception {
        PersonalInformationMenuNewNewActivity profile =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class).setup().get();
        // Lets the profile finish its posted work before its reward view is pressed.
        AppTestSupport.idle(300);
        AppTestSupport.press(profile.findViewById(R.id.rewardView));
        // Under Robolectric the press only records the Intent. open() checks its target and builds
        // RewardActivity from that same Intent, so its extras reach the page.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RewardActivity.class, next).setup().get();
    }

    /** Opens the donation page, picks the pay type (null: the page's own) and confirms the amount. */
    private static RewardActivity donate(Integer payType) throws Exception {
        RewardActivity reward = open();
        // With null the page's preselected type is used; the second test expects the Alipay
        // outcome from it, so it relies on Alipay being the default.
        if (payType != null) {
            AppTestSupport.press(reward.findViewById(payType));
        }
        AppTestSupport.press(reward.findViewById(R.id.main_reward_confirm_button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_message_confirm).performClick();
        // 1500 ms for the order to reach the backend and the pay step to answer before anything is
        // checked.
        AppTestSupport.idle(1500);
        return reward;
    }

    private static String latestDialogText() {
        // Assumes the latest dialog has a dialog_message_text view; with no dialog, or another
        // layout, this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString();
    }

    @Test
    public void aWeChatDonationMakesAnOrderAndAsksForWeChat() throws Exception {
        donate(R.id.main_reward_type_1);
        // The log lines are joined so that one contains() covers every entry: an order of 10 for
        // reward exists and is still unpaid, because WeChat never ran.
        assertTrue(String.join("\n", Backend.log()).contains("(reward, 10) unpaid"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlipayDonationTheStandInLeavesUnpaidFails() throws Exception {
        donate(null);
        assertTrue(String.join("\n", Backend.log()).contains("(reward, 10) unpaid"));
        assertEquals("支付失败", latestDialogText());
    }

    @Test
    public void anAlipayDonationPaidShowsSuccess() throws Exception {
        // Queues result code "9000" for the next PayTask call, which happens inside donate(), so
        // it must come first.
        PayTask.nextResultForTest("9000", "", "");
        donate(R.id.main_reward_type_2);
        assertEquals("支付成功,如遇高峰期可能会延迟到账，请耐心等待", latestDialogText());
    }

    @Test
    public void aSecondDotInTheOwnAmountIsRefused() throws Exception {
        RewardActivity reward = open();
        AppTestSupport.press(reward.findViewById(R.id.main_reward_amount_custom));
        EditText amount = reward.findViewById(R.id.main_reward_amount_custom_input);
        // Appends key by key as typing would; the second "." is dropped, leaving "1.2".
        for (String key : new String[] {"1", ".", "2", "."}) {
            amount.append(key);
        }
        assertEquals("1.2", amount.getText().toString());
        AppTestSupport.press(reward.findViewById(R.id.main_reward_confirm_button));
        // Confirming 1.2 shows the reward_two_tips message rather than the order confirmation.
        assertEquals(reward.getString(R.string.reward_two_tips), latestDialogText());
    }
}
