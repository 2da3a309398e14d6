/*
 * Tests the ad-free purchase page in Robolectric against a local backend. Before each test the
 * backend starts, a Retrofit FarmApi client logs in by SMS code, and the token is stored in the
 * MMKV store named measurement for the page to use. The page's outcomes are checked in MMKV keys
 * and also on the server through getNoAd. openPage builds the activity and waits for its setup,
 * clickInLatestDialog presses a button in the newest dialog, and waitForDialogText waits for a
 * dialog to show a given text. Every wait idles the main looper and sleeps 20 ms in a loop for up
 * to 10 seconds, because the network replies arrive asynchronously.
 */
package cn.welbero.liangdibao.noAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.FarmApi;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetNoAd;
import cn.welbero.liangdibao.wxapi.WXPayEntryActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ad-free purchase page (NoAd3Activity): the Alipay stand-in and a missing WeChat app leave the membership
 * unpaid and the page says so; only an order the test marks paid turns ad-free; a device bundle is not ordered
 * without a shipping address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NoAd3ActivityTest {

    private static final String MOBILE = "13900139000";

    /**
     * A client of the test's own, used to log in and to read the membership status straight from
     * the server.
     */
    private FarmApi farmApi;
    private String apiToken;

    @Before
    public void logInAndCachePageConfig() throws Exception {
        String url = Backend.start();
        // Publishing the URL under the backend's property lets app code that reads this property
        // reach the same backend.
        System.setProperty(Backend.URL_PROPERTY, url);
        farmApi = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(FarmApi.class);
        farmApi.sendVerifyCode(MOBILE).execute();
        // The verification code is read back from the backend's record of the last SMS sent to
        // this mobile.
        apiToken = farmApi.loginWithCode(MOBILE, Backend.lastSmsCode(MOBILE), "").execute().body().getData().getApi_token();

        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The login token goes into the measurement store so that the page opens already logged
        // in.
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("api_token", apiToken);
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    @Test
    public void alipayWithTheStandInLeavesTheMembershipUnpaidAndSaysSo() throws Exception {
        // The device has an Alipay app to hand the order to; its SDK stand-in answers unpaid.
        PackageInfo alipay = new PackageInfo();
        // Registering a package with this name makes the package manager report the payment app as
        // installed, so the page goes on to hand the order over.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        NoAd3Activity activity = openPage();
        AppTestSupport.press(activity.findViewById(R.id.cl_pay_by_zfb));
        AppTestSupport.press(activity.findViewById(R.id.tv_pay_fast));
        clickInLatestDialog(R.id.tv_ok);  // "允许"

        TextView message = waitForDialogText(R.id.tv_message, "支付失败");
        assertEquals("支付失败", message.getText().toString());
        // The stored status must not be 2, the value the paid-order test expects once the
        // membership is ad-free; the server must still report 1.
        assertNotEquals("2", MMKV.mmkvWithID("measurement").decodeString("getNoAd_status", ""));
        ApiGetNoAd noAd = farmApi.getNoAd(apiToken).execute().body();
        assertEquals("1", noAd.getData().getStatus());
    }

    @Test
    public void thePlanPictureAtFullSizeLeavesLaterPicturesAtTheirViewSize() throws Exception {
        NoAd3Activity activity = openPage();
        // A new request builder from Glide.with(activity) must not carry SIZE_ORIGINAL as its
        // override width, so the plan picture's full-size load did not change later requests.
        assertNotEquals(Target.SIZE_ORIGINAL, Glide.with(activity).asDrawable().getOverrideWidth());
    }

    @Test
    public void weChatWithoutTheWeChatAppLeavesTheMembershipUnpaidAndSaysSo() throws Exception {
        NoAd3Activity activity = openPage();
        pressPlan(activity, R.id.rv_first_no_ad);
        assertEquals(2, activity.payChannel);  // a one-off plan is paid with WeChat unless Alipay is chosen
        AppTestSupport.press(activity.findViewById(R.id.tv_pay_fast));
        clickInLatestDialog(R.id.tv_ok);  // "允许"

        TextView message = waitForDialogText(R.id.tv_message, "请安装微信软件稍后重试");
        assertEquals("请安装微信软件稍后重试", message.getText().toString());
        // An empty WX key shows that the page never recorded a WeChat request; the paid-order test
        // writes that key itself.
        assertEquals("", MMKV.mmkvWithID("measurement").decodeString("WX", ""));
        ApiGetNoAd noAd = farmApi.getNoAd(apiToken).execute().body();
        assertEquals("1", noAd.getData().getStatus());
    }

    /**
     * The order the page made stays unpaid until the test, standing in for the payment provider, marks it paid and,
     * standing in for the WeChat app, hands its success to WXPayEntryActivity: the app then reports the order and
     * reads the membership back as ad-free.
     */
    @Test
    public void anOrderPaidByTheTestIsRecordedByWXPayEntryActivityAndTurnsAdFree() throws Exception {
        NoAd3Activity activity = openPage();
        AppTestSupport.press(activity.findViewById(R.id.tv_pay_fast));
        clickInLatestDialog(R.id.tv_ok);
        // Waiting for the missing-app message ensures the page has created its order on the server
        // before the test marks it paid.
        waitForDialogText(R.id.tv_message, "请安装微信软件稍后重试");

        // A null result would mean the backend found no order for this mobile to mark.
        assertNotNull(Backend.markOrderPaid(MOBILE, 365));
        // What the app stores once WeChat has the request (WeChat is not installed here).
        MMKV.mmkvWithID("measurement").encode("WX", "屏蔽广告");
        // The entry activity is set up on its own and given an ERR_OK response, as if the payment
        // had returned from WeChat.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);

        waitForDialogText(R.id.title, "支付成功,如遇高峰期可能会延迟到账，请耐心等待");
        // Polls, for up to 10 seconds, until the page's follow-up query has stored status 2; a
        // timeout leaves the assertion below to fail.
        long until = System.currentTimeMillis() + 10000;
        while (!"2".equals(MMKV.mmkvWithID("measurement").decodeString("getNoAd_status", ""))
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("2", MMKV.mmkvWithID("measurement").decodeString("getNoAd_status", ""));
        // The server must agree with the stored status.
        assertEquals("2", farmApi.getNoAd(apiToken).execute().body().getData().getStatus());
    }

    @Test
    public void deviceBundleWithoutAnAddressIsRefused() throws Exception {
        NoAd3Activity activity = openPage();
        AppTestSupport.press(activity.findViewById(R.id.tv_second_tab));
        pressPlan(activity, R.id.rv_second_no_ad);
        // Index 0 shows that the first card in the second tab's list was picked.
        assertEquals(0, activity.selectedIndex2);  // a device card was picked
        AppTestSupport.press(activity.findViewById(R.id.tv_pay_fast));
        clickInLatestDialog(R.id.tv_ok);  // "允许": a device bundle asks for the shipping address first

        Dialog addressDialog = ShadowDialog.getLatestDialog();
        ((EditText) addressDialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) addressDialog.findViewById(R.id.et_phone)).setText("13900139000");
        ((EditText) addressDialog.findViewById(R.id.et_address_detail)).setText("幸福村1号");
        AppTestSupport.press(addressDialog.findViewById(R.id.submit_text));
        // Lets the dialog's submit handler run before its hint is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView hint = addressDialog.findViewById(R.id.hint_text);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("请选择收货地址！", hint.getText().toString());
        assertTrue(addressDialog.isShowing());
        // A line containing " unpaid" in the backend log is taken to mean that an order was
        // created; none may appear while the address is missing.
        for (String line : Backend.log()) {
            assertFalse(line, line.contains(" unpaid"));
        }
    }

    /** The page's settings fail on its first open (an HTTP error, no body): it says so and its 确定 leaves. */
    @Test
    public void settingsFailingOnTheFirstOpenShowTheNetworkErrorAndItsOkLeaves() throws Exception {
        // The settings request gets an HTTP error with no body; restoring in finally ends the
        // failure even when an assertion fails.
        Runnable restore = AppTestSupport.failing("/api/liangdibao/getConfigs");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoAd3Activity.class);
            intent.putExtra("from_top", "NoAd3Activity");
            NoAd3Activity activity = Robolectric.buildActivity(NoAd3Activity.class, intent).setup().get();
            waitForDialogText(R.id.tv_message, "网络出错，请退出当前页面并确保网络连接后重试！！！");
            clickInLatestDialog(R.id.tv_ok);
            // Pressing the error dialog's 确定 must finish the page.
            assertTrue(activity.isFinishing());
        } finally {
            restore.run();
        }
    }

    private NoAd3Activity openPage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoAd3Activity.class);
        intent.putExtra("from_top", "NoAd3Activity");
        NoAd3Activity activity = Robolectric.buildActivity(NoAd3Activity.class, intent).setup().get();
        // The order status and first-purchase queries finish the page's setup.
        long until = System.currentTimeMillis() + 10000;
        // tabIndex stays 0 until the order-status and first-purchase queries finish; the 10-second
        // limit lets the assertion below report a stalled setup.
        while (activity.tabIndex == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, activity.tabIndex);
        assertNotNull(activity.currentPrice);
        return activity;
    }

    /** Presses the first plan of a tab's list, as a user picks it. */
    private static void pressPlan(NoAd3Activity activity, int listId) {
        RecyclerView plans = activity.findViewById(listId);
        // Idling first lets the RecyclerView lay out, since findViewHolderForAdapterPosition only
        // returns a holder for a row that has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.press(plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ly_outer));
    }

    private static void clickInLatestDialog(int id) {
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView waitForDialogText(int id, String text) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        TextView view = null;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Before any dialog appears the latest dialog is null, so the loop keeps waiting.
            view = dialog == null ? null : dialog.findViewById(id);
            // contentEquals compares the expected string with whatever CharSequence getText
            // returns, spans included.
            if (view != null && text.contentEquals(view.getText())) {
                return view;
            }
            Thread.sleep(20);
        }
        // On timeout the last view found is returned even if its text differs, so a caller's
        // equality check then reports the actual text; this assertion only fails when no dialog
        // ever had the view.
        assertNotNull(view);
        return view;
    }
}
