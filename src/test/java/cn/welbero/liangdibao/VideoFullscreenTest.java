/*
 * Drives a logged-in user's video page through a full-screen round trip against the local test
 * backend, which the before and after methods start and stop around each test. A video is stored
 * on the backend and fetched through the same list API the app uses. Its first entry, the playback
 * credentials and the cover are passed to VideoActivity as intent extras. The test then presses
 * the maximize control and the back key.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.welbero.liangdibao.util.ApiGetVodVideoList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A video page (VideoActivity) goes full screen and back: its player area is resized under the parent its code names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VideoFullscreenTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        String token = AppTestSupport.logIn("13600136020");
        String cover = AppTestSupport.storeVideo("getVodVideoList", "v8", "vod8", "插秧", "95.5");
        // The fetched page's first video and its credentials become the extras, so the activity
        // works on exactly what the server returned.
        ApiGetVodVideoList.DataBean page = AppTestSupport.farmApi().getVodVideoList(token, "1", "1").execute().body().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("list", page.getVideoList().get(0));
        intent.putExtra("vodStsBean", page.getVodSts());
        intent.putExtra("string_uri_image", cover);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Lets the page settle so the maximize control is laid out with a non-zero size before it
        // is clicked.
        AppTestSupport.idle(500);

        View maximum = activity.findViewById(R.id.maximum);
        assertTrue(maximum.isShown() && maximum.getWidth() > 0 && maximum.getHeight() > 0);
        maximum.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.constraint_video).getLayoutParams().height);

        // The configuration is switched to landscape before back is pressed, so back is handled in
        // the state a real rotation would produce. It should then restore portrait and give the
        // video area a fixed, positive height again.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.constraint_video).getLayoutParams().height > 0);
    }
}
