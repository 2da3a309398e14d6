package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The measuring ranking (Tools "测亩榜"): the stored ranking's rows in 亩 with their counts, and the user's own place. */
@RunWith(RobolectricTestRunner.class)
public class AutoRankingListActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        RuntimeEnvironment.getApplication().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    static String entry(String userId, String ranking, String name, String workNum, String number) {
        return "{\"user_id\": \"" + userId + "\", \"ranking\": \"" + ranking + "\", \"name\": \"" + name + "\","
                + " \"address\": \"湖南省长沙市\", \"work_num\": \"" + workNum + "\", \"number\": \"" + number + "\"}";
    }

    static AutoRankingListActivity openFromTools() throws InterruptedException {
        AutoRankingListActivity activity = Robolectric.buildActivity(AutoRankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoRankingListActivity.class)).setup().get();
        for (int i = 0; i < 40 && activity.recyclerView.getAdapter() == null; i++) {
            AppTestSupport.idle(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1000, 3000);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void storedRankingsShowWithTheUsersPlace() throws Exception {
        AppTestSupport.logIn("13800138051");
        String me = MMKV.mmkvWithID("measurement").decodeString("user_id", "");
        Backend.store("getAutoRankingList", "[{\"sub_data\": [" + entry("901", "1", "张三", "20000", "12") + ", "
                + entry(me, "2", "李四", "2000", "3") + ", " + entry("902", "3", "王五", "1000", "1") + ", "
                + entry("903", "4", "赵六", "0", "0") + "]}]");

        AutoRankingListActivity ranking = openFromTools();
        assertEquals(4, ranking.recyclerView.getAdapter().getItemCount());
        View first = ranking.recyclerView.getChildAt(0);
        assertEquals("张三", text(first, R.id.ranking_name_view));
        assertEquals("30.00(12)", text(first, R.id.distance_view));
        assertEquals("", text(first, R.id.rank_badge));
        // the user's place, in the header: 2000 m² = 3 亩 in 3 plots
        assertEquals(View.VISIBLE, first.findViewById(R.id.header).getVisibility());
        assertEquals("3.00(3)", text(first, R.id.user_total));
        View fourth = ranking.recyclerView.getChildAt(3);
        assertEquals("4", text(fourth, R.id.rank_badge));
        assertEquals("0.00(0)", text(fourth, R.id.distance_view));
        assertEquals(View.GONE, fourth.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void aUserOutsideTheRankingHasNoPlaceAndAnEmptyRankingShowsTheEmptyView() throws Exception {
        AppTestSupport.logIn("13800138052");
        Backend.store("getAutoRankingList", "[{\"sub_data\": [" + entry("901", "1", "张三", "20000", "12") + "]}]");
        View first = openFromTools().recyclerView.getChildAt(0);
        assertEquals("无", text(first, R.id.rank_view));
        assertEquals("0.00(0)", text(first, R.id.user_total));

        Backend.store("getAutoRankingList", "[{\"sub_data\": []}]");
        AutoRankingListActivity empty = openFromTools();
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());
    }
}
