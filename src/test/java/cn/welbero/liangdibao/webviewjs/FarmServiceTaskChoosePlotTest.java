package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.TakePhotoFolderTest;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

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

/** The older task path: plots are picked first on the plot chooser, then the content, then the task's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceTaskChoosePlotTest {

    private String token;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        token = FarmServiceScreens.logInWithTeam("13900139071", "八队");
        FarmServiceScreens.keepTeamPlot(token, "北坡", "2000", "200", "钱七", "小麦", "13900139078");
        FarmServiceScreens.keepTeamPlot(token, "南坡", "4000", "260", "赵六", "玉米", "13900139079");
        AppTestSupport.farmApi().setMemberInfo(token, "", "", "张三", "13900139072", "", "").execute();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Each plot photo save (setFarmImage) is noted in sent as "id photos" and answered as saved, until the step runs. */
    static Runnable photoSavesInto(List<String> sent) {
        return AppTestSupport.answering("/api/liangdibao/setFarmImage", (request, data) -> {
            sent.add(request.text("id") + " " + request.text("photo"));
            return Backend.reply(1, "保存成功", null);
        });
    }

    @Test
    public void aTaskWithoutAPlotIsRefusedAndWithOneGoesOnAndIsSavedWithThePlotsPicked() throws Exception {
        // opened as the content chooser's back step opens it (no extras)
        FarmServiceTaskChoosePlotActivity plots = Robolectric.buildActivity(FarmServiceTaskChoosePlotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmServiceTaskChoosePlotActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        press(plots.findViewById(R.id.choose_plot_next));
        assertEquals("请选择地块！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plots).getNextStartedActivity());

        // with the plot tapped on the map, the path goes on to the content and the task's details
        FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        assertEquals("南坡", ((TextView) plots.findViewById(R.id.map_page_name)).getText().toString());
        assertEquals("4000", ((TextView) plots.findViewById(R.id.map_page_square_meter)).getText().toString());
        press(plots.findViewById(R.id.choose_plot_next));
        Activity contents = follow(plots);
        press(rowWith(contents, "旋耕").findViewById(R.id.linearlayout_text_grid));
        press(AppTestSupport.word(contents.getWindow().getDecorView(), "确定"));
        Activity task = follow(contents);
        assertTrue(task instanceof FarmServiceAddTaskActivity);
        List<String> shown = texts(task);
        assertTrue(shown.toString(), shown.contains("新增旋耕任务") && shown.contains("南坡"));

        // the task's plot control opens the team's plots, totalled on the screen (2 plots, 6000 m² = 9.00 mu)
        press(task.findViewById(R.id.plot_text));
        Intent pick = AppTestSupport.nextScreen(task);
        FarmServiceAddTaskPlotActivity teamPlots = Robolectric.buildActivity(FarmServiceAddTaskPlotActivity.class, pick)
                .setup().get();
        AppTestSupport.idle(1500);
        assertEquals(2, teamPlots.aMap.getPolygons().size());
        TextView count = (TextView) AppTestSupport.pressable(teamPlots.findViewById(R.id.map_page_total_land));
        TextView mu = (TextView) AppTestSupport.pressable(teamPlots.findViewById(R.id.map_page_total_mianji));
        assertEquals("2 9.00", count.getText() + " " + mu.getText());

        // 确定 with no plot chosen is refused and the screen stays; 刷新 then shows two plots added on the server since
        // (4 plots, 14000 m² = 21.00 mu) and can be pressed again after the load
        View refresh = teamPlots.findViewById(R.id.map_page_progress_button);
        View confirm = AppTestSupport.word((View) refresh.getParent(), "确定");
        press(confirm);
        assertEquals("请选择选择地块！", ShadowToast.getTextOfLatestToast());
        assertFalse(teamPlots.isFinishing());
        // 刷新 while the plots cannot load takes the loading cover away and can be pressed again
        AppTestSupport.pressWhileFailing("/api/service/getMapFarmsList", refresh);
        assertFalse(teamPlots.findViewById(R.id.constraint_my_farm_jiazai).isShown());
        assertTrue(refresh.isClickable());
        FarmServiceScreens.keepTeamPlot(token, "西坡", "3000", "220", "孙八", "大豆", "13900139070");
        FarmServiceScreens.keepTeamPlot(token, "东坡", "5000", "280", "周九", "大豆", "13900139073", "[{\"latitude\":39.901,"
                + "\"longitude\":116.40},{\"latitude\":39.91,\"longitude\":116.40},{\"latitude\":39.91,\"longitude\":116.409}]");
        assertEquals(refresh, AppTestSupport.word(refresh, "刷新").getParent());
        press(refresh);
        AppTestSupport.idle(1500);
        assertEquals(4, teamPlots.aMap.getPolygons().size());
        assertEquals("4 21.00", count.getText() + " " + mu.getText());
        assertTrue(refresh.isClickable());
        // a tapped plot's details (the new plot lies on top where the plots meet)
        FarmServiceTaskTest.tapMap(teamPlots.mapView, teamPlots.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        assertEquals("西坡", ((TextView) teamPlots.findViewById(R.id.map_page_name)).getText().toString());
        assertEquals("4.50", ((TextView) teamPlots.findViewById(R.id.map_page_mianji)).getText().toString());
        FarmServiceTaskTest.tapMap(teamPlots.mapView, teamPlots.aMap, new LatLng(39.908, 116.402));
        AppTestSupport.idle(300);
        assertEquals("东坡", ((TextView) teamPlots.findViewById(R.id.map_page_name)).getText().toString());

        // 确定 hands the two chosen plots back to the task form, and 保存 saves the task with them, not with 南坡
        // (8000 m² = 12.00 mu)
        press(confirm);
        shadowOf(task).receiveResult(pick, shadowOf(teamPlots).getResultCode(), shadowOf(teamPlots).getResultIntent());
        assertEquals("选择了2个地块", ((TextView) task.findViewById(R.id.plot_text)).getText().toString());
        Activity list = save(task);
        assertEquals(List.of("2", "12.00亩"), plotsOf(rowWith(list, "12.00亩")));

        // the same form saved without its plot picker saves the plot it was opened with (南坡, 6.00 mu)
        Activity again = Robolectric.buildActivity(FarmServiceAddTaskActivity.class, task.getIntent()).setup().get();
        AppTestSupport.idle(1000);
        assertEquals(List.of("1", "6.00亩"), plotsOf(rowWith(save(again), "6.00亩")));
    }

    /** 定位 on the task's plot chooser takes the map to the phone's position (it threw, and the screen closed). */
    @Test
    public void locatePressedTakesTheMapToThePhone() throws Exception {
        FarmServiceTaskChoosePlotActivity plots = Robolectric.buildActivity(FarmServiceTaskChoosePlotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmServiceTaskChoosePlotActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        press(plots.findViewById(R.id.change));
        LightSteps.locateAt(39.95, 116.5);
        AppTestSupport.idle(1000);
        LatLng target = plots.aMap.getCameraPosition().target;
        assertEquals(39.95, target.latitude, 1e-6);
        assertEquals(116.5, target.longitude, 1e-6);
        assertFalse(plots.isFinishing());
    }

    /** A picture taken for a plot with none, chosen after one with a photo, is kept with that plot alone. */
    @Test
    public void aPhotoTakenForAPlotWithNoneTakesNoneOfThePlotChosenBefore() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "东坡", "5000", "280", "周九", "大豆", "13900139073", "[{\"latitude\":39.92,"
                + "\"longitude\":116.42},{\"latitude\":39.92,\"longitude\":116.43},{\"latitude\":39.93,\"longitude\":116.43}]");
        String east = AppTestSupport.farmApi().getMapFarmsList(token, "", "", "", "", "", "", "").execute().body().getData().get(0).getId();
        AppTestSupport.farmApi().setServiceFarmImage(token, east, "/upload/1/east.png").execute();
        FarmServiceTaskChoosePlotActivity plots = Robolectric.buildActivity(FarmServiceTaskChoosePlotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmServiceTaskChoosePlotActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.922, 116.428));
        AppTestSupport.idle(300);
        FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        press(plots.findViewById(R.id.map_page_album_image));
        File picture = new File(plots.getCacheDir(), "plot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(TakePhotoFolderTest.png());
        }
        shadowOf(plots).receiveResult(shadowOf(plots).getNextStartedActivityForResult().intent, 99,
                new Intent().putExtra("fileName", picture.getPath()));
        List<String> sent = new ArrayList<>();
        Runnable restore = photoSavesInto(sent);
        try {
            press(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
            AppTestSupport.waitFor(() -> !sent.isEmpty());
        } finally {
            restore.run();
        }
        assertFalse(sent.toString(), sent.get(0).startsWith(east + " ") || sent.get(0).contains(","));
        assertTrue(sent.toString(), sent.get(0).endsWith("plot.png"));
    }

    /**
     * Pictures added to a plot tapped on the task's plot chooser are kept with its own photos, even when one upload drops;
     * a plot with none, tapped next, takes none of them.
     */
    @Test
    public void photosAddedToATappedPlotAreKeptWithItsOwnEvenWhenOneUploadDrops() throws Exception {
        FarmServiceScreens.keepTeamPlot(token, "东坡", "5000", "280", "周九", "大豆", "13900139073", "[{\"latitude\":39.92,"
                + "\"longitude\":116.42},{\"latitude\":39.92,\"longitude\":116.43},{\"latitude\":39.93,\"longitude\":116.43}]");
        List<ApiGetMapFarms.DataBean> kept = AppTestSupport.farmApi().getMapFarmsList(token, "", "", "", "", "", "", "")
                .execute().body().getData();
        AppTestSupport.farmApi().setServiceFarmImage(token, kept.get(0).getId(), "/upload/1/east.png").execute();
        AppTestSupport.farmApi().setServiceFarmImage(token, kept.get(1).getId(), "/upload/2/south.png").execute();
        FarmServiceScreens.keepTeamPlot(token, "西坡", "3000", "220", "孙八", "谷子", "13900139074", "[{\"latitude\":39.92,"
                + "\"longitude\":116.40},{\"latitude\":39.92,\"longitude\":116.41},{\"latitude\":39.93,\"longitude\":116.41}]");
        // the task form's plot control, reached as above
        FarmServiceTaskChoosePlotActivity first = Robolectric.buildActivity(FarmServiceTaskChoosePlotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FarmServiceTaskChoosePlotActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        FarmServiceTaskTest.tapMap(first.mapView, first.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        press(first.findViewById(R.id.choose_plot_next));
        Activity contents = follow(first);
        press(rowWith(contents, "旋耕").findViewById(R.id.linearlayout_text_grid));
        press(AppTestSupport.word(contents.getWindow().getDecorView(), "确定"));
        Activity task = follow(contents);
        press(task.findViewById(R.id.plot_text));
        FarmServiceAddTaskPlotActivity plots = Robolectric.buildActivity(FarmServiceAddTaskPlotActivity.class,
                AppTestSupport.nextScreen(task)).setup().get();
        AppTestSupport.idle(1500);
        // 南坡 is tapped before 东坡, then 东坡 gets two pictures from the album
        FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.922, 116.428));
        AppTestSupport.idle(300);
        assertEquals("东坡", ((TextView) plots.findViewById(R.id.map_page_name)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(plots.findViewById(R.id.map_page_image));
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File picture = new File(plots.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(TakePhotoFolderTest.png());
            }
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            media.setAndroidQToPath(picture.getPath());
            chosen.add(media);
        }
        shadowOf(plots).receiveResult(shadowOf(plots).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(chosen));
        // the first upload to reach the server drops; 确定 keeps 东坡's own photo and the one that did upload
        AtomicInteger uploads = new AtomicInteger();
        Backend.Endpoint[] upload = new Backend.Endpoint[1];
        upload[0] = Backend.route("/api/liangdibao/setImage", (request, data) -> {
            if (uploads.getAndIncrement() == 0) {
                throw new Error("connection dropped");
            }
            return upload[0].answer(request, data);
        });
        List<String> sent = new ArrayList<>();
        Runnable restore = photoSavesInto(sent);
        try {
            press(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button_2));
            AppTestSupport.waitFor(() -> !sent.isEmpty());
            // 西坡, with no photo, is tapped next: a picture for it is kept with it alone
            FarmServiceTaskTest.tapMap(plots.mapView, plots.aMap, new LatLng(39.922, 116.408));
            AppTestSupport.idle(300);
            Thread.sleep(800); // the picker opens at most once in 800 ms
            press(plots.findViewById(R.id.map_page_image));
            shadowOf(plots).receiveResult(shadowOf(plots).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    PictureSelector.putIntentResult(new ArrayList<>(chosen.subList(0, 1))));
            press(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button_2));
            AppTestSupport.waitFor(() -> sent.size() > 1);
        } finally {
            restore.run();
            Backend.route("/api/liangdibao/setImage", upload[0]);
        }
        String[] photos = sent.get(0).split(" ")[1].split(",");
        assertEquals(sent.toString(), kept.get(0).getId() + " /upload/1/east.png", sent.get(0).split(",")[0]);
        assertEquals(sent.toString(), 2, photos.length);
        assertTrue(sent.toString(), photos[1].startsWith("/upload/") && photos[1].endsWith(".png"));
        assertFalse(sent.toString(), sent.get(1).startsWith(kept.get(0).getId() + " ") || sent.get(1).contains(","));
        assertTrue(sent.toString(), sent.get(1).endsWith(".png"));
    }

    /**
     * Picks the member, the season and the dates on the task form and presses 保存 (refused with no season, kept on the
     * form while the server fails); the task list it then opens.
     */
    private static Activity save(Activity form) throws Exception {
        press(form.findViewById(R.id.people_text));
        FarmServiceScreens.clickText(form, "张三");
        press(form.findViewById(R.id.btn_stat));
        press(form.findViewById(R.id.btn_save));
        assertEquals("请选择作业季!!!", ShadowToast.getTextOfLatestToast());
        press(form.findViewById(R.id.season_text));
        FarmServiceScreens.clickText(form, "2024");
        DatePicker picker = form.findViewById(R.id.date_picker);
        press(form.findViewById(R.id.start_date_text));
        AppTestSupport.pressable(picker);
        picker.updateDate(2024, 4, 1);
        press(form.findViewById(R.id.end_date_text));
        AppTestSupport.pressable(picker);
        picker.updateDate(2024, 4, 3);
        AppTestSupport.pressWhileFailing("/api/service/setTaskInfo", form.findViewById(R.id.btn_save));
        assertEquals("保存失败！！！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        int toasts = ShadowToast.shownToastCount();
        press(form.findViewById(R.id.btn_save));
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("保存成功！！！", ShadowToast.getTextOfLatestToast());
        return follow(form);
    }

    /** A task row's plot count and area. */
    private static List<String> plotsOf(View row) {
        return List.of(((TextView) row.findViewById(R.id.task_item_total_count)).getText().toString(),
                ((TextView) row.findViewById(R.id.task_item_area_money)).getText().toString());
    }
}
