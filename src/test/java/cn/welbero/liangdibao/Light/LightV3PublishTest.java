/*
 * Robolectric tests that drive the v3 map's publish form against a backend started for each test,
 * after logging in a phone number and placing the device at 28.3, 112.9. openFilledForm opens the
 * map, presses its publish button, picks the first post type, types a description and answers the
 * gallery, then waits for the photo to fill imageJoined. Each publishing test then chooses where
 * to post, presses force_btn and reads the one row in the backend's light_posts table through
 * onlyPost. choosePlot answers the plot screen by handing its result back to the form, as Android
 * would through onActivityResult. Two further tests cover opening the map with only the
 * approximate location allowed and deleting a post from the user's list.
 */
package cn.welbero.liangdibao.Light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.LightV3.Light3SendActivity;
import cn.welbero.liangdibao.LightV3.LightV3MapListActivity;
import cn.welbero.liangdibao.LightV3.LightV3MyListActivity;
import cn.welbero.liangdibao.LightV3.LightV3PlotImportActivity;
import cn.welbero.liangdibao.R;

import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a post on the v3 map (Light3SendActivity) at the current location or on one of the user's plots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LightV3PublishTest {

    /**
     * Kept from the login so postOnAPlot can save plots for this user.
     */
    private String token;

    @Before
    public void start() throws Exception {
        // The backend is started before the login, which goes through it; locateAt then fixes the
        // device at 28.3, 112.9, the coordinates postAtTheCurrentLocation expects to find in the
        // post.
        AppTestSupport.startBackend();
        token = AppTestSupport.logIn("13800138031");
        LightSteps.locateAt(28.3, 112.9);
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** From the v3 map's 发布: the form filled with the server's first post type, a description and a gallery photo. */
    static Light3SendActivity openFilledForm() throws Exception {
        // The map is built as its own activity; the idle gives its start-up requests time to
        // answer before the publish button is pressed.
        LightV3MapListActivity map = Robolectric.buildActivity(LightV3MapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3MapListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.pressShown(map.findViewById(R.id.light_v3_map_list_send));
        // The form is the activity the map started, so the cast fails if the button opened
        // anything else.
        Light3SendActivity form = (Light3SendActivity) LightSteps.follow(map);
        // The hint still showing proves no type is chosen before the test picks one.
        assertEquals("请选择发布类型", ((TextView) form.findViewById(R.id.type_name)).getHint().toString());
        AppTestSupport.pressShown(form.findViewById(R.id.type_name));
        AppTestSupport.idle(300);
        RecyclerView types = form.findViewById(R.id.type_rl);
        // the list, held to 300 px by the screen, shows every type
        int last = types.getAdapter().getItemCount() - 1;
        // last >= 4 asks for at least five types: with five, last is 4.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a last
        // row pushed off the list fails here rather than passing.
        assertTrue(last >= 4 && types.findViewHolderForAdapterPosition(last).itemView.getBottom() <= types.getHeight());
        // Position 0 is the type postAtTheCurrentLocation expects to be saved as 找农机.
        AppTestSupport.pressShown(types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_category_name));
        ((EditText) form.findViewById(R.id.title_edit)).setText("收割机两台，可上门");
        AppTestSupport.pressShown(form.findViewById(R.id.pick_button));
        LightSteps.answerGallery(form, "v3.jpg");
        // Polls up to 50 times at 100 ms, about 5 s, until the uploaded photo's path is in
        // imageJoined; if it stays empty the loop just ends and the form is returned anyway.
        for (int i = 0; i < 50 && TextUtils.isEmpty(form.imageJoined); i++) {
            AppTestSupport.idle(100);
        }
        return form;
    }

    /**
     * Asserting exactly one row makes a double publish or a missing one fail the test.
     */
    static JsonObject onlyPost() {
        List<JsonObject> posts = Backend.data().table("light_posts");
        assertEquals(1, posts.size());
        return posts.get(0);
    }

    @Test
    public void postAtTheCurrentLocation() throws Exception {
        Light3SendActivity form = openFilledForm();
        // current_rb makes the post use the device's location, so no plot screen opens on publish.
        AppTestSupport.pressShown(form.findViewById(R.id.current_rb));
        assertEquals("发布", LightSteps.text(form, R.id.force_btn));
        AppTestSupport.pressShown(form.findViewById(R.id.force_btn));
        AppTestSupport.idle(1000);

        JsonObject post = onlyPost();
        assertEquals("v3", post.get("kind").getAsString());
        assertEquals("找农机", post.get("type").getAsString());
        assertEquals("收割机两台，可上门", post.get("desc").getAsString());
        // A post at the current location carries an empty farm_id rather than a plot's id.
        assertEquals("", post.get("farm_id").getAsString());
        // The backend keeps lat and lng as strings, so they are parsed before comparing with a
        // 1e-9 tolerance.
        assertEquals(28.3, Double.parseDouble(post.get("lat").getAsString()), 1e-9);
        assertEquals(112.9, Double.parseDouble(post.get("lng").getAsString()), 1e-9);
        // The form closes itself once the publish succeeds.
        assertTrue(form.isFinishing());

        // the map, opened again as the tools page starts it, shows the post's marker once its photo has loaded
        Marker marker = LightSteps.v3PostMarker(post.get("id").getAsString());
        assertEquals(28.3, marker.getPosition().latitude, 1e-9);
    }

    /** Answers the plot screen that "form" opened by choosing the plot named "name" and confirming. */
    static void choosePlot(Light3SendActivity form, String name) throws Exception {
        // peek leaves the started request in place, so follow can still open the plot screen from
        // it; 1003 is the request code the form uses for the plot screen.
        ShadowActivity.IntentForResult request = shadowOf(form).peekNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        LightV3PlotImportActivity plots = (LightV3PlotImportActivity) LightSteps.follow(form);
        ListView list = plots.findViewById(R.id.light_v3_plot_import_list);
        // With the two plots postOnAPlot saves, the wanted plot is row 0 if it is listed first and
        // row 1 otherwise.
        int position = plots.plotNames.get(0).startsWith(name) ? 0 : 1;
        View row = list.getChildAt(position);
        // A row with zero size was never laid out, so this proves the click lands on a row the
        // user could see.
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        list.performItemClick(row, position, position);
        AppTestSupport.pressShown(plots.findViewById(R.id.light_v3_plot_import_confirm));
        // The plot screen's result code and intent are delivered to the form under the original
        // request.
        shadowOf(form).receiveResult(request.intent, shadowOf(plots).getResultCode(), shadowOf(plots).getResultIntent());
        AppTestSupport.idle(300);
    }

    @Test
    public void postOnAPlot() throws Exception {
        // Two plots are saved so choosePlot must tell them apart; only the west plot's id is kept
        // for the check on farm_id.
        LightSteps.savePlot(token, "东头地", "湖南省长沙市望城区", 28.2, 112.9);
        String west = LightSteps.savePlot(token, "西头地", "湖南省长沙市望城区", 28.25, 112.95);
        Light3SendActivity form = openFilledForm();
        // Choosing plot mode first shows a dialog, which confirm_tv accepts before the plot screen
        // opens.
        AppTestSupport.pressShown(form.findViewById(R.id.plot_rb));
        AppTestSupport.idle(300);
        AppTestSupport.pressShown(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        choosePlot(form, "西头地");
        assertEquals("当前选择位置方式：选择地块（西头地）", LightSteps.text(form, R.id.sel_tv));
        assertTrue("choosing a plot publishes nothing yet", Backend.data().table("light_posts").isEmpty());

        // In plot mode, pressing publish opens the plot screen again, so the plot is chosen a
        // second time before anything is sent.
        AppTestSupport.pressShown(form.findViewById(R.id.force_btn));
        choosePlot(form, "西头地");
        AppTestSupport.idle(1000);

        JsonObject post = onlyPost();
        // The post takes the chosen plot's id and its coordinates, 28.25 and 112.95, not the
        // device's 28.3 and 112.9.
        assertEquals(west, post.get("farm_id").getAsString());
        assertEquals(28.25, Double.parseDouble(post.get("lat").getAsString()), 1e-9);
        assertEquals(112.95, Double.parseDouble(post.get("lng").getAsString()), 1e-9);
        assertTrue(form.isFinishing());
    }

    @Test
    public void theMapOpensWithAnApproximateLocation() throws Exception {
        // the user allowed only the approximate location
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LightV3MapListActivity map = Robolectric.buildActivity(LightV3MapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3MapListActivity.class)).setup().get();
        // null when the map asked for nothing, in which case the denied fine location stands as
        // set above.
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        if (asked != null) {
            // the system's dialog answers with what the user allows
            map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        }
        AppTestSupport.idle(1000);
        // The map stays open and takes the latitude 28.3 from the approximate location locateAt
        // set.
        assertFalse(map.isFinishing());
        assertEquals(28.3, Double.parseDouble(map.currentLat), 1e-9);
    }

    @Test
    public void deletingTheOnlyPostEmptiesMyPosts() throws Exception {
        // Publishes one post at the current location as postAtTheCurrentLocation does; onlyPost
        // confirms there is exactly one.
        Light3SendActivity form = openFilledForm();
        AppTestSupport.pressShown(form.findViewById(R.id.current_rb));
        AppTestSupport.pressShown(form.findViewById(R.id.force_btn));
        AppTestSupport.idle(1000);
        onlyPost();

        // A fresh map is opened, since the form that published has finished.
        LightV3MapListActivity map = Robolectric.buildActivity(LightV3MapListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV3MapListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        AppTestSupport.pressShown(map.findViewById(R.id.light_v3_map_list_mine));
        LightV3MyListActivity mine = (LightV3MyListActivity) LightSteps.follow(map);
        // The list loads from the backend, so the test waits until the one post has arrived.
        AppTestSupport.waitFor(() -> mine.publishItems.size() == 1);
        RecyclerView posts = mine.findViewById(R.id.recyclerView);
        // The row's secondary button asks for confirmation in a dialog, and dialog_submit_btn2
        // confirms the delete.
        AppTestSupport.pressShown(LightSteps.row(posts, 0).findViewById(R.id.secondary_button));
        AppTestSupport.pressShown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit_btn2));
        // The empty layout showing is the signal the list has refreshed; both the backend table
        // and the adapter must then be empty.
        AppTestSupport.waitFor(() -> mine.findViewById(R.id.emptyLayout).isShown());
        assertTrue(Backend.data().table("light_posts").isEmpty());
        assertEquals(0, posts.getAdapter().getItemCount());
    }
}
