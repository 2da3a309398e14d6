package cn.welbero.liangdibao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.EditText;

import app.api.FarmApi;

import backend.Backend;

import com.tencent.mmkv.MMKV;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the jobs' tests share: the backend's stand-in, a user who has logged in (through the same SMS-code calls the
 * login screen makes, stored the way the login screen stores it), and time for the app's network answers to arrive.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the backend's stand-in (RetrofitFactory reads its address from the "backend.url" property). */
    public static void startBackend() {
        Backend.start();
    }

    public static void stopBackend() {
        Backend.stop();
    }

    /** The server answers "path" with "endpoint" until the returned step gives it its own answer back. */
    public static Runnable answering(String path, Backend.Endpoint endpoint) {
        Backend.Endpoint own = Backend.route(path, endpoint);
        return () -> Backend.route(path, own);
    }

    /** The server answers "path" with an HTTP 500 until the returned step gives it its own answer back. */
    public static Runnable failing(String path) {
        return answering(path, (request, data) -> {
            throw new IllegalStateException("down");
        });
    }

    /** The server holds its answer to "path" until "release" counts down, until the returned step gives it its own way back. */
    public static Runnable answeringAfter(String path, CountDownLatch release) {
        Backend.Endpoint[] own = new Backend.Endpoint[1];
        own[0] = Backend.route(path, (request, data) -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return own[0].answer(request, data);
        });
        return () -> Backend.route(path, own[0]);
    }

    /** The connection drops on "path" (as with no network) until the returned step gives it its own answer back. */
    public static Runnable offline(String path) {
        return answering(path, (request, data) -> {
            throw new Error("connection dropped");
        });
    }

    /** Presses the view while the server answers "path" with an HTTP 500, and gives the answer a second to come. */
    public static void pressWhileFailing(String path, View view) throws InterruptedException {
        Runnable restore = failing(path);
        try {
            press(view);
            idle(1000);
        } finally {
            restore.run();
        }
    }

    public static FarmApi farmApi() {
        return new Retrofit.Builder().baseUrl(Backend.url()).addConverterFactory(GsonConverterFactory.create())
                .build().create(FarmApi.class);
    }

    /** Logs a user in with an SMS code from the server's log and stores what LoginNewActivity stores; returns the token. */
    public static String logIn(String mobile) throws Exception {
        FarmApi api = farmApi();
        api.sendVerifyCode(mobile).execute();
        String token = api.loginWithCode(mobile, Backend.lastSmsCode(mobile), "").execute().body().getData().getApi_token();
        MMKV kv = MMKV.mmkvWithID("measurement");
        kv.encode("advertisement_initialization", "true");
        kv.encode("api_token", token);
        kv.encode("mobile", mobile);
        kv.encode("user_id", api.getUser(token).execute().body().getData().getUser_id());
        return token;
    }

    /**
     * Logs a user in on the login screen (LoginNewActivity): the screen keeps the server's settings (getConfigs) under
     * "config_" + name and the user's profile, as for any user; returns the token. Home is not started.
     */
    public static String logInOnScreen(String mobile) throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_phone)).setText(mobile);
        press(login.findViewById(R.id.btn_get_code));
        for (int i = 0; i < 100 && Backend.lastSmsCode(mobile) == null; i++) {
            idle(50);
        }
        ((EditText) login.findViewById(R.id.input_code)).setText(Backend.lastSmsCode(mobile));
        press(login.findViewById(R.id.cb_agree));
        press(login.findViewById(R.id.btn_login));
        for (int i = 0; i < 100 && nextScreen(login) == null; i++) {
            idle(50);
        }
        return MMKV.mmkvWithID("measurement").decodeString("api_token", "");
    }

    /** Lets posted work and network answers arrive: real time for the server, the app's time for its looper. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Idles the app until its state holds, however slow the machine: the bound, past the app's own network timeouts,
     * only stops a hang.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            idle(100);
        }
        assertTrue("in time", condition.getAsBoolean());
    }

    /**
     * Lays the screen out and checks that the view a user presses shows, has a size and lies on the screen (after its
     * scrolling parents are scrolled to it, as a user would scroll); returns it to be pressed.
     */
    public static View pressable(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("shown", view.isShown());
        assertTrue("has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        assertTrue("on the screen (" + screen.widthPixels + "x" + screen.heightPixels + "): centre at " + x + "," + y,
                x >= 0 && x < screen.widthPixels && y >= 0 && y < screen.heightPixels);
        return view;
    }

    /** Pulls the list down from its middle, as a user asks for a refresh. */
    public static void pullDown(View list) {
        pressable(list);
        float x = list.getWidth() / 2f;
        float from = list.getHeight() / 2f;
        float to = from + 150 * list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Checks that the view shows, has a size and lies on the screen, then presses it. */
    public static void press(View view) {
        pressable(view).performClick();
    }

    /** The same as press. */
    public static void pressShown(View view) {
        press(view);
    }

    /** The shown text (not a field) under "root" that reads this word. */
    public static View word(View root, String word) {
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown()
                && word.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = word(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that follows the label with this word among its parent's children (the field a label names). */
    public static View labelled(View root, String word) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && !(child instanceof EditText) && word.contentEquals(((TextView) child).getText())
                        && i + 1 < group.getChildCount()) {
                    return group.getChildAt(i + 1);
                }
                View found = labelled(child, word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps one video under "kind" (its cover a stored picture) and the video service's keys, as the server hands them
     * out; returns the cover's address.
     */
    public static String storeVideo(String kind, String id, String videoId, String title, String duration) throws Exception {
        String cover = Backend.storeFile("cover.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_pin.png")), "image/png");
        Backend.store(kind, "[{\"id\":\"" + id + "\",\"VideoId\":\"" + videoId + "\",\"Title\":\"" + title + "\",\"Duration\":\"" + duration + "\","
                + "\"CoverURL\":\"" + cover + "\",\"time\":\"2024-05-01\",\"is_top\":\"0\"}]");
        Backend.store("VodSts", "{\"SecurityToken\":\"st\",\"AccessKeySecret\":\"secret\",\"AccessKeyId\":\"key\","
                + "\"Expiration\":\"2099-01-01T00:00:00Z\"}");
        return cover;
    }

    /** The next screen the activity started (permission requests and other non-screen intents skipped), or null. */
    public static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
