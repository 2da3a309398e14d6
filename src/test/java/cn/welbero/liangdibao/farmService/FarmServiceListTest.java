/*
 * Walks the farm service screens as a logged-in user against the local backend. The team page is
 * built from MeasureTestSupport's intent, and after each press follow reaches the next screen.
 * keepPlot saves plots with an address and crop through saveFarm and returns the server's id, so
 * the filter test can check which plot a row opens. assertRowsShown drains the main looper and
 * counts rows whose centre lies in the list's visible rectangle. That check fails a list that
 * exists but is hidden, clipped or nearly empty. The other tests cover the titles and task types
 * of 派活 and 领活, the offline plot list, and a lone "." typed as the price.
 */
package cn.welbero.liangdibao.farmService;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.clickText;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.MeasureTestSupport;
import cn.welbero.liangdibao.PlotDetailsActivity;
import cn.welbero.liangdibao.R;

import com.google.gson.JsonParser;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The plots by place and crop (FarmServiceListActivity), opened from 派活's 选择 (the team page, which the app's own ad names): each
 * list shows its rows on the screen, and 作物 with 位置 (province, city, district, 确定) narrow the plots to the one
 * whose details a row opens. The team page's 派活 and 领活 open what they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmServiceListTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void cropAndPlaceNarrowThePlotsToTheOneARowOpens() throws Exception {
        String token = AppTestSupport.logInOnScreen("13900139061");
        // The area tree nests provinces, cities and districts, so the place chooser can step
        // through 河北省, 石家庄市 and 正定县.
        Backend.store("getChinaArea", "[{\"name\":\"河北省\",\"area\":[{\"name\":\"石家庄市\",\"area\":[\"正定县\",\"栾城区\"]},"
                + "{\"name\":\"保定市\",\"area\":[\"竞秀区\",\"涿州市\"]}]},{\"name\":\"山东省\",\"area\":[{\"name\":\"济南市\","
                + "\"area\":[\"历下区\",\"平阴县\"]}]}]");
        // Three plots in three places. Both 河北 plots grow 小麦 and differ only by district, and the
        // 山东 plot grows 玉米. So the crop filter drops 西地, and only the district step separates 东地
        // from 北地.
        String east = keepPlot(token, "东地", "河北省石家庄市正定县", "小麦");
        keepPlot(token, "北地", "河北省石家庄市栾城区", "小麦");
        keepPlot(token, "西地", "山东省济南市历下区", "玉米");
        Activity team = Robolectric.buildActivity(FarmServiceManageActivity.class,
                MeasureTestSupport.openByPlotSaveAd(FarmServiceManageActivity.class)).setup().get();
        AppTestSupport.press(team.findViewById(R.id.idGetWork)); // 派活
        Activity hire = follow(team);
        AppTestSupport.press(hire.findViewById(R.id.idChooseTxt)); // 选择
        Activity plots = follow(hire);
        assertRowsShown(plots, R.id.plot_list_rv);
        // Before a tab is pressed the plot list shows its rows while the chooser panel stays
        // hidden.
        assertFalse("the chooser waits for a tab", plots.findViewById(R.id.farm_list_choose_layout).isShown());

        AppTestSupport.press(plots.findViewById(R.id.farm_filter_tab_crop));
        assertRowsShown(plots, R.id.farm_list_choose_list_rv);
        clickText(plots, "小麦");
        // Choosing a crop reloads the plots, and the idle lets the answer arrive.
        AppTestSupport.idle(1000);
        assertRowsShown(plots, R.id.plot_list_rv);
        assertFalse(texts(plots, R.id.plot_list_rv).contains("西地"));

        AppTestSupport.press(plots.findViewById(R.id.farm_filter_tab_place));
        assertRowsShown(plots, R.id.farm_list_choose_list_rv);
        clickText(plots, "河北省");
        // Each place level shows in its own list: provinces in the shared chooser list, then
        // cities, then districts. 确定 applies the chosen district.
        assertRowsShown(plots, R.id.farm_list_choose_mode_sheng_rv);
        clickText(plots, "石家庄市");
        assertRowsShown(plots, R.id.farm_list_choose_crop_shi_ll);
        clickText(plots, "正定县");
        clickText(plots, "确定");
        AppTestSupport.idle(1000);
        List<String> left = texts(plots, R.id.plot_list_rv);
        assertTrue(left.toString(), left.contains("东地") && !left.contains("北地"));

        AppTestSupport.press(rowWith(plots, "东地"));
        Intent details = AppTestSupport.nextScreen(plots);
        assertEquals(PlotDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the plot's server id as "id", the same value keepPlot returned
        // for 东地.
        assertEquals(east, details.getStringExtra("id"));
    }

    /** The team page's 派活 opens the dispatch screen (task_type 1), its 领活 the take-work screen (task_type 2). */
    @Test
    public void theTeamPagesWordsOpenWhatTheyName() throws Exception {
        AppTestSupport.logInOnScreen("13900139062");
        Activity team = Robolectric.buildActivity(FarmServiceManageActivity.class,
                MeasureTestSupport.openByPlotSaveAd(FarmServiceManageActivity.class)).setup().get();
        // Each pair holds a word on the team page and the task_type its screen must receive: 派活
        // with 1, 领活 with 2.
        for (String[] word : new String[][]{{"派活", "1"}, {"领活", "2"}}) {
            clickText(team, word[0]);
            Activity work = follow(team);
            assertEquals(word[1], work.getIntent().getStringExtra("task_type"));
            TextView title = work.findViewById(R.id.tv_title);
            assertTrue(title.isShown() && word[0].contentEquals(title.getText()));
            // Finishing the work screen leaves the team page, where the next round clicks.
            AppTestSupport.press(work.findViewById(R.id.idBack)); // 返回
            assertTrue(work.isFinishing());
        }
    }

    /** Offline, the plots list that 派活's 选择 opens stops showing that it loads and says that the load failed. */
    @Test
    public void offlineThePlotsListStopsLoading() throws Exception {
        AppTestSupport.logInOnScreen("13900139064");
        Activity team = Robolectric.buildActivity(FarmServiceManageActivity.class,
                MeasureTestSupport.openByPlotSaveAd(FarmServiceManageActivity.class)).setup().get();
        AppTestSupport.press(team.findViewById(R.id.idGetWork)); // 派活
        Activity hire = follow(team);
        // The backend stops after the dispatch screen has opened, so only the plot list's load
        // meets the dropped connection.
        AppTestSupport.stopBackend();
        AppTestSupport.press(hire.findViewById(R.id.idChooseTxt)); // 选择
        Activity plots = follow(hire);
        AppTestSupport.idle(1000);
        // A hidden loading panel plus the failure toast show that the error path ended the load.
        assertFalse(plots.findViewById(R.id.constraint_my_farm_jiazai).isShown());
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** On the form that the team page's 领取 opens, a price typed as a lone "." counts as 0: the totals and the signing dialog stay up. */
    @Test
    public void aLonePointTypedAsThePriceIsSignedAsZero() throws Exception {
        AppTestSupport.logInOnScreen("13900139063");
        Activity team = Robolectric.buildActivity(FarmServiceManageActivity.class,
                MeasureTestSupport.openByPlotSaveAd(FarmServiceManageActivity.class)).setup().get();
        AppTestSupport.press(team.findViewById(R.id.idReceive));
        Activity form = follow(team);
        ((EditText) form.findViewById(R.id.et_area_id)).setText("3");
        ((EditText) form.findViewById(R.id.et_price_et_id)).setText("12");
        ((EditText) form.findViewById(R.id.et_price_et_id)).setText(".");
        AppTestSupport.press(form.findViewById(R.id.out_sign_id)); // 签字
        TextView price = ShadowDialog.getLatestDialog().findViewById(R.id.op_price);
        assertEquals("0.00元", price.getText().toString());
    }

    /** Two or more of the list's rows show with their centre inside the list where it lies on the screen. */
    private static void assertRowsShown(Activity activity, int list) {
        // Drains pending main-looper work so the list is laid out before row positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup view = activity.findViewById(list);
        Rect shown = new Rect();
        int rows = 0;
        // getGlobalVisibleRect returns false when no part of the list is visible. rows then stays
        // 0 and the assertion fails.
        if (view.getGlobalVisibleRect(shown)) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View row = view.getChildAt(i);
                int[] at = new int[2];
                row.getLocationOnScreen(at);
                // A row counts only if it is shown and its centre lies in the visible rectangle.
                // For example, a row 1080 px wide at x 0 has its centre at x 540.
                rows += row.isShown() && shown.contains(at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2) ? 1 : 0;
            }
        }
        // The message names the list's resource entry and the count, such as "plot_list_rv shows 1
        // rows".
        assertTrue(activity.getResources().getResourceEntryName(list) + " shows " + rows + " rows", rows >= 2);
    }

    /** A plot of the user, as a measuring screen saves it; returns its id. */
    private static String keepPlot(String token, String name, String address, String crop) throws Exception {
        // Size, perimeter and mode are fixed; only the name, address and crop vary, and those are
        // the fields the filters act on.
        FormBody plot = new FormBody.Builder().add("api_token", token).add("name", name).add("area_num", "10000")
                .add("perimeter", "400").add("mode", "1").add("address", address).add("crop", crop).build();
        String reply = new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "/api/liangdibao/saveFarm")
                .post(plot).build()).execute().body().string();
        // The id is read from data.id in the saveFarm reply, so it can be compared with the id the
        // details screen receives.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }
}
