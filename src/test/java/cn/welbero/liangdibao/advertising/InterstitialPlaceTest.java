package cn.welbero.liangdibao.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.Backend;

import cn.welbero.liangdibao.AddPlotNewActivity;
import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.MyFarmActivity;
import cn.welbero.liangdibao.PersonalInformationMenuNewNewActivity;
import cn.welbero.liangdibao.R;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The timed interstitial ad of the home, me and MyFarm screens (InterstitialFullAD): the ad SDK's stand-in never
 * fills, so each screen asks once when its delay is up, hears "no ad" and stays where it is, usable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class InterstitialPlaceTest {

    private static final String MOBILE = "13500135000";

    @Before
    public void logInWithInterstitialsOn() throws Exception {
        TTAdSdk.reset();
        AppTestSupport.startBackend();
        // The server's ad settings, kept by the login screen: interstitials on (the timer variant), the first one a
        // second after a screen opens.
        Backend.setConfig("interstitial_ad_status", "1");
        Backend.setConfig("home_vivo_is_ad", "2");
        Backend.setConfig("no_ad_delay_time", "1");
        Backend.setConfig("no_ad_inter_time", "240");
        AppTestSupport.logInOnScreen(MOBILE);
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("getNoAd_status", "1");
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void homeGoesOnWhenNoInterstitialFills() throws Exception {
        HomeMenuActivity home = openHome();
        assertTrue(adRequests().isEmpty());  // not before the delay
        waitForTheDelay();

        assertEquals(List.of("REQUEST", "LOADFAIL"), adRequests());
        assertFalse(home.isFinishing());
        assertNull(AppTestSupport.nextScreen(home));
        AppTestSupport.press(home.findViewById(R.id.home_jump_add_plot));  // the user carries on measuring
        assertEquals(AddPlotNewActivity.class.getName(), AppTestSupport.nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void mePageGoesOnWhenNoInterstitialFills() throws Exception {
        // The bottom tab "我的" starts the page with a plain intent.
        PersonalInformationMenuNewNewActivity me = Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInformationMenuNewNewActivity.class)).setup().get();
        waitForTheDelay();

        assertEquals(List.of("REQUEST", "LOADFAIL"), adRequests());
        assertFalse(me.isFinishing());
        assertNull(AppTestSupport.nextScreen(me));
    }

    @Test
    public void myFarmGoesOnWhenNoInterstitialFills() throws Exception {
        MyFarmActivity farms = Robolectric.buildActivity(MyFarmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFarmActivity.class)).setup().get();
        waitForTheDelay();

        assertEquals(List.of("REQUEST", "LOADFAIL"), adRequests());
        assertFalse(farms.isFinishing());
        assertNull(AppTestSupport.nextScreen(farms));
        assertEquals(0, farms.list.size());
        assertTrue(farms.farmEmpty.isShown());  // the page goes on to show that the user has no plots yet
    }

    /** A membership that the app reads as ad-free before the delay is up means no ad is asked for. */
    @Test
    public void homeAsksForNoAdOnceTheMembershipReadsAdFree() throws Exception {
        Backend.setNoAd(MOBILE, "2", "2024-01-01", "2099-12-31");
        HomeMenuActivity home = openHome();
        AppTestSupport.waitFor(() -> "2".equals(MMKV.mmkvWithID("measurement").decodeString("getNoAd_status", "")));
        waitForTheDelay();

        assertTrue(adRequests().isEmpty());
        assertFalse(home.isFinishing());
    }

    /** Lets the screen's one-second delay run out (the app measures it with the wall clock). */
    private static void waitForTheDelay() throws InterruptedException {
        long until = System.nanoTime() + 1_500_000_000L;
        while (System.nanoTime() < until) {
            AppTestSupport.idle(100);
        }
        AppTestSupport.idle(1500);
    }

    private static HomeMenuActivity openHome() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMenuActivity.class);
        intent.putExtra("login", "1");
        HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class, intent).setup().get();
        AppTestSupport.idle(300);  // the server's answers (membership, plots, settings)
        return home;
    }

    /** The interstitial events the screens sent to the log service ("REQUEST", "LOADFAIL", "SHOW" ...). */
    private static List<String> adRequests() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SLS")) {
            if (item.msg.contains("method=INTERSTITIAL_AD_EVENT")) {
                String location = item.msg.substring(item.msg.indexOf("location=") + "location=".length());
                events.add(location.split(" ")[0]);
            }
        }
        return events;
    }

}
