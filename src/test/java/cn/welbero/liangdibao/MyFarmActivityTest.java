/*
 * Drives the plot-list screen under Robolectric against a test backend that is started before each
 * test and stopped after it. Each test logs in, seeds groups or plots through the server's API,
 * then reaches the screen through openMyFarm. That helper walks home, the quick-recognition screen
 * and its all-farms button, and waits until both the plot list (or its empty view) and the group
 * list have loaded. The helpers row and name scroll a list to a position and read the row bound
 * there, while groupId creates a group and looks up its id. Tests then press views and check
 * counts, totals, toasts, the busy overlay and which screen is started next.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import com.amap.api.maps.model.LatLng;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import cn.welbero.liangdibao.adapter.MyFarmAdapter;
import cn.welbero.liangdibao.adapter.MyFarmChooseGroupAdapter;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.webviewjs.FarmServiceTaskTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My plots: the plots saved through the server are listed; a group filter narrows the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MyFarmActivityTest {

    /**
     * Phone number that every test here logs in with; the account is reused across tests.
     */
    static final String MOBILE = "13400134000";

    /**
     * Starts the backend before each test. Two offline tests stop it early themselves, and
     * stopBackend then stops it again after the test.
     */
    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    /** Opens my plots as a user reaches them: home, 快识别, its 全部农场. */
    static MyFarmActivity openMyFarm() throws InterruptedException {
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        AppTestSupport.press(home.findViewById(R.id.home_jump_quick));
        // The press only records the intent it starts, so the next screen is built by hand from
        // the intent that nextScreen returns.
        QuickRecognitionNewActivity quick = Robolectric.buildActivity(QuickRecognitionNewActivity.class,
                AppTestSupport.nextScreen(home)).setup().get();
        // Half a second lets the quick screen finish its start-up work before its button is
        // pressed.
        AppTestSupport.idle(500);
        AppTestSupport.press(quick.findViewById(R.id.allFarmButton));
        MyFarmActivity activity = Robolectric.buildActivity(MyFarmActivity.class, AppTestSupport.nextScreen(quick))
                .setup().get();
        // Waits for two things: the plot request has answered, with rows or with the empty view
        // shown, and the group list holds at least one entry. Both are needed because tests read
        // either list straight after this returns.
        HomeMenuActivityTest.waitFor(() -> (activity.list.size() > 0 || activity.farmEmpty.getVisibility() == View.VISIBLE)
                && activity.grouplist.size() > 0);
        AppTestSupport.idle(300);
        return activity;
    }

    /** The list's row at this position, scrolled to as a user scrolls, shown on the screen. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The main looper is idled after scrolling so the list lays out and binds the row; without
        // that, findViewHolderForAdapterPosition can return null for a row not yet shown.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        AppTestSupport.pressable(holder.itemView);
        return holder;
    }

    /**
     * Creates a group with this name and a fixed colour, then reads back the whole group list and
     * returns the id of the matching name. If several groups share the name the last one wins, and
     * if none matches it returns null.
     */
    static String groupId(String token, String name) throws Exception {
        AppTestSupport.farmApi().setFarmGroup(token, name, "", "#FF8800").execute();
        String id = null;
        for (ApiGetFarmGroupList.DataBean group : AppTestSupport.farmApi().getFarmGroupList(token).execute().body().getData()) {
            if (name.equals(group.getName())) {
                id = group.getId();
            }
        }
        return id;
    }

    /**
     * Reads the name text of the row at the position, scrolling to it first through row.
     */
    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.name_text)).getText().toString();
    }

    @Test
    public void savedPlotsAreListedAndAGroupFilterNarrowsTheList() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        String east = groupId(token, "东坡");
        // One plot in the new group and one in no group; the second one saved is the newest and is
        // listed first, as the check below on row 0 shows.
        HomeMenuActivityTest.savePlot(token, "东头地", 28.2, 112.9, east);
        HomeMenuActivityTest.savePlot(token, "西头地", 28.2, 112.8, null);
        MyFarmActivity activity = openMyFarm();
        RecyclerView list = activity.findViewById(R.id.my_farm_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Header totals: 2 plots and 30.00 of area, with the first row showing 15.00 of that.
        assertEquals("2", ((TextView) activity.findViewById(R.id.my_farm_massif)).getText().toString());
        assertEquals("30.00", ((TextView) activity.findViewById(R.id.my_farm_area)).getText().toString());
        // a row's 面积 label beside its value; a plot with no photo shows no 照片 label
        assertEquals("15.00", ((TextView) AppTestSupport.labelled(row(list, 0).itemView, "面积")).getText().toString());
        assertNull(AppTestSupport.word(row(list, 0).itemView, "照片"));
        // the newest plot, in no group, reads 无分组
        assertEquals("西头地", name(list, 0));
        assertEquals("无分组", ((TextView) row(list, 0).itemView.findViewById(R.id.group_text)).getText().toString());

        // the group tab opens the groups, all chosen; "无分组" is unticked and the choice confirmed
        AppTestSupport.press(activity.findViewById(R.id.area_unit_text));  // 分组
        RecyclerView groups = activity.findViewById(R.id.choose_list);
        assertEquals(2, groups.getAdapter().getItemCount());
        RecyclerView.ViewHolder noGroup = row(groups, 0);
        assertEquals("无分组", ((TextView) noGroup.itemView.findViewById(R.id.nameText)).getText().toString());
        // Every group starts ticked, so tapping 无分组 unticks it and leaves only 东坡 chosen.
        AppTestSupport.press(noGroup.itemView.findViewById(R.id.nameText));
        AppTestSupport.press(activity.findViewById(R.id.my_farm_group_confirm));
        // The filtered request answers asynchronously, so the test waits until one row remains
        // before checking.
        HomeMenuActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // With one group left chosen, groupIds is exactly that group's id.
        assertEquals(east, activity.groupIds);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("东头地", name(list, 0));
        assertEquals("1", ((TextView) activity.findViewById(R.id.my_farm_massif)).getText().toString());
        assertEquals("东坡", ((TextView) row(list, 0).itemView.findViewById(R.id.group_text)).getText().toString());

        // the listed plot opens in its details
        AppTestSupport.press(row(list, 0).itemView);
        // The row tap starts the details screen. The test builds it from the captured intent and
        // waits for the plot name, which loads asynchronously.
        Intent details = AppTestSupport.nextScreen(activity);
        assertEquals(PlotDetailsActivity.class.getName(), details.getComponent().getClassName());
        PlotDetailsActivity opened = Robolectric.buildActivity(PlotDetailsActivity.class, details).setup().get();
        HomeMenuActivityTest.waitFor(() -> "东头地".equals(opened.farmNameView.getText().toString()));
        assertEquals("东头地", opened.farmNameView.getText().toString());
    }

    @Test
    public void noGroupChosenIsRefused() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        groupId(token, "东坡");
        MyFarmActivity activity = openMyFarm();
        AppTestSupport.press(activity.findViewById(R.id.area_unit_text));
        RecyclerView groups = activity.findViewById(R.id.choose_list);
        // Every row, 无分组 included, is tapped once; since all start ticked, this unticks them all.
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            AppTestSupport.press(row(groups, i).itemView.findViewById(R.id.nameText));
        }
        AppTestSupport.press(activity.findViewById(R.id.my_farm_group_confirm));
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        // Confirming with nothing chosen only shows the toast and leaves groupIds empty.
        assertEquals("", activity.groupIds);
    }

    @Test
    public void aTappedCountyIsAddedAsThatPlace() throws Exception {
        AppTestSupport.logIn(MOBILE);
        MyFarmActivity activity = openMyFarm();
        AppTestSupport.press(activity.findViewById(R.id.crop_text));  // 位置
        // Picks province row 2, then row 0 of that province's cities and row 0 of the city's
        // counties. The chip joins the three names, each followed by a space.
        AppTestSupport.press(row(activity.chooseList, 2).itemView.findViewById(R.id.nameText));
        AppTestSupport.press(row(activity.chooseListCity, 0).itemView.findViewById(R.id.nameText));
        AppTestSupport.press(row(activity.chooseListCounty, 0).itemView.findViewById(R.id.title_view));

        TextView chip = row(activity.farm_chooseList_place, 0).itemView.findViewById(R.id.title_view);
        assertEquals("河北省 石家庄市 正定县 ", chip.getText().toString());
    }

    @Test
    public void anEmptyPageAfterTheLastKeepsThePlots() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        // Twenty plots, each 0.01 degree further east, so no two share a point; the first load
        // lists all 20.
        for (int i = 0; i < 20; i++) {
            HomeMenuActivityTest.savePlot(token, "地" + i, 28.2, 112.8 + i * 0.01, null);
        }
        MyFarmActivity activity = openMyFarm();
        RecyclerView list = activity.findViewById(R.id.my_farm_recycler);
        assertEquals(20, list.getAdapter().getItemCount());

        // scrolled to its end, the list asks for the plots after the last, which the server answers empty
        list.smoothScrollToPosition(19);
        AppTestSupport.idle(1500);
        // pageIndex is a String, and any value other than "0" shows that a further page was
        // requested.
        assertNotEquals("the next page was asked for", "0", activity.pageIndex);
        // The empty answer must neither show the empty view nor hide or clear the 20 rows already
        // listed.
        assertEquals(View.GONE, activity.farmEmpty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheLoadingOverlayGoesAndSaysSo() throws Exception {
        AppTestSupport.logIn(MOBILE);
        MyFarmActivity activity = openMyFarm();
        // Stopping the backend makes the next request fail as if the device were offline.
        AppTestSupport.stopBackend();
        AppTestSupport.press(activity.findViewById(R.id.area_unit_text));  // 分组
        // Confirming the unchanged group choice still sends a request, and the failure toast below
        // shows that it failed.
        AppTestSupport.press(activity.findViewById(R.id.my_farm_group_confirm));
        AppTestSupport.idle(1500);
        // After the failure the busy overlay must be hidden again.
        assertEquals(View.GONE, activity.layoutBusy.getVisibility());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorOnDeleteLeavesTheListOpen() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        HomeMenuActivityTest.savePlot(token, "东头地", 28.2, 112.9, null);
        MyFarmActivity activity = openMyFarm();
        RecyclerView list = activity.findViewById(R.id.my_farm_recycler);
        // Enters edit mode, selects the only row, then presses delete, which opens a confirmation
        // dialog.
        AppTestSupport.press(activity.findViewById(R.id.my_farm_delete_plot));  // 编辑
        AppTestSupport.press(row(list, 0).itemView);
        AppTestSupport.press(activity.findViewById(R.id.my_farm_delete_plots));  // 删除
        // the server fails on the delete: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/liangdibao/delFarm", ShadowDialog.getLatestDialog().findViewById(R.id.queding));
        // After the failed delete the screen must stay open and its overlay must be cleared.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.layoutBusy.getVisibility());
    }

    /** A plot with a photo, tapped on the map of the plots, still offers 拍照 and 相册 for more, and keeps a new one beside it. */
    @Test
    public void aPlotWithAPhotoOnTheMapStillTakesMore() throws Exception {
        String token = AppTestSupport.logIn(MOBILE);
        // savePlot returns the new plot's id, which is used both to attach the photo and to query
        // the stored row.
        String id = HomeMenuActivityTest.savePlot(token, "东头地", 28.2, 112.9, null);
        // the photo and the colours that the plot's own form saves with it
        new OkHttpClient().newCall(new Request.Builder().url(Backend.url() + "/api/liangdibao/setFarmInfo")
                .post(new FormBody.Builder().add("api_token", token).add("id", id).add("photo", "/upload/1/east.png")
                .add("farm_color", "#5DFA60").add("farm_trans", "4c").build()).build()).execute().close();
        MyFarmActivity activity = openMyFarm();
        AppTestSupport.press(activity.findViewById(R.id.my_farm_text_map));  // 地图
        MapPageActivity map = Robolectric.buildActivity(MapPageActivity.class, AppTestSupport.nextScreen(activity))
                .setup().get();
        AppTestSupport.idle(1500);
        // Taps 0.0004 degrees north and east of the point the plot was saved at, so the tap lands
        // by that plot.
        FarmServiceTaskTest.tapMap(map.mapView, map.aMap, new LatLng(28.2004, 112.9004));
        AppTestSupport.idle(300);
        assertTrue(map.photoRecycler.isShown());
        AppTestSupport.press(map.cameraButton);  // 拍照
        Intent camera = AppTestSupport.nextScreen(map);
        assertEquals(CompetitionPhotoActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen is not run. A PNG is written to the cache and its path is handed back
        // as the result, with request code 99 and the extra fileName.
        File shot = new File(map.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(TakePhotoFolderTest.png());
        }
        shadowOf(map).receiveResult(camera, 99, new Intent().putExtra("fileName", shot.getPath()));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.deteleYES));  // 确定
        // Confirming uploads the new photo. The test waits until the stored photo field holds a
        // comma, meaning a second path was added, then checks the first path is still there.
        AppTestSupport.waitFor(() -> Backend.data().where("farms", "id", id).get(0).get("photo").toString().contains(","));
        assertTrue(Backend.data().where("farms", "id", id).get(0).get("photo").toString().contains("/upload/1/east.png"));
    }

    @Test
    public void offlineTheMapOfThePlotsStopsLoadingAndTakesATap() throws Exception {
        AppTestSupport.logIn(MOBILE);
        MyFarmActivity activity = openMyFarm();
        AppTestSupport.stopBackend();
        AppTestSupport.press(activity.findViewById(R.id.my_farm_text_map));  // 地图
        MapPageActivity map = Robolectric.buildActivity(MapPageActivity.class, AppTestSupport.nextScreen(activity))
                .setup().get();
        AppTestSupport.idle(1500);
        // Once the failed load is over, the loading layout must be gone.
        assertEquals(View.GONE, map.loadingLayout.getVisibility());
        AppTestSupport.press(map.mapClickLayout);  // 刷新
        AppTestSupport.idle(1500);
        assertEquals(View.GONE, map.loadingLayout.getVisibility());
        // 刷新 must stay clickable after a second failure so the user can retry.
        assertTrue("刷新 can be pressed again", map.mapClickLayout.isClickable());

        // A raw tap at screen point 200,400 must not close the map screen.
        MeasureTestSupport.tapAll(map.mapView, new int[][]{{200, 400}});
        assertFalse(map.isFinishing());
    }
}
