/*
 * Walks the profile page and the settings screen as a user would. Each row is pressed only after
 * the helper checks that it is shown on screen and carries the expected word, and Robolectric's
 * recorded intents tell which activity the press started. Presses don't launch screens; the test
 * builds the next screen from the captured intent whenever it needs to go further. Other tests
 * check the bottom bar's labels and its first tab, and open subscription management while its
 * payment-info request fails.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welbero.liangdibao.Light.LightMyListActivity;
import cn.welbero.liangdibao.noAd.SubscribeManageActivity;
import cn.welbero.liangdibao.view.BottomView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The profile's 设置, 我的发布 and 积分 rows, reached from home's bottom bar, and the settings' 订阅管理 and 返回 show their
 * word and open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProfileRowsTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Presses the row as a finger does: it must show, have a size, lie on the screen and carry its word. */
    private static Intent press(Activity activity, int id, String word) {
        View row = AppTestSupport.pressable(activity.findViewById(id));
        // The word is read from the row itself if it is a TextView, otherwise from its first
        // child, so each row passed in must keep its label first.
        TextView label = (TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0));
        assertEquals(word, label.getText().toString());
        row.performClick();
        // Returns the intent Robolectric recorded for this click, or null if the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static PersonalInformationMenuNewNewActivity profileFromHome() throws Exception {
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        BottomView bar = home.findViewById(R.id.home_bottom_view);
        bar.tabViews.get(3).performClick(); // 我的
        PersonalInformationMenuNewNewActivity profile = Robolectric.buildActivity(
                PersonalInformationMenuNewNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.idle(500);
        return profile;
    }

    @Test
    public void settingAndPointRowsShowAndOpenTheirScreens() throws Exception {
        AppTestSupport.logIn("13800138077");
        PersonalInformationMenuNewNewActivity profile = profileFromHome();

        Intent settings = press(profile, R.id.setting, "设置");
        assertEquals(SetUpActivity.class.getName(), settings.getComponent().getClassName());
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, settings).setup().get();
        AppTestSupport.idle(300);
        assertFalse(setUp.isFinishing());
        Intent about = press(setUp, R.id.about_us_layout, "关于我们");
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Intent subscriptions = press(setUp, R.id.subscribe_management, "订阅管理");
        assertEquals(SubscribeManageActivity.class.getName(), subscriptions.getComponent().getClassName());
        // The intent that press returns is not used here; what matters is that setUp finishes.
        press(setUp, R.id.header_back, "返回");
        assertTrue("返回 leaves the settings", setUp.isFinishing());

        Intent myPosts = press(profile, R.id.myssr, "我的发布");
        assertEquals(LightMyListActivity.class.getName(), myPosts.getComponent().getClassName());

        Intent points = press(profile, R.id.point_layout, "积分");
        assertEquals(PointActivity.class.getName(), points.getComponent().getClassName());
        // The profile itself must be finishing after 积分 is pressed, not just starting
        // PointActivity.
        assertTrue("积分 leaves the profile", profile.isFinishing());
        PointActivity point = Robolectric.buildActivity(PointActivity.class, points).setup().get();
        AppTestSupport.idle(500);
        Intent detail = press(point, R.id.constraintLayout_pointDetail, "积分明细");
        assertEquals(PointDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** The word a tab shows (its label that is shown), or "" when it shows none. */
    private static String shownLabel(View view) {
        // Only a shown TextView gives its text; hidden ones fall through to their children or to
        // the empty result.
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText().toString();
        }
        String label = "";
        // The search goes depth-first through the children and stops at the first non-empty label,
        // so a TextView that is shown but empty does not end it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && label.isEmpty(); i++) {
            label = shownLabel(((ViewGroup) view).getChildAt(i));
        }
        return label;
    }

    @Test
    public void theProfilesBottomBarNamesItsTabsAndItsHomeTabGoesHome() throws Exception {
        AppTestSupport.logIn("13800138078");
        PersonalInformationMenuNewNewActivity profile = profileFromHome();
        // The tabs sit in the first child of menu_tab. Each tab must pass pressable before its
        // label is taken, so a tab off screen fails the test.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.menu_tab)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(shownLabel(AppTestSupport.pressable(tabs.getChildAt(i))));
        }
        assertEquals(Arrays.asList("首页", "商城", "亮起来", "户籍", "我的"), names);
        int[] at = new int[2];
        View bar = profile.findViewById(R.id.menu_tab);
        // getLocationInWindow gives the bar's top in window pixels. The top plus the bar's height
        // must equal the decor view's height, leaving no gap below the bar.
        bar.getLocationInWindow(at);
        assertEquals("the bar ends at the screen's foot", profile.getWindow().getDecorView().getHeight(), at[1] + bar.getHeight());
        // The first tab, 首页, must start HomeMenuActivity.
        tabs.getChildAt(0).performClick();
        assertEquals(HomeMenuActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** 订阅管理 opened while its subscription request fails (an HTTP error, no body) shows no auto-renewal to cancel. */
    @Test
    public void subscriptionsWithTheirRequestFailingShowNoAutoRenewal() throws Exception {
        AppTestSupport.logIn("13800138079");
        // SetUpActivity is built directly here, without going through the profile.
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        AppTestSupport.idle(300);
        Intent subscriptions = press(setUp, R.id.subscribe_management, "订阅管理");
        // The failure is put in place after the settings press and before the management screen is
        // built, so it hits that screen's request. The finally block restores the normal answer
        // even when an assert fails.
        Runnable restore = AppTestSupport.failing("/liangdibao/pay/getSubscribeAlipayInfo");
        try {
            SubscribeManageActivity manage = Robolectric.buildActivity(SubscribeManageActivity.class, subscriptions).setup().get();
            AppTestSupport.idle(1000);
            assertEquals("未开通自动续费", ((TextView) manage.findViewById(R.id.txt_sub_status)).getText().toString());
            // ly_cancel not being clickable means there is nothing to cancel.
            assertFalse(manage.findViewById(R.id.ly_cancel).isClickable());
        } finally {
            restore.run();
        }
    }
}
