/*
 * Follows a user from the help screen's tutorial button to the tutorial list and on into the
 * player, against the test backend. start logs in and seeds that backend with one tutorial. Each
 * screen is built from the intent the previous one started, and fixed idles let requests and
 * layout settle between steps. The test checks the player's title, duration, sizes, play-button
 * toggling and the hiding of its controls.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tutorial from the help screen's list: the player opens (its video container fills the screen) and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TutorialPlaybackTest {

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13600136010");
        // One tutorial lasting 125.5 seconds, which is the only row the list receives.
        AppTestSupport.storeVideo("getVodTutorialList", "t3", "vod3", "如何测量地块", "125.5");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void tutorialOpensFromTheListAndPlays() throws Exception {
        QAFeedbackActivity help = Robolectric.buildActivity(QAFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QAFeedbackActivity.class)).setup().get();
        AppTestSupport.idle(500);
        AppTestSupport.pressShown(help.findViewById(R.id.btn_ata_qa_feedback_manage_tutorial));
        TutorialListActivity list = Robolectric.buildActivity(TutorialListActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        // Polls until the list request has filled videoList with its single entry.
        HomeMenuActivityTest.waitFor(() -> list.videoList.size() == 1);
        AppTestSupport.idle(500);
        AppTestSupport.pressShown(list.recyclerView.findViewHolderForAdapterPosition(0).itemView);

        TutorialListVideoPlaybackActivity player = Robolectric.buildActivity(TutorialListVideoPlaybackActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AppTestSupport.idle(500);
        // The player's title comes from the stored tutorial.
        assertEquals("如何测量地块", ((TextView) player.findViewById(R.id.activity_exoplayer_title)).getText().toString());
        // 125.5 seconds shows as 02:05: the fraction is dropped, and 125 splits into 2 minutes and
        // 5 seconds.
        assertEquals("02:05", ((TextView) player.findViewById(R.id.activity_exoplayer_video_duration)).getText().toString());
        View container = player.findViewById(R.id.activity_exoplayer_video_container);
        // The video container spans the whole window width.
        assertEquals(player.getWindow().getDecorView().getWidth(), container.getWidth());
        // A positive height shows the surface was laid out inside the container.
        assertTrue(player.findViewById(R.id.activity_exoplayer_surface_view).getHeight() > 0);

        AppTestSupport.pressShown(player.findViewById(R.id.activity_exoplayer_button_play));
        // The player is already playing when it opens, so the first press pauses it.
        assertTrue("the first press pauses what plays", player.paused);
        AppTestSupport.pressShown(player.findViewById(R.id.activity_exoplayer_button_play));
        assertEquals(false, player.paused);
        // Eight seconds with no touch while playing is enough for the top bar to be hidden.
        AppTestSupport.idle(8000);
        assertEquals("the controls hide while it plays", View.GONE, player.topBar.getVisibility());
    }
}
