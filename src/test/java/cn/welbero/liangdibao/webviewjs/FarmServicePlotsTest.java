package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.clickText;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.DealListMenuActivity;
import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.MeasureTestSupport;
import cn.welbero.liangdibao.ParcelsEditingActivity;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.util.ApiMemberData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The team's plots: the list page, the map page and a plot's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServicePlotsTest {

    private String token;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        token = FarmServiceScreens.logInWithTeam("13900139051", "七队");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aTeamPlotShowsInTheListOnTheMapAndInItsDetails() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139059");

        Activity list = FarmServiceScreens.openTeamPlots();
        // the list row shows the plot's name and its area in mu (6000 square metres)
        List<String> row = texts(rowWith(list, "西洼地"));
        assertTrue(row.toString(), row.contains("9.00") && row.contains("北京市"));

        press(list.findViewById(R.id.create_btn_sub_map_create_layout2));
        FarmServiceListMapPageActivity map = (FarmServiceListMapPageActivity) follow(list);
        AppTestSupport.waitFor(() -> !map.aMap.getPolygons().isEmpty());
        assertEquals(1, map.aMap.getPolygons().size());
        assertTrue(map.aMap.getPolygons().get(0).contains(new LatLng(39.903, 116.407)));
        assertTrue(texts(map).contains("9.00"));
        // a tap on the plot (where the map's 定位 row once lay over it) selects it: its details show, owner and crop too
        Point at = map.aMap.getProjection().toScreenLocation(new LatLng(39.903, 116.407));
        int[] origin = new int[2];
        map.findViewById(R.id.MapView).getLocationInWindow(origin);
        MeasureTestSupport.tapAll(map.getWindow().getDecorView(), new int[][]{{origin[0] + at.x, origin[1] + at.y}});
        List<String> detail = texts(map, R.id.detailPanel);
        assertTrue(detail.toString(), detail.contains("王五") && detail.toString().contains("小麦"));

        press(rowWith(list, "西洼地"));
        FarmServicePlotDetailsActivity details = (FarmServicePlotDetailsActivity) follow(list);
        List<String> shown = texts(details);
        assertTrue(shown.toString(), shown.contains("西洼地") && shown.contains("9.00") && shown.contains("王五"));
        assertEquals(1, details.aMap.getPolygons().size());
        // the controls stand in one row at the screen's foot; the whole plot shows between them and the values on top
        View bar = details.findViewById(R.id.ll_bottom), values = details.findViewById(R.id.cl_top);
        int[] first = new int[2], last = new int[2], top = new int[2];
        details.findViewById(R.id.tv_operate_or_plot_detail).getLocationOnScreen(first);
        details.findViewById(R.id.tv_noad).getLocationOnScreen(last);
        values.getLocationOnScreen(top);
        assertTrue(first[1] == last[1] && last[0] > first[0]
                && first[1] + bar.getHeight() <= details.getResources().getDisplayMetrics().heightPixels);
        for (LatLng corner : details.aMap.getPolygons().get(0).getPoints()) {
            int y = details.aMap.getProjection().toScreenLocation(corner).y;
            assertTrue(y + " below " + top[1], y > top[1] + values.getHeight() && y < first[1]);
        }
        // 全屏 hides both and shows them again
        press(details.findViewById(R.id.tv_fullscreen));
        assertFalse(bar.isShown() || values.isShown());
        press(details.findViewById(R.id.tv_fullscreen));
        assertTrue(bar.isShown() && values.isShown());
        // the details' 编辑 opens the plot's edit form, with its name in it
        FarmServiceScreens.clickText(details, "编辑");
        Activity form = follow(details);
        assertTrue(texts(form).toString(), form instanceof ParcelsEditingActivity && texts(form).contains("西洼地"));
    }

    /** The team's plot 西洼地 tapped on the team plots' map page, and a picture picked for it from the album. */
    private FarmServiceListMapPageActivity mapPageWithAPickedPhoto() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139059");
        Activity list = FarmServiceScreens.openTeamPlots();
        press(list.findViewById(R.id.create_btn_sub_map_create_layout2));
        FarmServiceListMapPageActivity map = (FarmServiceListMapPageActivity) follow(list);
        AppTestSupport.waitFor(() -> !map.aMap.getPolygons().isEmpty());
        Point at = map.aMap.getProjection().toScreenLocation(new LatLng(39.903, 116.407));
        int[] origin = new int[2];
        map.findViewById(R.id.MapView).getLocationInWindow(origin);
        MeasureTestSupport.tapAll(map.getWindow().getDecorView(), new int[][]{{origin[0] + at.x, origin[1] + at.y}});
        press(map.findViewById(R.id.AlbumButton));
        LightSteps.answerGallery(map, "plot.jpg");
        return map;
    }

    @Test
    public void aPlotPhotoAddedOnTheMapPageIsKeptWithThePlot() throws Exception {
        FarmServiceListMapPageActivity map = mapPageWithAPickedPhoto();
        press(ShadowDialog.getLatestDialog().findViewById(R.id.photo_confirm));
        AppTestSupport.waitFor(() -> String.valueOf(Backend.data().where("service_farms", "name", "西洼地").get(0).get("photo")).contains("/upload/"));
        assertTrue(String.valueOf(Backend.data().where("service_farms", "name", "西洼地").get(0).get("photo")).contains("/upload/"));
        assertFalse(map.isFinishing());
    }

    /** A plot photo whose upload the server fails (an HTTP 500) is told, and the map page stays open. */
    @Test
    public void aServerErrorOnAPlotPhotoUploadIsToldOnTheMapPage() throws Exception {
        FarmServiceListMapPageActivity map = mapPageWithAPickedPhoto();
        Runnable restore = AppTestSupport.failing("/api/liangdibao/setImage");
        try {
            press(ShadowDialog.getLatestDialog().findViewById(R.id.photo_confirm));
            AppTestSupport.waitFor(() -> ShadowToast.showedToast("图片上传失败"));
        } finally {
            restore.run();
        }
        assertFalse(map.isFinishing());
    }

    /** A delete that the server fails (an HTTP 500) leaves the list open with its plot, its loading notice gone. */
    @Test
    public void aServerErrorOnADeleteLeavesThePlotListed() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139059");
        Activity list = FarmServiceScreens.openTeamPlots();
        press(list.findViewById(R.id.choose_list_layout)); // 多选
        press(rowWith(list, "西洼地"));
        press(list.findViewById(R.id.customAddressDelete));
        AppTestSupport.pressWhileFailing("/api/service/setFarmsDelete", ShadowDialog.getLatestDialog().findViewById(R.id.btn_update));
        assertFalse(list.isFinishing() || list.findViewById(R.id.loading_layout).isShown());
        assertTrue(texts(list).contains("西洼地"));
    }

    /** A member's 签到 from the plot list's menu that the server fails (an HTTP 500) leaves the list open with its prompt. */
    @Test
    public void aServerErrorOnASignInLeavesThePlotListOpen() throws Exception {
        Activity list = signInPromptOfAMemberAt(39.9, 116.4);
        Dialog prompt = ShadowDialog.getLatestDialog();
        AppTestSupport.pressWhileFailing("/api/service/setSign", prompt.findViewById(R.id.dialog_per_positive_btn));
        assertFalse(list.isFinishing());
        assertTrue(prompt.isShowing());
    }

    /** A member's 签到 from the plot list's menu, the location allowed, sends where the phone is (it sent 0, 0). */
    @Test
    public void aSignInFromThePlotListSendsWhereThePhoneIsNow() throws Exception {
        signInPromptOfAMemberAt(39.95, 116.5);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_per_positive_btn));
        AppTestSupport.waitFor(() -> "签到成功！！！".equals(ShadowToast.getTextOfLatestToast()));
        List<String> kept = new ArrayList<>();
        for (ApiMemberData.DataDataBean member : AppTestSupport.farmApi().getMemberList(token).execute().body().data) {
            kept.add(member.mobile + " " + member.lat + " " + member.lng);
        }
        assertTrue(kept.toString(), kept.contains("13900139052 39.95 116.5"));
    }

    /** The team's member 张三, the location allowed and the phone at the given place, presses the plot list's 菜单 and 签到. */
    private Activity signInPromptOfAMemberAt(double latitude, double longitude) throws Exception {
        AppTestSupport.farmApi().setMemberInfo(token, "", "", "张三", "13900139052", "", "").execute();
        AppTestSupport.logIn("13900139052");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FarmServiceListPageActivity.locationPermissions);
        Activity list = FarmServiceScreens.openTeamPlots();
        LightSteps.locateAt(latitude, longitude);
        press(list.findViewById(R.id.version_one_back)); // 菜单
        AppTestSupport.idle(500);
        press(list.findViewById(R.id.version_night)); // 签到
        return list;
    }

    @Test
    public void theMapPageTakesATapAndARefreshAfterAFailedLoad() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139059");
        Activity list = FarmServiceScreens.openTeamPlots();
        Runnable restore = AppTestSupport.offline("/api/service/getMapFarmsList");
        press(list.findViewById(R.id.create_btn_sub_map_create_layout2));
        FarmServiceListMapPageActivity map = (FarmServiceListMapPageActivity) follow(list);
        // a tap on the map before any plot is drawn leaves the page as it is
        tap(map, map.findViewById(R.id.MapView));
        // 刷新 while the server still fails, then once it answers again: the plot shows
        tap(map, map.signButton);
        AppTestSupport.idle(1000);
        restore.run();
        tap(map, map.signButton);
        AppTestSupport.idle(1500);
        assertEquals(1, map.aMap.getPolygons().size());
    }

    /** A finger's tap on the middle of the view (a view that no longer takes clicks ignores it). */
    static void tap(Activity screen, View view) throws InterruptedException {
        int[] at = new int[2];
        AppTestSupport.pressable(view).getLocationInWindow(at);
        MeasureTestSupport.tapAll(screen.getWindow().getDecorView(), new int[][]{{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2}});
    }

    @Test
    public void theDetailsControlsDoWhatTheyRead() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "东岗地", "4000", "250.5", "赵六", "玉米", "13900139058");
        FarmServiceScreens.keepTeamPlot(token, "西洼地", "6000", "330.5", "王五", "小麦", "13900139059");
        Activity details = FarmServiceScreens.openTeamPlot("西洼地");
        clickText(details, "交易");
        assertTrue(follow(details) instanceof DealListMenuActivity);
        // 导航 offers the map apps; 选择高德 and 允许 without AMap installed open its store page
        clickText(details, "导航");
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gaode_map));
        press(AppTestSupport.word(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许"));
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(details).getNextStartedActivity().getDataString());
        // the list (and the ids it hands on) lists the newest plot first: 下一块 steps to 东岗地
        clickText(details, "下一块");
        AppTestSupport.idle(1000);
        assertTrue(texts(details).toString(), texts(details).contains("东岗地"));
        clickText(details, "添加任务");
        assertTrue(follow(details) instanceof FarmServiceAddTaskNewActivity);
    }

    @Test
    public void aDealFromATeamPlotListsThePlotsArea() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "南坡地", "10000", "400.5", "孙七", "大豆", "13900139057");
        Activity details = FarmServiceScreens.openTeamPlot("南坡地");
        clickText(details, "交易");
        Activity deal = follow(details);
        ((EditText) deal.findViewById(R.id.unitPriceInput)).setText("100");
        ((EditText) deal.findViewById(R.id.actualIncomeInput)).setText("1500");
        press(deal.findViewById(R.id.submitLayout));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.confirmView));
        AppTestSupport.waitFor(() -> shadowOf(deal).peekNextStartedActivity() != null);
        // the deal names the team plot: its 15 亩 (10000 m²) at 100 a 亩
        View row = rowWith(follow(deal), "孙七");
        assertEquals("15", ((TextView) row.findViewById(R.id.text_area)).getText().toString());
        assertEquals("1500.00", ((TextView) row.findViewById(R.id.text_total)).getText().toString());
    }
}
