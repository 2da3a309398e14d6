/*
 * Robolectric tests of the V2 map screens, each run against a backend that start brings up and
 * stop takes down. Each test logs in as one user to publish a work or an operator through the farm
 * API at latitude 28.2, longitude 112.9. It then logs in as a second user, usually fixes that
 * user's location with locateAt, and builds the map home with type "work". tapTheOnlyMarker is the
 * shared step: it waits for the map's markers, checks there is exactly one, projects it to window
 * pixels and sends a down/up touch there. assertDistances chains map home, list map and operator
 * list to read the same operator's distance on the card and in the list.
 */
package cn.welbero.liangdibao.LightV2;

import static cn.welbero.liangdibao.Light.LightSteps.follow;
import static cn.welbero.liangdibao.Light.LightSteps.locateAt;
import static cn.welbero.liangdibao.Light.LightSteps.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.util.Arrays;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The V2 maps reached from the map home: the farmers' map shows a published work, the operators' map a published operator, whose list filters by area and keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV2MapsTest {

    @Before
    public void start() {
        // Every test needs the backend; stop shuts it down after each test, and JUnit runs @After
        // even when the test failed.
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * setup() takes the activity through create, start and resume, so its map and views exist as
     * soon as this returns.
     */
    static LightV2ListMapHomeActivity mapHome() {
        return Robolectric.buildActivity(LightV2ListMapHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2ListMapHomeActivity.class).putExtra("type", "work")).setup().get();
    }

    /** Waits for the map's one marker, checks it stands at (28.2, 112.9) and taps it on the screen, where it shows. */
    static void tapTheOnlyMarker(View mapView, AMap map) throws InterruptedException {
        // Polls in rounds of idle(100), at most 100 of them, and leaves the loop as soon as any
        // marker exists.
        for (int i = 0; i < 100 && map.getMarkers().isEmpty(); i++) {
            AppTestSupport.idle(100);
        }
        // One more idle after the first marker shows, before the count is checked, so the
        // assertion below sees the settled marker list.
        AppTestSupport.idle(1000);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(28.2, marker.getPosition().latitude, 1e-6);
        assertEquals(112.9, marker.getPosition().longitude, 1e-6);
        // The projection gives pixels relative to the map view, while the touch goes to the root
        // view. Adding the view's window origin converts them: a marker at (300, 400) in a map
        // whose top-left sits at (0, 200) is touched at (300, 600).
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        int[] origin = new int[2];
        mapView.getLocationInWindow(origin);
        View screen = mapView.getRootView();
        // Both events share the down time t and the up comes 50 ms later, well under Android's
        // long-press timeout, so the pair reads as a tap.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, origin[0] + at.x, origin[1] + at.y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, origin[0] + at.x, origin[1] + at.y, 0));
        // Lets the marker's click handler run before the caller reads the card or panel it fills.
        AppTestSupport.idle(500);
    }

    @Test
    public void farmersMapShowsThePublishedWork() throws Exception {
        // The value logIn returns is passed as the first API argument, and getCode() of 1 is taken
        // as a successful publish.
        String farmer = AppTestSupport.logIn("13800138061");
        // The last two arguments are longitude "112.9" and latitude "28.2", the position
        // tapTheOnlyMarker asserts.
        assertEquals(1, AppTestSupport.farmApi().setLightV2Work(farmer, "植保,打药", "1", "2099-01-02", "20", "打药", "",
                "13800138061", "老王", "湖南 长沙", "1", "", "112.9", "28.2").execute().body().getCode());
        // A second account views the work, so what is checked is what another user sees, not the
        // publisher.
        AppTestSupport.logIn("13800138062");
        locateAt(28.2, 112.9);
        LightV2ListMapHomeActivity home = mapHome();
        // the work's marker on the map home opens its card, with the work's words in it, above the bottom navigation
        tapTheOnlyMarker(home.mapView, home.aMap);
        AppTestSupport.pressable(home.findViewById(R.id.work_card));
        assertEquals("打药", home.workCardDesc.getText().toString());
        AppTestSupport.press(home.findViewById(R.id.publish_button));
        // The publish button starts the release screen. nextScreen returns the started Intent,
        // whose component names the activity.
        assertEquals(LightV2ReleaseActivity.class.getName(), AppTestSupport.nextScreen(home).getComponent().getClassName());
        AppTestSupport.press(AppTestSupport.pressable(home.findViewById(R.id.lightv2_dizhu_button)));
        // follow returns the screen that the press on home opened.
        LightV2DiZhuActivity farmers = (LightV2DiZhuActivity) follow(home);
        tapTheOnlyMarker(farmers.mapView, farmers.aMap);
        // The published area "20" shows as "20.00" in the total, with two decimals, but as "20.0"
        // on the farm's own line below.
        assertEquals("1", farmers.tvFarmNum.getText().toString());
        assertEquals("20.00", farmers.tvTotalArea.getText().toString());
        assertEquals(View.VISIBLE, farmers.layoutInfo.getVisibility());
        assertEquals("打药", farmers.tvCategory.getText().toString());
        assertEquals("20.0", farmers.tvFarmArea.getText().toString());
    }

    @Test
    public void operatorsMapShowsThePublishedOperator() throws Exception {
        String operator = AppTestSupport.logIn("13800138063");
        assertEquals(1, AppTestSupport.farmApi().setLightV2Operator(operator, "耕地,旋耕", "李师傅", "男", "13800138063", "湖南省,长沙市,芙蓉区",
                "", "湖南 长沙", "十年机手", "112.9", "28.2", "1").execute().body().getCode());
        AppTestSupport.logIn("13800138064");
        locateAt(28.2, 112.9);
        LightV2ListMapHomeActivity home = mapHome();
        // switch_to_list leads to the operators' list map, not a plain list; the menu on that
        // screen is what opens the list.
        AppTestSupport.press(AppTestSupport.pressable(home.findViewById(R.id.switch_to_list)));
        LightV2ListMapV2Activity operators = (LightV2ListMapV2Activity) follow(home);
        tapTheOnlyMarker(operators.mapView, operators.aMap);
        assertEquals(View.VISIBLE, operators.infoPanel.getVisibility());
        // The published categories "耕地,旋耕" are split at the comma, one per category view.
        assertEquals("耕地", ((TextView) operators.findViewById(R.id.list_map_info_category_1)).getText().toString());
        assertEquals("旋耕", ((TextView) operators.findViewById(R.id.list_map_info_category_2)).getText().toString());
        // word finds the view showing "聊天"; the assertion requires it to be the info panel's chat
        // view itself.
        assertEquals(operators.findViewById(R.id.list_map_info_chat), AppTestSupport.word(operators.getWindow().getDecorView(), "聊天"));
        // the operator list's 选择区域: province, city and district, each pressed in its own column, filter the list
        assertEquals(1, AppTestSupport.farmApi().setLightV2Operator(operator, "耕地", "李师傅", "男", "13800138063", "吉林省,长春市,农安县",
                "", "吉林 长春", "十年机手", "125.3", "43.9", "1").execute().body().getCode());
        AppTestSupport.press(operators.findViewById(R.id.list_map_menu));
        LightV2OperatorListHomeActivity list = (LightV2OperatorListHomeActivity) follow(operators);
        // waitFor polls the condition, because the list fills from the server asynchronously.
        AppTestSupport.waitFor(() -> list.operatorList.size() == 2);
        AppTestSupport.press(list.findViewById(R.id.lightv2_area_title));
        // The area picker opens as a PopupWindow. Robolectric's application shadow hands back the
        // latest one, whose content holds the three columns.
        View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // row gives the row at that position in each column. After the three presses the list must
        // shrink to the one operator in 芙蓉区.
        AppTestSupport.press(row(areas.findViewById(R.id.lightv2_address_province), 18));
        AppTestSupport.press(row(areas.findViewById(R.id.lightv2_address_city), 1));
        AppTestSupport.press(row(areas.findViewById(R.id.lightv2_address_district), 1));
        AppTestSupport.waitFor(() -> list.operatorList.size() == 1);
        assertEquals(Arrays.asList("湖南省", "长沙市", "芙蓉区"), list.operatorList.get(0).getArea());
        // The area label shows only the last level picked, the district.
        assertEquals("芙蓉区", ((TextView) list.findViewById(R.id.lightv2_area_label)).getText().toString());
        // a search with no match shows 暂无数据 where the list stands; a match hides it
        list.keywordInput.setText("收割");
        AppTestSupport.press(list.findViewById(R.id.lightv2_operatorlist_search));
        AppTestSupport.waitFor(() -> list.operatorList.isEmpty());
        // pressable is given the view found for 暂无数据, which must therefore exist and show.
        AppTestSupport.pressable(AppTestSupport.word(list.getWindow().getDecorView(), "暂无数据"));
        list.keywordInput.setText("李师傅");
        AppTestSupport.press(list.findViewById(R.id.lightv2_operatorlist_search));
        AppTestSupport.waitFor(() -> list.operatorList.size() == 1);
        // word returns null when no view shows the text, so null here means the empty message is
        // gone.
        assertEquals(null, AppTestSupport.word(list.getWindow().getDecorView(), "暂无数据"));
    }

    /** A V2 operator (李师傅, 耕地 旋耕 in 长沙) published by "phone" at the given place. */
    private static void publishOperator(String phone, String lng, String lat) throws Exception {
        // The phone both logs in and becomes the operator's contact number. Only the position
        // varies between callers.
        String operator = AppTestSupport.logIn(phone);
        assertEquals(1, AppTestSupport.farmApi().setLightV2Operator(operator, "耕地,旋耕", "李师傅", "男", phone, "湖南省,长沙市,芙蓉区",
                "", "湖南 长沙", "十年机手", lng, lat, "1").execute().body().getCode());
    }

    /** The only operator's distance on its card on the map home (机手 tab), then in the operator list (列表, 菜单). */
    private static void assertDistances(String onCard, String inList) throws Exception {
        LightV2ListMapHomeActivity home = mapHome();
        // The 机手 tab switches the map home to operators, so the one marker tapped next is the
        // published operator.
        AppTestSupport.press(AppTestSupport.pressable(home.findViewById(R.id.operator_tab)));
        tapTheOnlyMarker(home.mapView, home.aMap);
        // The view inside operator_card that shows onCard must be the activity's distanceText.
        assertEquals(home.distanceText, AppTestSupport.word(home.findViewById(R.id.operator_card), onCard));
        AppTestSupport.press(AppTestSupport.pressable(home.findViewById(R.id.switch_to_list)));
        LightV2ListMapV2Activity operators = (LightV2ListMapV2Activity) follow(home);
        // Idles before pressing the menu, giving the list map time to load.
        AppTestSupport.idle(1000);
        AppTestSupport.press(operators.findViewById(R.id.list_map_menu));
        LightV2OperatorListHomeActivity list = (LightV2OperatorListHomeActivity) follow(operators);
        AppTestSupport.waitFor(() -> list.operatorList.size() == 1);
        AppTestSupport.idle(300);
        // The view showing inList must be the list cell's distance view, not some other text that
        // happens to match.
        assertEquals(R.id.cell_light_list_v2_distance, AppTestSupport.word(list.getWindow().getDecorView(), inList).getId());
    }

    @Test
    public void anOperatorUnderAMetreAwayIsZeroKilometresAway() throws Exception {
        // The operator stands at the latitude and longitude given here. The viewer below is placed
        // 0.000005 degrees of latitude north of it.
        publishOperator("13800138065", "112.9", "28.2");
        AppTestSupport.logIn("13800138066");
        locateAt(28.200005, 112.9);
        // about half a metre off (5.6E-4 km): 0 km, not the exponent cut off to 5.55 km
        assertDistances("0.00公里", "0公里");
    }

    @Test
    public void withoutALocationNoDistanceShows() throws Exception {
        // No locateAt call follows in this test, which is what leaves the viewer without a
        // position.
        publishOperator("13800138067", "112.9", "28.2");
        // this user gives the app no location permission, so no fix is ever stored
        AppTestSupport.logIn("13800138068");
        // no distance measured from latitude 0, longitude 0
        assertDistances("无", "无");
    }
}
