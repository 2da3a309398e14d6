/*
 * Exercises the audio list and player screens under Robolectric with a backend that holds a
 * two-track list. openFirstTrack carries a run from the list to the player: it taps the first row,
 * stands in for the system by building PlayingMusicService and deciding whether binding to it
 * succeeds, can point the player at another server while it is created, and leaves the service and
 * the player's controller in fields. Tests then press play, like or send and check the service,
 * the backend's records, the MMKV store, toasts and dialogs; failingServer supplies a local server
 * that answers every request with an error.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.welbero.liangdibao.service.PlayingMusicService;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The audio list (MusicPlayerListActivity, opened from the tools page): the stored list shows, its first track opens in
 * MusicPlayingActivity and PlayingMusicService plays it; a pause forgets it; offline without a local copy nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MusicPlayerTest {

    /**
     * URL of the first track's file on the backend; the registered media info and the player's
     * data source are both checked against it.
     */
    private String track;
    /**
     * Service built in openFirstTrack; its mediaPlayer is checked for the first track's data
     * source.
     */
    private PlayingMusicService service;
    /**
     * Kept so a test can drive the player past setup, through pause, stop and destroy.
     */
    private ActivityController<MusicPlayingActivity> playerController;

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logIn("13700137000");
        // 2048 zero bytes stand as the first track; only its URL matters, since Robolectric's
        // MediaPlayer plays nothing.
        track = Backend.storeFile("spring.mp3", new byte[2048], "audio/mpeg");
        // Two tracks with 春耕 first, at row 0 of the list, which the tests tap.
        Backend.store("getAudioList", "[{\"id\":\"a1\",\"VideoId\":\"v1\",\"Title\":\"春耕\",\"Duration\":\"125.4\","
                + "\"CoverURL\":\"\",\"url\":\"" + track + "\",\"time\":\"2024-03-01\",\"is_top\":\"2\"},"
                + "{\"id\":\"a2\",\"VideoId\":\"v2\",\"Title\":\"秋收\",\"Duration\":\"60\",\"CoverURL\":\"\","
                + "\"url\":\"" + Backend.storeFile("autumn.mp3", new byte[1024], "audio/mpeg") + "\",\"time\":\"2024-09-01\","
                + "\"is_top\":\"0\"}]");
        // Robolectric's MediaPlayer only accepts a data source that has media info registered;
        // this gives the first track a length of 125000 ms and no preparation delay, and the
        // second track, never played, gets none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Connected to Wi-Fi, the networks named as a phone names them (Robolectric's carry no type names). */
    private static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        // Both networks are registered, with mobile disconnected and Wi-Fi made the active one.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /** Opens the list as the tools page does and taps the first track; returns the player screen it starts. */
    private MusicPlayingActivity openFirstTrack() throws Exception {
        return openFirstTrack(null, true);
    }

    /**
     * As openFirstTrack(); the player screen talks to server where one is given, and its service connects only when
     * connects (else it has not connected yet).
     */
    private MusicPlayingActivity openFirstTrack(String server, boolean connects) throws Exception {
        MusicPlayerListActivity list = Robolectric.buildActivity(MusicPlayerListActivity.class).setup().get();
        AppTestSupport.idle(1000);
        assertEquals("the stored list shows", 2, list.videoList.size());
        // Runs the main looper so the list lays out its rows; before layout,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.press(list.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        AppTestSupport.idle(1000);
        // Takes the intent the tap started; the player screen is built from it below.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MusicPlayingActivity.class.getName(), started.getComponent().getClassName());

        // The system's part: the service the screen starts and binds, its binder handed to the screen's bindService.
        service = Robolectric.buildService(PlayingMusicService.class).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), PlayingMusicService.class);
        // With connects, bindService hands the player this service's binder; otherwise the
        // component is declared unbindable, bindService fails and no connection ever arrives.
        if (connects) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.onBind(null));
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(name);
        }
        // The server override lasts only through setup(); the finally block puts the backend's own
        // URL back even if setup throws, so later requests and tests reach the backend.
        if (server != null) {
            System.setProperty(Backend.URL_PROPERTY, server);
        }
        try {
            playerController = Robolectric.buildActivity(MusicPlayingActivity.class, started).setup();
        } finally {
            System.setProperty(Backend.URL_PROPERTY, Backend.url());
        }
        MusicPlayingActivity player = playerController.get();
        // The player must start the service as well as bind to it.
        assertEquals(name, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
        AppTestSupport.idle(500);
        return player;
    }

    @Test
    public void storedListPlaysItsFirstTrack() throws Exception {
        onWifi();
        MusicPlayingActivity player = openFirstTrack();
        assertEquals("春耕", ((TextView) player.findViewById(R.id.music_playing_musicTitle)).getText().toString());
        assertEquals(player.findViewById(R.id.music_playing_collect_text), AppTestSupport.word(player.getWindow().getDecorView(), "加入收藏"));
        assertEquals(player.findViewById(R.id.music_playing_submitButton), AppTestSupport.word(player.getWindow().getDecorView(), "发送"));

        AppTestSupport.press(player.findViewById(R.id.music_playing_playButton));
        AppTestSupport.idle(1000);

        // Play goes through the service's binder; the checks below show that the press played the
        // first track, recorded one view of a1 on the backend and updated the cached list in MMKV.
        assertTrue("the service reports playing", player.playerBinder.isPlaying());
        assertEquals(DataSource.toDataSource(track), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals("the play is counted", 1, Backend.data().where("video_views", "item_id", "a1").size());
        assertTrue(MMKV.mmkvWithID("measurement").decodeString("getAudioList", "").contains("\"view_count\":\"1\""));
    }

    @Test
    public void pauseForgetsTheTrackAndClosingStopsTheService() throws Exception {
        onWifi();
        MusicPlayingActivity player = openFirstTrack();
        AppTestSupport.press(player.findViewById(R.id.music_playing_playButton));
        AppTestSupport.idle(1000);
        // A second press on the same button pauses.
        AppTestSupport.press(player.findViewById(R.id.music_playing_playButton));

        assertFalse(player.playerBinder.isPlaying());
        assertEquals("0", MMKV.mmkvWithID("measurement").decodeString("music_playing_video_id", ""));
        // Runs the player's lifecycle to its end; the service it started must then be reported
        // stopped.
        playerController.pause().stop().destroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PlayingMusicService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void offlineWithoutALocalCopyRefusesToPlay() throws Exception {
        // No onWifi here; the list is fetched while the backend is up, then the backend is
        // stopped, and the tap on the first track must neither start the player nor play anything.
        MusicPlayerListActivity list = Robolectric.buildActivity(MusicPlayerListActivity.class).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.stopBackend();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.press(list.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        AppTestSupport.idle(1500);

        assertNull(shadowOf(list).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message);
        assertEquals("没有网络连接，且没有缓存数据", message.getText().toString());
    }

    /** A server that answers every call with HTTP 500, as an overloaded gateway does. */
    private static HttpServer failingServer() throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through getAddress(); a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // Status 500 with length -1 sends headers only, no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void serverErrorsLeaveThePlayerOpenAndTakeALikeBack() throws Exception {
        onWifi();
        HttpServer failing = failingServer();
        try {
            // The player is built while the URL points at the failing server, and it must stay
            // open regardless.
            MusicPlayingActivity player = openFirstTrack("http://127.0.0.1:" + failing.getAddress().getPort(), true);
            assertFalse(player.isFinishing());
            String likes = player.likeCountView.getText().toString();
            AppTestSupport.press(player.findViewById(R.id.playing_music_like_button));
            AppTestSupport.idle(1000);
            // Once the failed request returns, the count shown before the press must be shown
            // again.
            assertEquals("the like is taken back", likes, player.likeCountView.getText().toString());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void offlineACommentCanBeSentAgainAndALikeIsTakenBack() throws Exception {
        onWifi();
        MusicPlayingActivity player = openFirstTrack();
        String likes = player.likeCountView.getText().toString();
        // The player opened with the backend up; stopping it only now makes the like and the
        // comment below both fail.
        AppTestSupport.stopBackend();
        AppTestSupport.press(player.findViewById(R.id.playing_music_like_button));
        player.commentInput.setText("好听");
        AppTestSupport.press(player.submitButton);
        AppTestSupport.idle(1500);

        assertEquals("the like is taken back", likes, player.likeCountView.getText().toString());
        assertTrue("发送 can be pressed again", player.submitButton.isClickable());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playBeforeTheServiceConnectsWaitsForIt() throws Exception {
        onWifi();
        // Binding is declared to fail, so the service never connects; a play press must leave the
        // player paused with play still pressable.
        MusicPlayingActivity player = openFirstTrack(null, false);
        AppTestSupport.press(player.findViewById(R.id.music_playing_playButton));
        AppTestSupport.idle(500);
        assertTrue(player.paused);
        assertTrue("play can be pressed again", player.playButton.isClickable());
    }

    /** Opens the audio list and its 我的收藏; the collections screen talks to server. */
    private MusicPlayerCollectListActivity openCollections(String server) throws Exception {
        MusicPlayerListActivity list = Robolectric.buildActivity(MusicPlayerListActivity.class).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.press(list.findViewById(R.id.my_collect_btn));
        Intent started = AppTestSupport.nextScreen(list);
        assertEquals(MusicPlayerCollectListActivity.class.getName(), started.getComponent().getClassName());
        // Set only for the collections screen and not put back here; the caller restores it, as
        // aServerErrorLeavesTheCollectionsUsable does in its finally block.
        System.setProperty(Backend.URL_PROPERTY, server);
        MusicPlayerCollectListActivity collections = Robolectric.buildActivity(MusicPlayerCollectListActivity.class, started)
                .setup().get();
        AppTestSupport.idle(1000);
        return collections;
    }

    @Test
    public void aServerErrorLeavesTheCollectionsUsable() throws Exception {
        HttpServer failing = failingServer();
        try {
            MusicPlayerCollectListActivity collections = openCollections("http://127.0.0.1:" + failing.getAddress().getPort());
            assertFalse(collections.isFinishing());
            // The loading layout must be hidden once the failed request has returned.
            assertEquals(View.GONE, collections.loadingLayout.getVisibility());
        } finally {
            // Restored before the server stops, whether or not the checks passed.
            System.setProperty(Backend.URL_PROPERTY, Backend.url());
            failing.stop(0);
        }
    }
}
