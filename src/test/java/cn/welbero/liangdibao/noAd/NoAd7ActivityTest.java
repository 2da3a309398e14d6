/*
 * Checks the quota paywall (NoAd7Activity) against a local test backend that is started, given its
 * price settings and logged into before each test and stopped after it. The first test saves a
 * plot, marks the share quota as used, shares from MyFarmActivity, then builds the paywall from
 * the intent that screen started and checks the plans it lays out and caches. The second test
 * starts the paywall directly with an empty device-price setting and checks that it reports the
 * error and hands back to the tool page. Each step waits on asynchronous loads before reading
 * views.
 */
package cn.welbero.liangdibao.noAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.MyFarmActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.ToolNewActivity;

import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The quota paywall (NoAd7Activity, the ad-free page with source 7): it opens from the intent a screen builds when a
 * free quota is used up, and on a first visit it reads its plans and prices from the server's getConfigs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NoAd7ActivityTest {

    /**
     * Account logged in before every test; savePlot reads its token back from MMKV.
     */
    private static final String MOBILE = "13600136001";

    @Before
    public void logInWithServerPrices() throws Exception {
        // Started first, so the settings and the login below go to a running backend.
        AppTestSupport.startBackend();
        // Each comma-separated entry is one plan; the first test expects two rows, showing 30 per
        // 年 and 98 per 终身.
        Backend.setConfig("no_ad_price_new_v6", "30|年|30|年|一年免广告|0,98|终身|98|终身|永久免广告|0");
        Backend.setConfig("subscribe_agreement_v1", "连续包月,随时取消");
        AppTestSupport.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        // Each test gets a fresh backend, so plots and settings do not leak between tests.
        AppTestSupport.stopBackend();
    }

    @Test
    public void sharingBeyondTheFreeQuotaOpensTheQuotaPaywallWithTheServersPrices() throws Exception {
        savePlot("东头地");
        // Written before MyFarmActivity is built, as a string, in the same MMKV store the app
        // reads.
        MMKV.mmkvWithID("measurement").encode("getFarmsInfo_share_count", "3");  // three plots shared already
        MyFarmActivity farms = Robolectric.buildActivity(MyFarmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFarmActivity.class)).setup().get();
        // Pressing row 0 below needs the adapter to hold the single saved plot first.
        AppTestSupport.waitFor(() -> farms.farmListRecycler.getAdapter() != null
                && farms.farmListRecycler.getAdapter().getItemCount() == 1);
        AppTestSupport.press(farms.findViewById(R.id.my_farm_delete_share));  // "分享": pick the plots
        AppTestSupport.press(shown(farms.farmListRecycler).findViewHolderForAdapterPosition(0).itemView);
        AppTestSupport.press(farms.findViewById(R.id.my_farm_fenxiangkuai));  // next
        // Fails the test if no screen was started rather than returning null.
        Intent quota = nextScreen(farms);
        assertEquals(NoAd7Activity.class.getName(), quota.getComponent().getClassName());
        // The extra records which screen opened the paywall; the second test uses "Tool" the same
        // way.
        assertEquals("MyFarm", quota.getStringExtra("intent"));

        NoAd7Activity paywall = Robolectric.buildActivity(NoAd7Activity.class, quota).setup().get();
        // the plans come from getConfigs, then the order and first-purchase queries finish the page
        AppTestSupport.waitFor(() -> paywall.firstTabAdapter != null
                && paywall.progressLayout.getVisibility() == View.GONE);
        // A static on NoAd3Activity that this page sets as well, so it reads 7 here and 3 after
        // NoAd3Activity starts.
        assertEquals(7, NoAd3Activity.noAdVersion);
        RecyclerView plans = shown(paywall.findViewById(R.id.rv_first_no_ad));
        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("30", priceOf(plans, 0, R.id.txt_price));
        assertEquals("/年", priceOf(plans, 0, R.id.txt_unit));
        assertEquals("98", priceOf(plans, 1, R.id.txt_price));
        assertEquals("/终身", priceOf(plans, 1, R.id.txt_unit));
        // With no plan picked, the current price is the first plan's, 30.
        assertEquals("30", paywall.currentPrice);
        // what the page read is kept for the next visit
        assertEquals("30|年|30|年|一年免广告|0,98|终身|98|终身|永久免广告|0",
                MMKV.mmkvWithID("measurement").decodeString("config_no_ad_price_new_v6", ""));
    }

    @Test
    public void serverSettingsWithoutDevicePricesAreReportedAndTheToolPageComesBack() throws Exception {
        // An empty device-price setting is enough to make the page give up and finish.
        Backend.setConfig("device_price_new_v7", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoAd7Activity.class);
        intent.putExtra("intent", "Tool");  // as ToolNewActivity starts it when a tool's quota is used up
        NoAd7Activity paywall = Robolectric.buildActivity(NoAd7Activity.class, intent).setup().get();
        // Finishing is the signal that the error path has run to its end.
        AppTestSupport.waitFor(paywall::isFinishing);

        assertEquals("获取配置信息出错，请稍后重试。", ShadowToast.getTextOfLatestToast());
        assertEquals(ToolNewActivity.class.getName(), nextScreen(paywall).getComponent().getClassName());
        // No plan tab was chosen because the plans never loaded.
        assertEquals(0, paywall.tabIndex);
    }

    /**
     * Reads one text view of a laid-out plan row; asserting the holder first gives a clear message
     * instead of a NullPointerException.
     */
    private static String priceOf(RecyclerView plans, int position, int id) {
        RecyclerView.ViewHolder row = plans.findViewHolderForAdapterPosition(position);
        assertNotNull("plan " + position + " is on screen", row);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** The list as the screen lays it out. */
    private static RecyclerView shown(RecyclerView list) {
        // Runs pending main-thread work, including layout, so view holders exist for the positions
        // read next.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The next screen the activity started (permission requests and other non-screen intents skipped). */
    private static Intent nextScreen(Activity activity) {
        Intent next = AppTestSupport.nextScreen(activity);
        assertNotNull("a screen was started", next);
        return next;
    }

    /**
     * Posts a three-point plot straight to saveFarm with the logged-in user's token, skipping the
     * measuring screens.
     */
    private static void savePlot(String name) throws Exception {
        String token = MMKV.mmkvWithID("measurement").decodeString("api_token", "");
        FormBody body = new FormBody.Builder().add("api_token", token).add("name", name).add("area_num", "10000")
                .add("perimeter", "400").add("mode", "1").add("address", "测试地址")
                .add("points", "[{\"latitude\":28.2,\"longitude\":112.9},{\"latitude\":28.201,\"longitude\":112.9},"
                        + "{\"latitude\":28.201,\"longitude\":112.901}]").build();
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body).build()).execute().body().string();
        // The backend answers code 1 on success, so any other code stops the test before the UI
        // steps.
        assertEquals(1, JsonParser.parseString(json).getAsJsonObject().get("code").getAsInt());
    }
}
