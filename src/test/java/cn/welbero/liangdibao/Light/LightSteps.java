package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.socket.ChatSocketClient;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.LightV3.LightV3MapListActivity;
import cn.welbero.liangdibao.farmService.FarmServiceScreens;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;

import com.amap.api.maps.model.Marker;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the Light tests share: following the screens the app starts, rows of lists, a photo from the gallery. */
public final class LightSteps {

    private LightSteps() {
    }

    /** Starts the screen that "from" started last, with the Intent it used. */
    public static Activity follow(Activity from) throws Exception {
        return FarmServiceScreens.follow(from);
    }

    /** Row "position" of a list (a header row, if any, counts) as the screen lays it out, the list scrolled to it. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        return holder.itemView;
    }

    /** Presses row "position" of a list in the dialog that shows last. */
    public static void pickInDialog(int listId, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.press(row((RecyclerView) dialog.findViewById(listId), position));
    }

    static void tapInDialog(int viewId) {
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(viewId));
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static String text(View view, int viewId) {
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    /** A device position, as the location stand-in reads it from the GPS provider. */
    public static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Keeps a plot of the user's (as the measuring screens save one) and returns its id. */
    static String savePlot(String token, String name, String address, double latitude, double longitude) throws Exception {
        String points = "[{\"latitude\": " + latitude + ", \"longitude\": " + longitude + "}, {\"latitude\": "
                + (latitude + 0.002) + ", \"longitude\": " + longitude + "}, {\"latitude\": " + (latitude + 0.002)
                + ", \"longitude\": " + (longitude + 0.002) + "}]";
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", token)
                .addFormDataPart("name", name)
                .addFormDataPart("area_num", "20000")
                .addFormDataPart("perimeter", "600")
                .addFormDataPart("address", address)
                .addFormDataPart("points", points)
                .build();
        Request request = new Request.Builder().url(HttpUrl.get(Backend.url()).resolve("/api/liangdibao/saveFarm")).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        }
    }

    /** Answers the gallery that "activity" opened with one photo (a real image file). */
    public static void answerGallery(Activity activity, String name) throws Exception {
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(gallery);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setAndroidQToPath(photo.getPath());
        media.setRealPath(photo.getPath());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /**
     * Starts the backend, which starts the chat relay (the app's one chat client takes its address once, when it is
     * first loaded), and closes that client, which outlives a test: another test may have logged it in as its own user.
     */
    public static void startBackendForChat() throws InterruptedException {
        AppTestSupport.startBackend();
        closeChatClient();
    }

    /** Closes the app's one chat client: it outlives a test, and another test may have logged it in as its own user. */
    public static void closeChatClient() throws InterruptedException {
        if (ChatSocketClient.getInstance().isOpen()) {
            ChatSocketClient.getInstance().closeBlocking();
        }
    }

    /** Waits until the app's chat client has opened its connection to the relay. */
    public static void waitForChatClient() throws InterruptedException {
        for (int i = 0; i < 300 && !ChatSocketClient.getInstance().isOpen(); i++) {
            AppTestSupport.idle(50);
        }
    }

    /**
     * Waits until a Light list page has the answer for the tab it opens on (kept under cacheKey), before a user presses
     * another tab: that answer, empty, hides every list when it comes in later.
     */
    public static void waitForFirstTab(String cacheKey) throws InterruptedException {
        MMKV kv = MMKV.mmkvWithID("measurement");
        AppTestSupport.waitFor(() -> !kv.decodeString(cacheKey, "").isEmpty());
    }

    /** Waits until the chat list holds "size" rows. */
    public static RecyclerView waitForRows(RecyclerView list, int size) throws Exception {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != size; i++) {
            AppTestSupport.idle(50);
        }
        assertEquals(size, list.getAdapter().getItemCount());
        AppTestSupport.idle(200);
        return list;
    }

    /** Long-presses the text of the chat's first row (one's own message) and taps 删除 in the menu that shows. */
    public static void deleteFirstMessage(RecyclerView list, int menuId) {
        View text = list.getChildAt(0).findViewById(R.id.right_text);
        assertTrue(text.getWidth() > 0 && text.getHeight() > 0);
        text.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the message's menu shows", menu);
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.press(menu.getContentView().findViewById(menuId));
    }

    /** Opens the V3 map as the tools page starts it and waits for the post's marker (shown once its photo loaded). */
    public static Marker v3PostMarker(String postId) throws InterruptedException {
        LightV3MapListActivity map = Robolectric.buildActivity(LightV3MapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3MapListActivity.class)).setup().get();
        for (int i = 0; i < 60; i++) {
            AppTestSupport.idle(100);
            for (Marker marker : map.aMap.getMarkers()) {
                if (("publish_id:" + postId).equals(marker.getObject())) {
                    return marker;
                }
            }
        }
        throw new AssertionError("the post's marker is not on the map");
    }
}
