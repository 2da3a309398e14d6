package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.adapter.ToolListNewAdapter;
import cn.welbero.liangdibao.noAd.NoAd7Activity;
import cn.welbero.liangdibao.util.HomeDFS.DFSGoodsWebActivity;
import cn.welbero.liangdibao.view.BottomView;

import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tools menu: a tile opens its tool; the quota tools allow three uses each once the ad-free time has ended
 * (a new user's ends the day they sign up; the fourth use goes to the NoAd7 paywall), any number while it lasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ToolNewActivityTest {

    static final String MOBILE = "13500135000";

    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    static String day(long offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    /** Logs in, starts home (which learns the ad-free status from the server) and taps the bar's tools tab. */
    static Intent toolsFromHome() throws Exception {
        AppTestSupport.logIn(MOBILE);
        return toolsOfHome();
    }

    /** Starts home as the user already logged in and taps the bar's tools tab. */
    static Intent toolsOfHome() throws Exception {
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        BottomView bar = home.findViewById(R.id.home_bottom_view);
        AppTestSupport.press(bar.tabViews.get(1));
        Intent tools = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolNewActivity.class.getName(), tools.getComponent().getClassName());
        return tools;
    }

    /** Opens the tools screen and taps the tile with this name; returns the screen the tap opens. */
    static String tapTile(Intent tools, String name) {
        return tileIntent(tools, name).getComponent().getClassName();
    }

    static Intent tileIntent(Intent tools, String name) {
        ToolNewActivity activity = Robolectric.buildActivity(ToolNewActivity.class, tools).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        int position = -1;
        for (int i = 0; i < activity.tools.size(); i++) {
            if (name.equals(activity.tools.get(i).toolName)) {
                position = i;
            }
        }
        assertTrue("the tile " + name + " is shown", position >= 0);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ToolListNewAdapter.ToolListNewViewHoulder tile =
                (ToolListNewAdapter.ToolListNewViewHoulder) grid.findViewHolderForAdapterPosition(position);
        assertNotNull(tile);
        assertEquals(name, tile.title.getText().toString());
        // the tile answers where its picture and its name lie, not only on a part of it
        AppTestSupport.pressable(tile.itemLayout);
        int[] tileAt = new int[2];
        int[] iconAt = new int[2];
        int[] titleAt = new int[2];
        tile.itemLayout.getLocationOnScreen(tileAt);
        tile.icon.getLocationOnScreen(iconAt);
        tile.title.getLocationOnScreen(titleAt);
        assertTrue(iconAt[1] >= tileAt[1] && titleAt[1] + tile.title.getHeight() <= tileAt[1] + tile.itemLayout.getHeight());
        AppTestSupport.press(tile.itemLayout);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tile opens a screen", next);
        return next;
    }

    @Test
    public void calculatorAndNoticeTilesOpenTheirScreens() throws Exception {
        Intent tools = toolsFromHome();
        Intent calculator = tileIntent(tools, "计算器");
        assertEquals(CalculatorActivity.class.getName(), calculator.getComponent().getClassName());
        CalculatorActivity opened = Robolectric.buildActivity(CalculatorActivity.class, calculator).setup().get();
        assertNotNull(opened.findViewById(R.id.calculator_current));

        // 公告栏 loads the page the server's setting names, in a web view given the room below 返回
        Intent notice = tileIntent(tools, "公告栏");
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, notice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://api.farmland.example/notice.html", shadowOf(page.webView).getLastLoadedUrl());
        View bar = page.findViewById(R.id.web_view_home_layout);
        int[] barAt = new int[2];
        int[] pageAt = new int[2];
        bar.getLocationOnScreen(barAt);
        page.webView.getLocationOnScreen(pageAt);
        assertTrue("the page lies below 返回", pageAt[1] >= barAt[1] + bar.getHeight());
        assertTrue("the page is " + page.webView.getHeight() + " px tall",
                page.webView.getHeight() > page.getResources().getDisplayMetrics().heightPixels / 3);
    }

    /** The 大丰收 tile's shop page stays open on a volume key; back leaves it for the tools. */
    @Test
    public void theHarvestShopLeavesOnBackOnly() throws Exception {
        Intent shop = tileIntent(toolsFromHome(), "大丰收");
        DFSGoodsWebActivity page = Robolectric.buildActivity(DFSGoodsWebActivity.class, shop).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(ToolNewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewUserHasThreeUsesOfEachQuotaToolThenThePaywall() throws Exception {
        Intent tools = toolsFromHome();
        for (int use = 1; use <= 3; use++) {
            assertEquals("use " + use, RidgePlotActivity.class.getName(), tapTile(tools, "按垄测"));
        }
        assertEquals(NoAd7Activity.class.getName(), tapTile(tools, "按垄测"));
        assertEquals(3, MMKV.mmkvWithID("measurement").decodeInt("home_ridge_plot_count", 0));
        // each tool counts on its own
        assertEquals(AirborneMobileNewActivity.class.getName(), tapTile(tools, "车载"));
    }

    @Test
    public void whileAdFreeTheQuotaToolsAreNotCounted() throws Exception {
        Backend.setNoAd(MOBILE, "2", day(-1) + " 00:00:00", day(30) + " 23:59:59");
        Intent tools = toolsFromHome();
        for (int use = 1; use <= 4; use++) {
            assertEquals("use " + use, TheodoliteCameraNewActivity.class.getName(), tapTile(tools, "证据拍照"));
        }
        assertEquals(0, MMKV.mmkvWithID("measurement").decodeInt("home_theodolite_camera_count", 0));
    }
}
