package cn.welbero.liangdibao.LightV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.AppTestSupport;
import cn.welbero.liangdibao.R;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A V2 farm-work post published through the release screens shows in the V2 work list, its info screen and, bookmarked, in my collections. */
@RunWith(RobolectricTestRunner.class)
public class LightV2WorkActivityTest {

    @Before
    public void start() {
        AppTestSupport.startBackend();
        backend.Backend.store("getLightV2Config", "{\"category\": [{\"name\": \"耕地\", \"value\": [\"旋耕\", \"深翻\"]}]}");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        AppTestSupport.idle(1000);
        return activity;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    static void pickInDialog(int listId, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        row((RecyclerView) dialog.findViewById(listId), position).performClick();
    }

    static void locateAt(double latitude, double longitude) {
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

    static void answerGallery(Activity activity) throws Exception {
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "field.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setAndroidQToPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void publishedWorkShowsInTheListItsInfoAndMyCollections() throws Exception {
        AppTestSupport.logIn("13800138051");
        locateAt(28.2, 112.9);
        LightV2ReleaseActivity release = Robolectric.buildActivity(LightV2ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2ReleaseActivity.class)).setup().get();
        release.findViewById(R.id.light_v2_work).performClick();
        LightV2WorkActivity form = (LightV2WorkActivity) follow(release);
        form.findViewById(R.id.layout_type_a).performClick();
        form.findViewById(R.id.layout_sc).performClick();
        pickInDialog(R.id.RV_category, 0);
        pickInDialog(R.id.RV_subcategory, 1);
        form.findViewById(R.id.layout_dt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TV_date_ok).performClick();
        ((EditText) form.findViewById(R.id.ET_area)).setText("50");
        ((EditText) form.findViewById(R.id.ET_machine_count)).setText("2");
        ((EditText) form.findViewById(R.id.ET_contact_person)).setText("老王");
        ((EditText) form.findViewById(R.id.ET_phone)).setText("13800138051");
        ((EditText) form.findViewById(R.id.ET_service_demand)).setText("深翻五十亩");
        form.findViewById(R.id.RL_select_image).performClick();
        answerGallery(form);
        // The form opens the spot screen with startActivityIfNeeded(intent, 33), which Robolectric does not record:
        // the screen is started with the Intent the form builds and its answer handed back as Android would.
        form.findViewById(R.id.layout_ad).performClick();
        Intent spotIntent = new Intent(form, LightV2MapSelectSpotActivity.class);
        spotIntent.putExtra("address_lng", form.locationLng);
        spotIntent.putExtra("address_lat", form.locationLat);
        spotIntent.putExtra("address_name", ((TextView) form.findViewById(R.id.TV_address)).getText().toString());
        LightV2MapSelectSpotActivity spot = Robolectric.buildActivity(LightV2MapSelectSpotActivity.class, spotIntent).setup().get();
        AppTestSupport.idle(1000);
        spot.findViewById(R.id.cv_map_bottom_confirm).performClick();
        form.onActivityResult(33, shadowOf(spot).getResultCode(), shadowOf(spot).getResultIntent());
        form.findViewById(R.id.TV_submit).performClick();
        AppTestSupport.idle(2000);
        assertEquals("提交成功，正在审核中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TV_msg_type)).getText().toString());

        AppTestSupport.logIn("13800138052");
        LightV2WorkListHomeActivity home = Robolectric.buildActivity(LightV2WorkListHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2WorkListHomeActivity.class)).setup().get();
        AppTestSupport.idle(1500);
        RecyclerView works = home.findViewById(R.id.light_v2_work_list_home_work_recyclerview);
        assertEquals(1, works.getAdapter().getItemCount());
        row(works, 0).performClick();
        LightV2WorkInfoActivity info = (LightV2WorkInfoActivity) follow(home);
        assertEquals("耕地,深翻（招农机）", ((TextView) info.findViewById(R.id.chat_title_text)).getText().toString());
        assertEquals("50亩", ((TextView) info.findViewById(R.id.duration_value)).getText().toString());
        assertEquals("2台", ((TextView) info.findViewById(R.id.count_value)).getText().toString());

        info.findViewById(R.id.collect_layout).performClick();
        AppTestSupport.idle(1000);
        LightV2MyCollectionListActivity collections = Robolectric.buildActivity(LightV2MyCollectionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LightV2MyCollectionListActivity.class)).setup().get();
        AppTestSupport.idle(1000);
        // the tab that shows the bookmarked works
        collections.findViewById(R.id.btn_tab_operator).performClick();
        RecyclerView saved = collections.findViewById(R.id.recycler_work);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertEquals("耕地,深翻（招农机）", ((TextView) row(saved, 0).findViewById(R.id.category_text)).getText().toString());
    }
}
