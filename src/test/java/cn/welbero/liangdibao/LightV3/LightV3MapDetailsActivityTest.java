/*
 * Robolectric tests of the V3 post details screen, reached the way a user reaches it: the
 * publisher uploads a photo and publishes a post, a second user opens the V3 map, and a tap on the
 * post's marker yields the intent that starts the details screen. Each test starts a fresh backend
 * before it runs and stops it after. One test holds back the details answer until the screen is
 * destroyed. Another follows a reply into both users' chat screens, and the last checks the call
 * and online-chat buttons.
 */
package cn.welbero.liangdibao.LightV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.Light.LightChatNewActivity;
import cn.welbero.liangdibao.R;

import backend.Backend;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A V3 post's details, opened from its marker on the V3 map: 回复 opens the input bar whose 发送 sends the text to
 * the post's publisher; 发消息 opens the chat with the publisher; 拨打电话 opens the dialer; 在线聊天 opens a chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV3MapDetailsActivityTest {

    /**
     * The publisher's mobile; the viewer logs in with a different number so the post belongs to
     * someone else.
     */
    static final String PUBLISHER = "13800138101";

    @Before
    public void start() {
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /**
     * Fails at once with a null view, so a missing button surfaces here rather than deeper inside
     * the shared press helper.
     */
    static void press(View view) {
        assertNotNull(view);
        AppTestSupport.press(view);
    }

    /**
     * Both events share the down time, and the up comes 50 ms later at the same point, so the view
     * sees a touch that never moves.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The publisher posts on the V3 map; another user opens the V3 map and taps the post's marker. */
    static LightV3MapDetailsActivity detailsFromTheMap() throws Exception {
        // setup() runs the screen through create, start and resume; the idle lets the details
        // request answer before the title is checked against the published text.
        LightV3MapDetailsActivity details = Robolectric.buildActivity(LightV3MapDetailsActivity.class, postFromTheMap()).setup().get();
        AppTestSupport.idle(1000);
        assertEquals("玉米地要收割", ((TextView) details.findViewById(R.id.tv_land_no)).getText().toString());
        return details;
    }

    /** The screen that the post's marker on the V3 map starts. */
    static Intent postFromTheMap() throws Exception {
        // Steps must run in this order: the publisher's token is needed to upload and publish, and
        // only then does the second login make the viewer someone other than the publisher.
        String token = AppTestSupport.logIn(PUBLISHER);
        MMKV.mmkvWithID("measurement").encode("name", "老张");
        // A 40 × 30 yellow bitmap compressed to JPEG at quality 90 gives the post a real image to
        // upload.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String image = AppTestSupport.farmApi().uploadImage(MultipartBody.Part.createFormData("api_token", token),
                MultipartBody.Part.createFormData("image", "corn.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())))
                .execute().body().getData().getImage();
        // The post is placed at the same latitude and longitude the viewer's stored location uses
        // below, so it lies at the map's starting point.
        AppTestSupport.farmApi().publishLight(token, "", "玉米地要收割", "", "收割", image, "28.2", "112.9").execute();
        AppTestSupport.logIn("13800138102");
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("current_lat", "28.2");
        kv.encode("current_lng", "112.9");
        // Location permission is granted before the map screen is built, so the map does not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LightV3MapListActivity map = Robolectric.buildActivity(LightV3MapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3MapListActivity.class)).setup().get();
        AppTestSupport.idle(2000);
        AMap aMap = map.aMap;
        // Polls up to 100 times at 100 ms, about 10 s more, and stops as soon as any marker
        // exists.
        for (int i = 0; i < 100 && aMap.getMarkers().isEmpty(); i++) {
            AppTestSupport.idle(100);
        }
        Marker post = null;
        for (Marker marker : aMap.getMarkers()) {
            // Only markers whose attached object mentions publish_id count as posts; if several
            // match, the last one in the list is kept.
            if (marker.getObject() != null && marker.getObject().toString().contains("publish_id")) {
                post = marker;
            }
        }
        assertNotNull("the post shows on the map", post);
        // The marker's map position is turned into view pixels so the tap lands on the marker
        // itself.
        Point at = aMap.getProjection().toScreenLocation(post.getPosition());
        tap(map.mapView, at.x, at.y);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertNotNull("the marker opens the post", next);
        return next;
    }

    @Test
    public void leavingBeforeThePostsDetailsArriveDoesNotCrash() throws Exception {
        Intent post = postFromTheMap();
        // the post's details come slowly: only once the user has left the screen
        String path = "/api_v3/lightv3/getLightv3PulishInfo";
        // The latch is counted down only after the screen has been destroyed, which releases the
        // held answer.
        CountDownLatch left = new CountDownLatch(1);
        Runnable restore = AppTestSupport.answeringAfter(path, left);
        try {
            ActivityController<LightV3MapDetailsActivity> opened = Robolectric.buildActivity(LightV3MapDetailsActivity.class, post).setup();
            opened.get().onBackPressed();
            assertTrue(opened.get().isFinishing());
            // The screen is driven all the way to destroyed before the answer is released, so the
            // response arrives for a screen that no longer exists.
            opened.pause().stop().destroy();
            left.countDown();
            AppTestSupport.idle(1000);
            // An empty title shows that the late answer was not put on the destroyed screen.
            assertEquals("", ((TextView) opened.get().findViewById(R.id.tv_land_no)).getText().toString());
        } finally {
            // Runs in finally, so the held answer is undone even when an assertion above fails.
            restore.run();
        }
    }

    @Test
    public void replySendsTheTextToThePublisher() throws Exception {
        LightV3MapDetailsActivity details = detailsFromTheMap();
        View root = details.findViewById(android.R.id.content);
        View bar = details.findViewById(R.id.ll_input);
        assertEquals(View.GONE, bar.getVisibility());
        // Searches the whole content view, so no 发送 may exist anywhere on the screen until 回复 is
        // pressed.
        assertNull("no 发送 shows before 回复", AppTestSupport.word(root, "发送"));
        press(AppTestSupport.word(root, "回复"));
        AppTestSupport.idle(200);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText input = details.findViewById(R.id.et_chat);
        // A width above zero shows the bar was laid out; focus shows the input is ready to type
        // into.
        assertTrue(input.getWidth() > 0 && input.hasFocus());
        assertEquals("请输入消息", input.getHint().toString());
        input.setText("哪天收割");
        press(AppTestSupport.word(bar, "发送"));
        AppTestSupport.idle(1000);
        // The input is emptied once the send has been handled.
        assertEquals("", input.getText().toString());

        // the text went to the publisher: the chat that 发消息 opens shows it
        press(AppTestSupport.word(root, "发消息"));
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(LightV3ChatNewActivity.class.getName(), open.getComponent().getClassName());
        LightV3ChatNewActivity chat = Robolectric.buildActivity(LightV3ChatNewActivity.class, open).setup().get();
        AppTestSupport.idle(1000);
        // Exactly one message in the viewer's chat with the publisher, the one just sent.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.llv3_rv_chat_list)).getAdapter().getItemCount());
        // Switching to the publisher shows that the message reached the other side, not only the
        // sender's own screen.
        AppTestSupport.logIn(PUBLISHER);
        LightV3ChatListActivity sessions = Robolectric.buildActivity(LightV3ChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3ChatListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        assertEquals(1, sessions.chatList.size());
        assertEquals("哪天收割", sessions.chatList.get(0).last_message);
    }

    /**
     * 在线聊天 opens the older Light chat screen rather than the V3 one, and building it checks that
     * the intent is enough to lay out its input field.
     */
    @Test
    public void callOpensTheDialerAndOnlineChatOpensAChat() throws Exception {
        LightV3MapDetailsActivity details = detailsFromTheMap();
        View root = details.findViewById(android.R.id.content);
        press(AppTestSupport.word(root, "拨打电话"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(details).getNextStartedActivity().getAction());
        press(AppTestSupport.word(root, "在线聊天"));
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(LightChatNewActivity.class.getName(), chat.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(LightChatNewActivity.class, chat).setup().get();
        assertNotNull(opened.findViewById(R.id.user_input_edit));
    }
}

