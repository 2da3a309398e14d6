/*
 * Drives home's 教程 button end to end under Robolectric: a logged-in user and a tutorial list
 * stored on the backend under getVodTutorialList, then the home screen opened and the button
 * pressed. The intent home starts is built by hand into a TutorialListActivity, which must show
 * the stored title. Back on that list must finish it without starting another screen and leave
 * home open. The backend runs only for the span of each test, started before it and stopped after.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import backend.Backend;

import cn.welbero.liangdibao.farmService.FarmServiceScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home's 教程 opens the tutorial list with the tutorials the server has, and back returns to home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeTutorialTest {

    /**
     * Runs before each test so the login and the stored tutorial list have a server to talk to.
     */
    @Before
    public void startBackend() {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void homesTutorialButtonOpensTheTutorials() throws Exception {
        AppTestSupport.logIn("13600136061");
        // The stored answer is a JSON array with one tutorial; its Title 怎样画地块 is the text the
        // list screen must show later, so it is stored before any screen asks for tutorials.
        Backend.store("getVodTutorialList", "[{\"id\": \"1\", \"VideoId\": \"v1\", \"Title\": \"怎样画地块\", "
                + "\"Duration\": \"60\", \"CoverURL\": \"\", \"url\": \"\", \"time\": \"2024-05-01\"}]");
        HomeMenuActivity home = HomeMenuActivityTest.openHome();
        View tutorial = home.findViewById(R.id.home_tutorial);
        // A zero-size view still takes performClick, so its width and height are checked to prove
        // the button has room in the 411x891dp layout set by @Config.
        assertTrue("教程 has a size", tutorial.getWidth() > 0 && tutorial.getHeight() > 0);
        tutorial.performClick();

        // Robolectric records started activities instead of launching them, so the list is built
        // from this intent below.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TutorialListActivity.class.getName(), next.getComponent().getClassName());
        TutorialListActivity list = Robolectric.buildActivity(TutorialListActivity.class, next).setup().get();
        // Gives the list's load 1000 ms to arrive before its texts are read.
        AppTestSupport.idle(1000);
        assertTrue(FarmServiceScreens.texts(list).contains("怎样画地块"));

        // Back is sent as a key-down event to onKeyDown, the path a hardware back key takes.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back closes the list", list.isFinishing());
        // null here shows back started no other screen and only finished the list.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertTrue("home stays", !home.isFinishing());
    }
}
