/*
 * Checks the me page's member_info card against the ad-free period that the test backend holds for
 * one user. The page is reopened from home after the stored period is changed. The same user and
 * login serve both checks; only the stored dates differ between them.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.welbero.liangdibao.view.BottomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "me" page's member card (reached by the bar's 我的 from home): an ad-free time that has ended hides it, a running one keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProfileMemberCardTest {

    /**
     * Both halves of the test use this one number, so the second setNoAd changes the account that
     * the app is already logged in as.
     */
    private static final String MOBILE = "13400134005";

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Home learns the ad-free time from the server; the bar's 我的 opens the page. */
    static PersonalInformationMenuNewNewActivity meFromHome() throws Exception {
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        BottomView bar = home.findViewById(R.id.home_bottom_view);
        // The test expects the tab at index 3 to read 我的. The size check makes sure the tab is
        // laid out before it is clicked.
        TextView me = bar.tabViews.get(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(me.getWidth() > 0 && me.getHeight() > 0);
        assertEquals("我的", me.getText().toString());
        me.performClick();
        Intent next = HomeMenuActivityTest.nextStarted(home);
        PersonalInformationMenuNewNewActivity page =
                Robolectric.buildActivity(PersonalInformationMenuNewNewActivity.class, next).setup().get();
        AppTestSupport.idle(500);
        return page;
    }

    @Test
    public void anEndedAdFreeTimeHidesTheMemberCardAndARunningOneKeepsIt() throws Exception {
        // The period ended in 2021, so it is over.
        Backend.setNoAd(MOBILE, "2", "2020-01-01 00:00:00", "2021-01-01 00:00:00");
        AppTestSupport.logIn(MOBILE);
        assertEquals(View.GONE, meFromHome().findViewById(R.id.member_info).getVisibility());

        // There is no new logIn here. A fresh home is opened so that it asks the server again, and
        // this time it sees a period running to 2099.
        Backend.setNoAd(MOBILE, "2", "2025-01-01 00:00:00", "2099-12-31 23:59:59");
        assertEquals(View.VISIBLE, meFromHome().findViewById(R.id.member_info).getVisibility());
    }
}
