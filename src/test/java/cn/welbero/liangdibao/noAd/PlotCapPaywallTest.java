package cn.welbero.liangdibao.noAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.AddPlotNewActivity;
import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.MyFarmActivity;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetFarmsLimit;
import cn.welbero.liangdibao.wxapi.WXPayEntryActivity;

import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The free tier's plot cap (config_farm_limit_v1, default 10): the home screen keeps the first ten plots the server
 * lists as the open ones ("locked_ids"); measuring an 11th plot or opening a plot beyond the cap leads to the
 * ad-free paywall (NoAd3Activity), and only an order the test itself marks paid lifts the cap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlotCapPaywallTest {

    private static final String MOBILE = "13700137000";

    private String token;

    @Before
    public void logInWithPagePrices() throws Exception {
        AppTestSupport.startBackend();
        // The server's settings that the home screen caches and the paywall shows.
        Backend.setConfig("no_ad_image_v1", "/no_ad/1.png");
        Backend.setConfig("no_ad_price_new_v6", "30|终身|30|终身|永久免广告|0");
        Backend.setConfig("subscribe_agreement_v1", "连续包月,随时取消");
        // A neighbour measured first, so the user's plot ids are not parts of each other (the app matches ids
        // inside the comma list of open plots by substring).
        String neighbour = AppTestSupport.logIn("13700137009");
        for (int i = 0; i < 11; i++) {
            savePlot(neighbour, "邻地" + i, 30.2 + i * 0.01);
        }
        token = AppTestSupport.logIn(MOBILE);
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void measuringAnEleventhPlotOnTheFreeTierOpensThePaywall() throws Exception {
        for (int i = 0; i < 10; i++) {
            savePlot(token, "地" + i, 28.2 + i * 0.01);
        }
        HomeMenuActivity home = openHome();
        assertEquals(10, MMKV.mmkvWithID("measurement").decodeString("locked_ids", "").split(",").length);

        AppTestSupport.press(home.findViewById(R.id.home_jump_add_plot));  // "面积绘"
        Intent measure = nextScreen(home);
        assertEquals(AddPlotNewActivity.class.getName(), measure.getComponent().getClassName());
        AddPlotNewActivity addPlot = Robolectric.buildActivity(AddPlotNewActivity.class, measure).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.press(addPlot.findViewById(R.id.finish_marking_button));  // save

        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        AppTestSupport.press(limit.findViewById(R.id.textView_confirm_empty_page_home_activity));
        Intent paywall = nextScreen(addPlot);
        assertEquals(NoAd3Activity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("locked_jump", paywall.getStringExtra("locked_jump"));
        assertEquals(3, NoAd3Activity.noAdVersion);
        assertEquals(10, farmCount());
    }

    @Test
    public void aLockedPlotOpensThePaywallUntilTheTestsPaidOrderLiftsTheCap() throws Exception {
        for (int i = 0; i < 11; i++) {
            savePlot(token, "地" + i, 28.2 + i * 0.01);
        }
        HomeMenuActivity home = openHome();
        assertEquals(10, home.plots.size());  // the home map holds the ten open plots only
        MyFarmActivity farms = openMyFarm();
        assertEquals(11, farms.list.size());
        int locked = lockedPositions(farms).get(0);
        assertEquals(List.of(10), lockedPositions(farms));  // the server lists the newest first: the first plot is the 11th

        clickRow(farms, locked);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        AppTestSupport.press(offer.findViewById(R.id.close_loc));  // the offer's button that MyFarm sends to the paywall
        Intent paywallIntent = nextScreen(farms);
        assertEquals(NoAd3Activity.class.getName(), paywallIntent.getComponent().getClassName());
        assertEquals("locked_jump_list", paywallIntent.getStringExtra("locked_jump"));

        // Paying with WeChat (no WeChat app here) leaves the order unpaid and the cap in place.
        NoAd3Activity paywall = Robolectric.buildActivity(NoAd3Activity.class, paywallIntent).setup().get();
        AppTestSupport.waitFor(() -> paywall.tabIndex != 0);
        AppTestSupport.press(paywall.findViewById(R.id.tv_pay_fast));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));  // "允许"
        AppTestSupport.waitFor(() -> dialogText(R.id.tv_message).equals("请安装微信软件稍后重试"));
        MMKV kv = MMKV.mmkvWithID("measurement");
        assertEquals(10, kv.decodeString("locked_ids", "").split(",").length);

        // The test, standing in for the payment provider and the WeChat app, marks the order paid.
        assertNotNull(Backend.markOrderPaid(MOBILE, 365));
        kv.encode("WX", "屏蔽广告");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        AppTestSupport.waitFor(() -> "2".equals(kv.decodeString("getNoAd_status", "")));
        assertEquals("", kv.decodeString("locked_ids", ""));

        AppTestSupport.press(paywall.findViewById(R.id.cl_title_bar));  // back to the list
        Intent back = nextScreen(paywall);
        assertEquals(MyFarmActivity.class.getName(), back.getComponent().getClassName());
        MyFarmActivity again = openMyFarm();
        assertTrue(lockedPositions(again).isEmpty());
        ShadowDialog.reset();
        clickRow(again, locked);
        assertNull(ShadowDialog.getLatestDialog());
        Intent details = nextScreen(again);
        assertEquals(PlotDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(again.list.get(locked).getId(), details.getStringExtra("id"));
    }

    private static HomeMenuActivity openHome() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMenuActivity.class);
        intent.putExtra("login", "1");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, intent).setup().get();
        MMKV kv = MMKV.mmkvWithID("measurement");
        AppTestSupport.waitFor(() -> !kv.decodeString("locked_ids", "").isEmpty()
                && !kv.decodeString("config_no_ad_price_new_v6", "").isEmpty());
        // Home loads its plots (and writes locked_ids) until it draws them, then once more half a second later: wait
        // until that last load has answered (it refills lockedPlots), so that no answer of home's comes later.
        AppTestSupport.waitFor(() -> home.clusterManager != null);
        Object drawn = home.lockedPlots.get(0);
        AppTestSupport.waitFor(() -> !home.lockedPlots.isEmpty() && home.lockedPlots.get(0) != drawn);
        return home;
    }

    private static MyFarmActivity openMyFarm() throws InterruptedException {
        MyFarmActivity farms = Robolectric.buildActivity(MyFarmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFarmActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> farms.farmListRecycler.getAdapter() != null
                && farms.farmListRecycler.getAdapter().getItemCount() == 11);
        return farms;
    }

    /** The next screen the activity started (permission requests and other non-screen intents skipped). */
    private static Intent nextScreen(Activity activity) {
        Intent next = AppTestSupport.nextScreen(activity);
        assertNotNull("a screen was started", next);
        return next;
    }

    private static List<Integer> lockedPositions(MyFarmActivity farms) {
        List<Integer> locked = new ArrayList<>();
        for (int i = 0; i < farms.list.size(); i++) {
            ApiGetFarmsLimit.ApiGetFarmsDataBean.DataDataBean farm = farms.list.get(i);
            if (farm.isLocked) {
                locked.add(i);
            }
        }
        return locked;
    }

    /** Scrolls the list to a plot and clicks its row, as a finger would. */
    private static void clickRow(MyFarmActivity farms, int position) {
        RecyclerView list = farms.farmListRecycler;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is on screen", row);
        AppTestSupport.press(row.itemView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static int farmCount() throws Exception {
        return AppTestSupport.farmApi().getFarmsLimit(MMKV.mmkvWithID("measurement").decodeString("api_token", ""),
                "", "", "", "", "", "", "0").execute().body().getData().getData().size();
    }

    /** Saves a plot through the server's saveFarm as the measuring screens send it. */
    private static String savePlot(String token, String name, double lat) throws Exception {
        double lng = 112.9;
        double d = 0.0009;
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", name)
                .addFormDataPart("area_num", "10000")
                .addFormDataPart("perimeter", "400")
                .addFormDataPart("mode", "1")
                .addFormDataPart("address", "测试地址")
                .addFormDataPart("points", "[{\"latitude\":" + lat + ",\"longitude\":" + lng + "},{\"latitude\":" + (lat + d)
                        + ",\"longitude\":" + lng + "},{\"latitude\":" + (lat + d) + ",\"longitude\":" + (lng + d)
                        + "},{\"latitude\":" + lat + ",\"longitude\":" + (lng + d) + "}]")
                .build();
        String json = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body).build())
                .execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }
}
