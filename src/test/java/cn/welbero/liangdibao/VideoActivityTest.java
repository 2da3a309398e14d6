/*
 * Drives the single-video page, the video list and the vertical feed against the test backend,
 * which start seeds with video v7 titled 插秧 under a logged-in token. open() builds VideoActivity
 * from the list entry fetched through the app's API. openFeed goes from the tools tile to the
 * video list, then taps a row to reach the feed. Server failures are injected per path with
 * failing or pressWhileFailing, or by replacing a route, and every injection is undone in a
 * finally block. storeVideos and swipe support the paging test, which stops and restarts the
 * backend mid-feed.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.util.ApiGetVodVideoList;
import cn.welbero.liangdibao.videoList.video2.VideoListNew2Activity;
import cn.welbero.liangdibao.videoList.video2.aLilistView.AliyunListPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One video (VideoActivity) with its likes: a like is counted once on the server and on the page, a second tap takes it
 * back, and the page hands the state back to the list it came from; the feed opened from the video list shows its row,
 * its cover taken off once the video plays, stays usable when its server fails, and pages on after a page lost offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VideoActivityTest {

    /**
     * Session token from logIn; open() needs it to fetch the list page whose entry the video page
     * receives.
     */
    private String token;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        token = AppTestSupport.logIn("13600136000");
        AppTestSupport.storeVideo("getVodVideoList", "v7", "vod7", "插秧", "95.5");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Opens the page with the extras a list hands its player: the item, the video service's keys, the cover. */
    private VideoActivity open() throws Exception {
        // Fetches the stored list through the app's own API, so the extras are the same objects a
        // list screen would pass.
        ApiGetVodVideoList.DataBean page = AppTestSupport.farmApi().getVodVideoList(token, "1", "1").execute().body().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra("list", page.getVideoList().get(0));
        intent.putExtra("vodStsBean", page.getVodSts());
        intent.putExtra("string_uri_image", page.getVideoList().get(0).getCoverURL());
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Idles so the page's first requests, including the like state, can answer.
        AppTestSupport.idle(500);
        return activity;
    }

    @Test
    public void likeIsCountedOnce() throws Exception {
        VideoActivity first = open();
        AppTestSupport.press(first.findViewById(R.id.like_button_video));
        // the count shows the server's answer
        TextView firstCount = first.findViewById(R.id.like_count_of_video);
        // Polls until the count shows the server's answer; the row count then proves exactly one
        // like was stored for v7.
        AppTestSupport.waitFor(() -> "1".equals(firstCount.getText().toString()));
        assertEquals(1, Backend.data().where("video_likes", "item_id", "v7").size());

        // A new page reads the like state from the server, so it starts at 1, and the next tap
        // removes the like.
        VideoActivity activity = open();
        TextView count = activity.findViewById(R.id.like_count_of_video);
        assertEquals("1", count.getText().toString());
        AppTestSupport.press(activity.findViewById(R.id.like_button_video));
        AppTestSupport.waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals("a second tap takes the like back", 0, Backend.data().where("video_likes", "item_id", "v7").size());

        // Back hands the state to the caller as result code 11, with is_like "0" after the like
        // was taken back.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("is_like"));
    }

    @Test
    public void aLikeTheServerFailsLeavesTheButtonToPressAgain() throws Exception {
        VideoActivity activity = open();
        // the server fails on the like: an HTTP 500
        AppTestSupport.pressWhileFailing("/api/liangdibao/setVideoLike", activity.findViewById(R.id.like_button_video));
        // A failed like is not counted on the page, so the count stays at 0.
        assertEquals("0", ((TextView) activity.findViewById(R.id.like_count_of_video)).getText().toString());
        assertTrue("点赞 answers again", activity.findViewById(R.id.like_button_video).isClickable());
    }

    @Test
    public void theVideoListSaysSoWhenItsServerFails() throws Exception {
        // The list intent comes from the tools tile; the failing route is installed only after
        // this, so opening the tools is unaffected.
        Intent videos = ToolNewActivityTest.tileIntent(ToolNewActivityTest.toolsOfHome(), "农业视频");
        // the server fails on the list: an HTTP 500
        Runnable restore = AppTestSupport.failing("/api/liangdibao/getVodVideoList");
        VideoListActivity list;
        try {
            list = Robolectric.buildActivity(VideoListActivity.class, videos).setup().get();
            AppTestSupport.idle(1000);
        } finally {
            restore.run();
        }
        // After the failure, the loading overlay is hidden and a dialog tells the user the request
        // failed.
        assertEquals(View.GONE, list.findViewById(R.id.constraintLayout_videolist_loading).getVisibility());
        assertEquals("请求失败,请稍后再试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void theVideoListScrollsWhileAPullReloadsIt() throws Exception {
        StringBuilder videos = new StringBuilder();
        // Twenty rows, v0 to v19, with no cover; the first answer shows ten of them.
        for (int i = 0; i < 20; i++) {
            videos.append(i == 0 ? "[" : ",").append("{\"id\":\"v" + i + "\",\"VideoId\":\"vod" + i + "\",\"Title\":\"视频" + i
                    + "\",\"Duration\":\"95.5\",\"time\":\"2024-05-01\",\"is_top\":\"0\"}");
        }
        Backend.store("getVodVideoList", videos + "]");
        Intent intent = ToolNewActivityTest.tileIntent(ToolNewActivityTest.toolsOfHome(), "农业视频");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) AppTestSupport.pressable(list.findViewById(R.id.xr_videoList));
        // The adapter is set only once the first answer arrives.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null);
        int x = rows.getWidth() / 2;
        int bottom = rows.getHeight() - 50;
        // to the end of the first page: the second comes
        MeasureTestSupport.drag(rows, x, bottom, x, 50);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 20);
        // Dragging back to the top lets the next drag start a pull-to-refresh.
        MeasureTestSupport.drag(rows, x, 50, x, bottom);
        // the server is slow to answer the pull, and the list is scrolled meanwhile
        CountDownLatch answer = new CountDownLatch(1);
        Backend.Endpoint[] own = new Backend.Endpoint[1];
        // route returns the endpoint it replaces. The new endpoint blocks on the latch and then
        // delegates to that earlier endpoint through own[0], which is filled before any drag sends
        // a request.
        own[0] = Backend.route("/api/liangdibao/getVodVideoList", (request, data) -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return own[0].answer(request, data);
        });
        try {
            // A pull of 150 dp from the top starts the reload; at xxhdpi density 3 that is 450 px.
            MeasureTestSupport.drag(rows, x, 10, x, 10 + (int) (150 * list.getResources().getDisplayMetrics().density));
            MeasureTestSupport.drag(rows, x, bottom, x, 50);
        } finally {
            // Releasing the latch and restoring the endpoint in finally means the request thread
            // is not left blocked if a drag throws.
            answer.countDown();
            Backend.route("/api/liangdibao/getVodVideoList", own[0]);
        }
        // The list settles on ten rows, the first page the reload returned.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    /**
     * Opens the video list from the tools page and its row titled title, which opens the feed; the server answers
     * each of the failing paths with an HTTP 500 while the feed opens.
     */
    private static VideoListNew2Activity openFeed(String title, String... failing) throws Exception {
        Intent videos = ToolNewActivityTest.tileIntent(ToolNewActivityTest.toolsOfHome(), "农业视频");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, videos).setup().get();
        // Polls until the row titled title is laid out, since word returns null before then.
        HomeMenuActivityTest.waitFor(() -> AppTestSupport.word(list.getWindow().getDecorView(), title) != null);
        View row = AppTestSupport.word(list.getWindow().getDecorView(), title);
        // Climbs from the title text to the direct child of the list, so the press lands on the
        // whole row.
        while (row.getParent() != list.findViewById(R.id.xr_videoList)) {
            row = (View) row.getParent();
        }
        AppTestSupport.press(row);

        Intent feedIntent = AppTestSupport.nextScreen(list);
        assertEquals(VideoListNew2Activity.class.getName(), feedIntent.getComponent().getClassName());
        // Failures apply only while the feed is built and idled; the finally block hands later
        // requests back to the normal routes.
        List<Runnable> restore = new ArrayList<>();
        for (String path : failing) {
            restore.add(AppTestSupport.failing(path));
        }
        try {
            VideoListNew2Activity feed = Robolectric.buildActivity(VideoListNew2Activity.class, feedIntent).setup().get();
            AppTestSupport.idle(1000);
            return feed;
        } finally {
            restore.forEach(Runnable::run);
        }
    }

    @Test
    public void feedOpensFromTheVideoListAndPauses() throws Exception {
        VideoListNew2Activity feed = openFeed("插秧");
        AliyunListPlayerView player = feed.findViewById(R.id.aliyun_vod_list_player_view);
        // A player root with a parent means the player was attached into the first row.
        assertNotNull("the first row holds the player", player.rootView.getParent());
        // Integer 9/10: for a 2000 px player the list must be taller than 1800 px.
        assertTrue("the list has the feed's room: " + player.statisticsRecycler.getHeight() + " of " + player.getHeight(),
                player.statisticsRecycler.getHeight() > player.getHeight() * 9 / 10);
        View cover = player.statisticsRecycler.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.aliyun_cover);
        assertEquals("the first frame takes the cover off 点赞, 评论, 分享 and the title", View.GONE, cover.getVisibility());
        View picture = AppTestSupport.pressable(player.rootView.findViewById(R.id.player_view));

        int[] at = new int[2];
        picture.getLocationInWindow(at);
        float x = at[0] + picture.getWidth() / 2f;
        float y = at[1] + picture.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touches go through the decor view at the picture's centre in window coordinates,
        // with up 50 ms after down, so they arrive as a tap.
        feed.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        feed.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idle(500);
        assertTrue("a tap on the picture pauses", player.paused);
        // Once paused, the pause icon must be available to press.
        AppTestSupport.pressable(player.pauseIcon);
        View share = player.rootView.findViewById(R.id.ll_shang);
        AppTestSupport.press(share);
        // The share row stops being clickable after its press, which shows the press reached that
        // view.
        assertTrue("分享 answered where it lies", !share.isClickable());
    }

    @Test
    public void theFeedKeepsWorkingWhenItsServerFails() throws Exception {
        // the server fails on the comments of the video that opens and on the next page, which its one video asks for
        VideoListNew2Activity feed = openFeed("插秧", "/api/liangdibao/getVideoCommentList", "/api/liangdibao/getVodVideoList");
        AliyunListPlayerView player = feed.findViewById(R.id.aliyun_vod_list_player_view);
        assertEquals(1, player.statisticsRecycler.getAdapter().getItemCount());
        View like = player.rootView.findViewById(R.id.iv_like);
        AppTestSupport.pressWhileFailing("/api/liangdibao/setVideoLike", like);
        // A failed like leaves the count at 0.
        assertEquals("0", player.likeCountText.getText().toString());
        assertTrue("点赞 answers again", like.isClickable());

        AppTestSupport.press(player.rootView.findViewById(R.id.ll_comment_layout));
        // Pressing the comment row opens the input dialog, which is the latest dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_input_message)).setText("好视频");
        View send = dialog.findViewById(R.id.tv_send);
        AppTestSupport.pressWhileFailing("/api/liangdibao/setVideoComment", send);
        assertTrue("发送 answers again", send.isClickable());
        // A failed comment shows 评论失败 as a toast and leaves 发送 usable.
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
    }

    /** Stores count videos titled 视频0, 视频1, ... */
    private static void storeVideos(int count) throws Exception {
        // storeVideo returns the stored video's cover URL, which every generated row reuses.
        String cover = AppTestSupport.storeVideo("getVodVideoList", "v0", "vod0", "视频0", "95.5");
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < count; i++) {
            videos.append(i == 0 ? "[" : ",").append("{\"id\":\"v" + i + "\",\"VideoId\":\"vod" + i + "\",\"Title\":\"视频" + i
                    + "\",\"Duration\":\"95.5\",\"CoverURL\":\"" + cover + "\",\"time\":\"2024-05-01\",\"is_top\":\"0\"}");
        }
        // Replaces the list with count entries; for 13, the titles run from 视频0 to 视频12.
        Backend.store("getVodVideoList", videos + "]");
    }

    /** A finger moving from fromY to toY in ten steps over 100 ms. */
    private static void swipe(View view, int x, int fromY, int toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lands at fromY + (toY − fromY) × i / 10; for fromY 1000 and toY 50, move 5 is
            // at 1000 − 475 = 525.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // Idles for a second so scrolling, paging and any request can settle.
        AppTestSupport.idle(1000);
    }

    @Test
    public void aPageLostOfflineComesOnTheNextSwipeShortAsItIs() throws Exception {
        storeVideos(13);
        AliyunListPlayerView player = openFeed("视频0").findViewById(R.id.aliyun_vod_list_player_view);
        RecyclerView rows = player.statisticsRecycler;
        // The first page holds ten of the thirteen videos.
        assertEquals(10, rows.getAdapter().getItemCount());
        int x = rows.getWidth() / 2;
        for (int i = 0; i < 5; i++) {
            // Five swipes up move from the first video to the sixth.
            swipe(player.getRootView(), x, rows.getHeight() - 50, 50);
        }
        // offline on the seventh video, where four are left and the feed asks for the next page
        String server = Backend.url();
        // Stops the server but puts its address back in the property, so the app keeps sending
        // requests to a server that no longer answers.
        AppTestSupport.stopBackend();
        System.setProperty(Backend.URL_PROPERTY, server);
        swipe(player.getRootView(), x, rows.getHeight() - 50, 50);
        // The lost page adds no rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        AppTestSupport.startBackend();
        // Stores the thirteen videos again on the restarted backend before the next swipe.
        storeVideos(13);
        // the eighth asks again, for the same page: its three videos
        swipe(player.getRootView(), x, rows.getHeight() - 50, 50);
        // The retry gets the same page, with its three remaining videos: 10 + 3 = 13.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 13);
    }
}
