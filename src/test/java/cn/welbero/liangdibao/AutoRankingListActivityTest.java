/*
 * Checks the measuring ranking end to end. logIn stores a user's session, savePlot posts plots to
 * the server's saveFarm with OkHttp, and openFromTools presses the Tools tile and builds the
 * ranking from the intent it started. The first row also carries the header with the logged-in
 * user's own place, so which user logs in last decides what the header shows. Totals read as 亩
 * with two decimals followed by the plot count in brackets, converted from the square metres sent
 * in area_num.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.adapter.ToolListNewAdapter;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The measuring ranking (Tools "测亩榜"): the server ranks the users by the plots they measured (亩 with their counts),
 * with the user's own place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AutoRankingListActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // AppCompat widgets need an AppCompat theme to inflate, so the application gets one before
        // any activity is built.
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Saves a plot of the logged-in user as the measuring screens do (saveFarm). */
    static void savePlot(String token, String areaNum, String address) throws Exception {
        // The form mirrors the app's saveFarm call. area_num is in square metres, and points holds
        // a three-corner outline as a JSON string.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", "地块")
                .addFormDataPart("area_num", areaNum)
                .addFormDataPart("address", address)
                .addFormDataPart("points", "[{\"latitude\": 28.2, \"longitude\": 112.9}, {\"latitude\": 28.202, \"longitude\": 112.9},"
                        + " {\"latitude\": 28.202, \"longitude\": 112.902}]")
                .build();
        // The absolute path replaces any path in the backend's base URL, so the request always
        // reaches /api/liangdibao/saveFarm.
        Request request = new Request.Builder().url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A failed save stops the test here instead of surfacing later as a wrong ranking.
            assertEquals(200, response.code());
        }
    }

    /** Tools' "测亩榜" tile, pressed; the ranking it opens, with its rows. */
    static AutoRankingListActivity openFromTools() throws InterruptedException {
        ToolNewActivity tools = Robolectric.buildActivity(ToolNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToolNewActivity.class)).setup().get();
        RecyclerView grid = tools.findViewById(R.id.recycler_view);
        // Scans every tool for the tile's name; if the name appears more than once, the last match
        // wins.
        int position = -1;
        for (int i = 0; i < tools.tools.size(); i++) {
            if ("测亩榜".equals(tools.tools.get(i).toolName)) {
                position = i;
            }
        }
        // findViewHolderForAdapterPosition only returns holders that are laid out, so the grid is
        // scrolled there and the looper idled first.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ToolListNewAdapter.ToolListNewViewHoulder tile =
                (ToolListNewAdapter.ToolListNewViewHoulder) grid.findViewHolderForAdapterPosition(position);
        AppTestSupport.press(tile.itemLayout);
        Intent next = AppTestSupport.nextScreen(tools);
        assertEquals(AutoRankingListActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes its extras to the ranking as the real start
        // would.
        AutoRankingListActivity ranking = Robolectric.buildActivity(AutoRankingListActivity.class, next).setup().get();
        // The adapter is only set once the server's ranking arrives, so this waits up to 40 idles
        // of 100 ms.
        for (int i = 0; i < 40 && ranking.recyclerView.getAdapter() == null; i++) {
            AppTestSupport.idle(100);
        }
        // A final idle lays the rows out, so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        return ranking;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void twoUsersPlotsGiveTheRankingInOrderWithTheUsersPlace() throws Exception {
        // At 666.67 m² per 亩, the first user's 20000 m² gives 30.00 in one plot. The second user's
        // 6000 + 4000 = 10000 m² gives 15.00 in two plots, so the first user ranks first.
        savePlot(AppTestSupport.logIn("13800138061"), "20000", "湖南省长沙市");
        String token = AppTestSupport.logIn("13800138062");
        savePlot(token, "6000", "湖南省株洲市");
        savePlot(token, "4000", "湖南省湘潭市");

        AutoRankingListActivity ranking = openFromTools();
        assertEquals(2, ranking.recyclerView.getAdapter().getItemCount());
        View first = ranking.recyclerView.getChildAt(0);
        // The shown names end in the last four digits of each mobile.
        assertEquals("用户8061", text(first, R.id.ranking_name_view));
        assertEquals("30.00(1)", text(first, R.id.distance_view));
        View second = ranking.recyclerView.getChildAt(1);
        assertEquals("用户8062", text(second, R.id.ranking_name_view));
        assertEquals("15.00(2)", text(second, R.id.distance_view));
        // Only the first row shows the header, so the second row's header is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.header).getVisibility());
        // the user's place, in the header: second, 10000 m² = 15 亩 in 2 plots
        assertEquals(View.VISIBLE, first.findViewById(R.id.header).getVisibility());
        // The second user logged in last, so the header shows that user's place and total.
        assertEquals("用户8062", text(first, R.id.user_name));
        assertEquals("15.00(2)", text(first, R.id.user_total));
    }

    @Test
    public void noPlotsShowTheEmptyViewAndAUserWhoMeasuredNothingHasNoPlace() throws Exception {
        AppTestSupport.logIn("13800138063");
        AutoRankingListActivity empty = openFromTools();
        // With no plots saved yet, the list is empty and the empty view shows instead.
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());

        savePlot(AppTestSupport.logIn("13800138064"), "20000", "湖南省长沙市");
        // Logging the first user back in makes them the current user again, while only another
        // user has a plot.
        AppTestSupport.logIn("13800138063");
        View first = openFromTools().recyclerView.getChildAt(0);
        assertNotNull(first);
        // A user with no plots gets "无" in place of a rank and a zero total with zero plots.
        assertEquals("无", text(first, R.id.rank_view));
        assertEquals("0.00(0)", text(first, R.id.user_total));
    }
}
