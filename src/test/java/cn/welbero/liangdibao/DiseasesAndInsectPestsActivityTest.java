/*
 * Tests the weed and pest identification screen against the test backend. Each test picks a leaf
 * photo through a gallery result built in pickPhoto and taps identify. It then checks either the
 * result screen and the record list, or that the wait layout is hidden and the MMKV record key
 * stays empty. The classify reply comes from Backend.store("sickclassify", ...); a test that
 * stores none gets no result screen. The failing-request cases route the classify path through
 * AppTestSupport.offline or failing, which return a Runnable that restores it, run in a finally
 * block.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pest identification (DiseasesAndInsectPestsActivity): a photo picked from the album is sent to the
 * plant-identification service's stand-in; its top match opens the result screen and is kept in the records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DiseasesAndInsectPestsActivityTest {

    @Before
    public void start() {
        // Paired with stopBackend in stop, so each test runs with its own backend start and stop.
        AppTestSupport.startBackend();
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Picks a photo from the album, as the gallery answers. */
    private static void pickPhoto(DiseasesAndInsectPestsActivity screen) throws Exception {
        // The same file name is used on every call and Files.copy fails if the file exists, so
        // each test picks only once.
        File photo = new File(screen.getFilesDir(), "leaf.png");
        Files.copy(Paths.get("src/main/res/drawable/ic_pin.png"), photo.toPath());
        // The album tap starts the gallery for a result, which is answered below.
        AppTestSupport.press(screen.findViewById(R.id.image_album_view));
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setAndroidQToPath(photo.getPath());
        // Answers that request with RESULT_OK and one picture, in the form PictureSelector
        // returns.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Opens the screen, switches to pest mode, picks a photo as the gallery answers and taps identify. */
    private static DiseasesAndInsectPestsActivity identifyPest() throws Exception {
        DiseasesAndInsectPestsActivity screen = Robolectric.buildActivity(DiseasesAndInsectPestsActivity.class).setup().get();
        // Switches from the default weed mode to pest mode before picking.
        AppTestSupport.press(screen.findViewById(R.id.pest_mode_frame));
        Thread.sleep(850); // the gallery ignores a tap within 0.8 s of the last one
        pickPhoto(screen);
        AppTestSupport.press(screen.findViewById(R.id.identify_btn));
        // The idle lets the classify request and its reply handling run before the caller checks
        // the outcome.
        AppTestSupport.idle(1500);
        return screen;
    }

    /**
     * Opened by the app's own ad after a plot's save: before a photo the camera's controls show and 识别 is not offered;
     * a picked photo offers it, 取消 takes it back.
     */
    @Test
    public void identifyIsOfferedOnlyWithAPhoto() throws Exception {
        MeasureTestSupport.logInWithConfigsAllowingLocation("13800138072");
        DiseasesAndInsectPestsActivity screen = Robolectric.buildActivity(DiseasesAndInsectPestsActivity.class,
                MeasureTestSupport.openByPlotSaveAd(DiseasesAndInsectPestsActivity.class)).setup().get();
        // Before any photo, the take-photo button is the control shown.
        AppTestSupport.pressable(screen.findViewById(R.id.take_photo_btn));
        assertFalse("识别 before a photo", screen.findViewById(R.id.identify_btn).isShown());

        pickPhoto(screen);
        // After a pick, the identify button is shown.
        AppTestSupport.pressable(screen.findViewById(R.id.identify_btn));
        assertFalse("拍摄照片 waits while the photo shows", screen.findViewById(R.id.take_photo_btn).isShown());
        // 取消 drops the picked photo and brings the take-photo control back.
        AppTestSupport.press(screen.findViewById(R.id.cancel_btn));
        assertFalse("识别 after 取消", screen.findViewById(R.id.identify_btn).isShown());
        assertTrue(screen.findViewById(R.id.take_photo_btn).isShown());
    }

    @Test
    public void storedIdentificationIsShownAndRecorded() throws Exception {
        // Stores a picture in the backend; its returned url becomes the first match's pictureInfo
        // url.
        String picture = Backend.storeFile("planthopper.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_pin.png")), "image/png");
        // The reply lists two pests under 害虫, a complete first entry and a second with empty
        // fields; the first is the match the result screen shows.
        Backend.store("sickclassify", "{\"害虫\":[{\"name\":\"稻飞虱\",\"description\":\"刺吸稻株汁液\",\"url\":\""
                + Backend.url() + "/wiki?id=7\",\"pictureInfo\":{\"url\":\"" + picture + "\"}},"
                + "{\"name\":\"叶蝉\",\"description\":\"\",\"url\":\"\",\"pictureInfo\":{\"url\":\"\"}}]}");
        DiseasesAndInsectPestsActivity screen = identifyPest();

        // The result screen is started for a result, so it is read from that queue.
        Intent result = shadowOf(screen).getNextStartedActivityForResult().intent;
        DiseasesAndInsectPestsBriefIntroductionActivity brief = Robolectric.buildActivity(
                DiseasesAndInsectPestsBriefIntroductionActivity.class, result).setup().get();
        // Name and description come from the reply's first entry.
        assertEquals("稻飞虱", ((TextView) brief.findViewById(R.id.pest_name)).getText().toString());
        assertEquals("刺吸稻株汁液", ((TextView) brief.findViewById(R.id.introduction)).getText().toString());
        assertNull("a found pest shows no empty notice", AppTestSupport.word(brief.getWindow().getDecorView(), "暂无数据"));

        // The record button starts the records screen, which is built from the queued intent.
        AppTestSupport.press(screen.findViewById(R.id.identify_record));
        DiseasesAndInsectPestsRecordActivity records = Robolectric.buildActivity(DiseasesAndInsectPestsRecordActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Records are split by tab; the pest tab shows pest identifications.
        AppTestSupport.press(records.findViewById(R.id.pest_tab));
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // Runs the main looper so the adapter is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One record, although the reply listed two pests.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("刺吸稻株汁液", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void nothingRecognisedShowsTheAppsDialogAndRecordsNothing() throws Exception {
        DiseasesAndInsectPestsActivity screen = identifyPest();

        // No result screen was started.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // The app's dialog shows this message text.
        assertEquals("增加**积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messangerText)).getText().toString());
        // The pest record key in MMKV "measurement" stays empty.
        assertEquals("", MMKV.mmkvWithID("measurement").decodeString("DiseasesAndInsectPests_pest", ""));
    }

    /** The weed mode (the screen's first) with a photo the weed classifier does not recognise. */
    @Test
    public void weedNothingRecognisedHidesTheWaitAndRecordsNothing() throws Exception {
        // No mode switch, so the screen stays in weed mode.
        DiseasesAndInsectPestsActivity screen = Robolectric.buildActivity(DiseasesAndInsectPestsActivity.class).setup().get();
        Thread.sleep(850); // the gallery ignores a tap within 0.8 s of the last one
        pickPhoto(screen);
        AppTestSupport.press(screen.findViewById(R.id.identify_btn));
        AppTestSupport.idle(1500);

        // The wait layout is hidden again once the reply is handled.
        assertFalse(screen.findViewById(R.id.layout_wait_identify).isShown());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // The weed record key stays empty, like the pest key in the pest tests.
        assertEquals("", MMKV.mmkvWithID("measurement").decodeString("DiseasesAndInsectPests_weeds", ""));
    }

    @Test
    public void noNetworkHidesTheWaitAndRecordsNothing() throws Exception {
        // offline returns a Runnable that gives the classify path its answer back.
        identifyPestWhileTheRequestFails(AppTestSupport.offline("/rest/sickclassify/open"));
    }

    @Test
    public void aServerErrorHidesTheWaitAndRecordsNothing() throws Exception {
        identifyPestWhileTheRequestFails(AppTestSupport.failing("/rest/sickclassify/open"));
    }

    /** Identifies a pest while the classify request fails, until "restore" gives the server its answer back. */
    private static void identifyPestWhileTheRequestFails(Runnable restore) throws Exception {
        // The try/finally makes the restore run even when an assertion fails.
        try {
            DiseasesAndInsectPestsActivity screen = identifyPest();

            // With the request failing, the wait layout is hidden, no result screen starts and no
            // pest record is kept.
            assertFalse(screen.findViewById(R.id.layout_wait_identify).isShown());
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
            assertEquals("", MMKV.mmkvWithID("measurement").decodeString("DiseasesAndInsectPests_pest", ""));
        } finally {
            restore.run();
        }
    }
}
