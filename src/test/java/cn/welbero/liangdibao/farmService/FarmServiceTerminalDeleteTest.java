/*
 * Drives the farm-service terminal list in Robolectric against a local backend that each test
 * starts and stops. Each test logs in with its own mobile and team and creates two terminals
 * through the API. It then opens the hub, takes the side menu's terminal entry to the list, and
 * acts on the screen. Results are checked in the list's texts, in toasts, in the server's own
 * terminal list, or in whether an add or edit page stays open while one endpoint is made to fail.
 * The first test repeats the setup that terminals() shares with the other three.
 */
package cn.welbero.liangdibao.farmService;

import static cn.welbero.liangdibao.AppTestSupport.press;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.follow;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.openHub;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.rowWith;
import static cn.welbero.liangdibao.farmService.FarmServiceScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The terminal list's own 删除 on a row: asked once, the terminal is gone from the list and from the server. Its
 * search, and the add and edit pages it opens when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FarmServiceTerminalDeleteTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void aTerminalDeletedFromItsRowIsGone() throws Exception {
        String token = FarmServiceScreens.logInWithTeam("13900139061", "六队");
        // Both terminals exist on the server before any screen opens, so the list shows them when
        // it first loads; after one delete the server must report exactly one left.
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240011").execute();
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "备用终端", "SN20240012").execute();
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        // the hub's side menu (its entries get their words in the layouts' part)
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_terminal);
        // follow yields the activity that the menu press started, here the terminal list.
        Activity list = follow(hub);
        // its tabs: 列表 (this page) and 地图 (the terminals' map)
        AppTestSupport.pressable(AppTestSupport.word(list.getWindow().getDecorView(), "地图"));

        // The row is found by its serial, so the delete button pressed belongs to that terminal
        // and not to the other one.
        press(rowWith(list, "SN20240011").findViewById(R.id.item_delete));
        // the dialog shows the one 取消 this screen binds, above 确定
        assertEquals(1, Collections.frequency(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "取消"));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Gives the delete request and the list's refresh time to finish before the toast and the
        // list texts are read.
        AppTestSupport.idle(1000);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(list).contains("SN20240011"));
        assertTrue(texts(list).contains("SN20240012"));
        // Checks the server as well as the screen: with an empty filter the list call returns
        // every terminal of the team, and only the undeleted one remains.
        assertEquals(1, AppTestSupport.farmApi().getServiceDeviceList(token, "").execute().body().data.size());
    }

    /** The team's terminal list, opened from the hub's side menu, showing its two terminals. */
    private static Activity terminals(String mobile, String teamName) throws Exception {
        String token = FarmServiceScreens.logInWithTeam(mobile, teamName);
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "北斗终端", "SN20240011").execute();
        AppTestSupport.farmApi().setServiceDeviceInfo(token, "", "备用终端", "SN20240012").execute();
        openHub();
        FarmServiceTaskStatisticsListActivity hub = openHub();
        FarmServiceScreens.pressMenu(hub, R.id.ll_slide_terminal);
        Activity list = follow(hub);
        // The row lookup's result is unused; it runs only so that the first terminal's row is
        // located before a test uses the page.
        rowWith(list, "SN20240011");
        return list;
    }

    @Test
    public void aSearchThatFindsNoTerminalEmptiesTheList() throws Exception {
        // Each test logs in with a different mobile and team, so terminals made by one test are
        // not counted by another.
        Activity list = terminals("13900139063", "七队");
        ((EditText) list.findViewById(R.id.search_input)).setText("拖拉机");
        // The search term matches neither terminal's name nor serial, so both rows must disappear
        // after the request settles.
        press(list.findViewById(R.id.search_button));
        AppTestSupport.idle(1000);
        assertFalse(texts(list).contains("SN20240011"));
        assertFalse(texts(list).contains("SN20240012"));
    }

    @Test
    public void aServerErrorLeavesTheAddPageOpen() throws Exception {
        Activity list = terminals("13900139064", "八队");
        // The machine-type request fails while the add page opens, and the page must still open
        // and accept input; restoring in finally ends the failure even if follow throws.
        Runnable restore = AppTestSupport.failing("/api/service/getMachineType");
        Activity add;
        try {
            press(list.findViewById(R.id.add_layout));
            add = follow(list);
        } finally {
            restore.run();
        }
        ((EditText) add.findViewById(R.id.machine_sn_edit_text)).setText("SN20240013");
        ((EditText) add.findViewById(R.id.machine_name_edit_text)).setText("三号终端");
        // The save request fails during the submit press; isFinishing staying false shows that the
        // page did not close on the error.
        AppTestSupport.pressWhileFailing("/api/service/setServiceDeviceInfo", add.findViewById(R.id.submit_text));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aServerErrorLeavesTheEditPageOpen() throws Exception {
        Activity list = terminals("13900139065", "九队");
        // The row's detail button opens the edit page for that terminal, where both saving and
        // deleting are tried against failing endpoints.
        press(rowWith(list, "SN20240011").findViewById(R.id.item_detail));
        Activity edit = follow(list);
        ((EditText) edit.findViewById(R.id.et_name)).setText("主终端");
        AppTestSupport.pressWhileFailing("/api/service/setServiceDeviceInfo", edit.findViewById(R.id.tv_save));
        assertFalse(edit.isFinishing());
        // The edit page's delete asks for confirmation first, so the failing request is only sent
        // when the dialog's confirm button is pressed.
        press(edit.findViewById(R.id.tv_delete));
        AppTestSupport.pressWhileFailing("/api/service/deleteServiceDevice",
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertFalse(edit.isFinishing());
    }
}
