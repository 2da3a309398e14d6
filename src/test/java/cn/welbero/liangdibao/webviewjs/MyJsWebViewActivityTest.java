package cn.welbero.liangdibao.webviewjs;

import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.webkit.WebView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.MeasureTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.Light.LightSteps;
import cn.welbero.liangdibao.TakePhotoFolderTest;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;
import cn.welbero.liangdibao.util.ApiGetMapFarms;

import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web portal: the page's JavaScript reaches the app through the "androidweb" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MyJsWebViewActivityTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void jsTokenHandsTheStoredTokenToThePortalPageOnly() throws Exception {
        String token = AppTestSupport.logIn("13900139061");
        // opened as the Tools tile opens it
        MyJsWebViewActivity portal = Robolectric.buildActivity(MyJsWebViewActivity.class).setup().get();
        // the X5 view falls back to the system WebView it holds (no X5 core here)
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) portal.findViewById(R.id.web_view)).getView();
        ShadowWebView web = shadowOf(webView);
        MyJsWebViewActivity.JsBridge bridge = (MyJsWebViewActivity.JsBridge) web.getJavascriptInterface("androidweb");
        // the WebView reports the portal page starting to load
        web.getWebViewClient().onPageStarted(webView, web.getLastLoadedUrl(), null);
        assertEquals(token, bridge.jsToken());
        assertEquals("https://app.example", bridge.jsBaseUrl());

        // a page of another site that the portal links to gets no token
        web.getWebViewClient().onPageStarted(webView, "https://other.example/page.html", null);
        assertEquals("", bridge.jsToken());
    }

    /** A photo that the page asks for (jsToImage) whose upload the server fails (an HTTP 500) leaves the portal open, no photo handed on. */
    @Test
    public void aServerErrorOnAPhotoUploadLeavesThePortalOpen() throws Exception {
        AppTestSupport.logIn("13900139063");
        MyJsWebViewActivity portal = Robolectric.buildActivity(MyJsWebViewActivity.class).setup().get();
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) portal.findViewById(R.id.web_view)).getView();
        MyJsWebViewActivity.JsBridge bridge = (MyJsWebViewActivity.JsBridge) shadowOf(webView).getJavascriptInterface("androidweb");
        bridge.jsToImage();
        Runnable restore = AppTestSupport.failing("/api/liangdibao/setImage");
        try {
            LightSteps.answerGallery(portal, "field.jpg");
            AppTestSupport.idle(1000);
        } finally {
            restore.run();
        }
        assertFalse(portal.isFinishing());
        assertEquals("", bridge.jsGetImage());
    }

    @Test
    public void theBridgeOpensTheTaskMap() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139062", "九队");
        FarmServiceScreens.keepTeamPlot(token, "南坡", "4000", "260", "赵六", "玉米", "13900139079");
        FarmServiceScreens.keepTeamPlot(token, "北坡", "2000", "200", "钱七", "小麦", "13900139078");
        MyJsWebViewActivity portal = Robolectric.buildActivity(MyJsWebViewActivity.class).setup().get();
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) portal.findViewById(R.id.web_view)).getView();
        MyJsWebViewActivity.JsBridge bridge = (MyJsWebViewActivity.JsBridge) shadowOf(webView).getJavascriptInterface("androidweb");

        bridge.jsToFarmServiceTaskMap();
        assertTrue(portal.isFinishing());
        android.app.Activity map = follow(portal);
        assertTrue(map instanceof FarmServiceTaskMapPageActivity);
        // the team's plots lie on the map, free of the choosers' lists, their 确定 and the date picker
        assertEquals(2, ((FarmServiceTaskMapPageActivity) map).aMap.getPolygons().size());
        assertFalse(FarmServiceScreens.texts(map).toString(), FarmServiceScreens.texts(map).contains("确定"));
        assertFalse(map.findViewById(R.id.group_recycler).isShown() || map.findViewById(R.id.permArea).isShown());
        // its 列表 at the map's edge opens the team's plot list
        AppTestSupport.press(map.findViewById(R.id.map_page_list));
        assertEquals(FarmServiceListPageActivity.class.getName(), AppTestSupport.nextScreen(map).getComponent().getClassName());
        // a tap on a plot shows its details: name and area, with its deal, navigation and share
        Point at = ((FarmServiceTaskMapPageActivity) map).aMap.getProjection().toScreenLocation(new LatLng(39.903, 116.407));
        int[] origin = new int[2];
        map.findViewById(R.id.map_page_mapview).getLocationInWindow(origin);
        MeasureTestSupport.tapAll(map.getWindow().getDecorView(), new int[][]{{origin[0] + at.x, origin[1] + at.y}});
        List<String> detail = FarmServiceScreens.texts(map, R.id.map_page_bottom_message);
        assertTrue(detail.toString(), detail.contains("北坡") && detail.contains("3.00") && detail.containsAll(List.of("交易", "导航", "分享")));
        // the details stand below the tapped plot and the side controls, which stay free to press; 交易 is reached within them
        int[] list = new int[2];
        int[] panel = new int[2];
        AppTestSupport.pressable(map.findViewById(R.id.map_page_list)).getLocationOnScreen(list);
        map.findViewById(R.id.map_page_bottom_message).getLocationOnScreen(panel);
        assertTrue(list[1] + " " + panel[1], list[1] + map.findViewById(R.id.map_page_list).getHeight() <= panel[1] && origin[1] + at.y < panel[1]);
        AppTestSupport.pressable(AppTestSupport.word(map.findViewById(R.id.map_page_bottom_message), "交易"));
    }

    @Test
    public void aPhotoTakenForAPlotOnTheTaskMapIsKeptWithIt() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139063", "十队");
        FarmServiceScreens.keepTeamPlot(token, "北坡", "2000", "200", "钱七", "小麦", "13900139078");
        FarmServiceScreens.keepTeamPlot(token, "东坡", "5000", "280", "周九", "大豆", "13900139073", "[{\"latitude\":39.92,"
                + "\"longitude\":116.42},{\"latitude\":39.92,\"longitude\":116.43},{\"latitude\":39.93,\"longitude\":116.43}]");
        List<ApiGetMapFarms.DataBean> kept = AppTestSupport.farmApi().getMapFarmsList(token, "", "", "", "", "", "", "")
                .execute().body().getData();
        AppTestSupport.farmApi().setServiceFarmImage(token, kept.get(0).getId(), "/upload/1/east.png").execute();
        MyJsWebViewActivity portal = Robolectric.buildActivity(MyJsWebViewActivity.class).setup().get();
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) portal.findViewById(R.id.web_view)).getView();
        ((MyJsWebViewActivity.JsBridge) shadowOf(webView).getJavascriptInterface("androidweb")).jsToFarmServiceTaskMap();
        FarmServiceTaskMapPageActivity map = (FarmServiceTaskMapPageActivity) follow(portal);
        // 东坡, with a photo of its own, is tapped before 北坡, which has none
        FarmServiceTaskTest.tapMap(map.mapView, map.aMap, new LatLng(39.922, 116.428));
        AppTestSupport.idle(300);
        FarmServiceTaskTest.tapMap(map.mapView, map.aMap, new LatLng(39.903, 116.407));
        AppTestSupport.idle(300);
        // the camera hands back its picture, and the upload dialog's 确定 keeps it with the plot
        AppTestSupport.press(map.findViewById(R.id.map_page_album_image));
        File picture = new File(map.getCacheDir(), "plot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(TakePhotoFolderTest.png());
        }
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, 99,
                new Intent().putExtra("fileName", picture.getPath()));
        List<String> sent = new ArrayList<>();
        Runnable restore = FarmServiceTaskChoosePlotTest.photoSavesInto(sent);
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.enter));
        AppTestSupport.waitFor(() -> !sent.isEmpty());
        restore.run();
        String plot = kept.get(1).getId();
        assertTrue(sent.toString(), sent.get(0).startsWith(plot + " /upload/") && sent.get(0).endsWith("plot.png"));
        assertFalse(sent.toString(), sent.get(0).contains(","));
        AppTestSupport.idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
