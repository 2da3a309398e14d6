/*
 * Checks the settings page's update offer against the test Backend, which each test starts with a
 * higher "app_version" setting and a stored package, then logs in through the login screen so the
 * app holds the server's settings. acceptOffer opens SetUpActivity, presses "check for updates"
 * and confirms the dialog. Each test first sets whether the package manager grants install
 * permission, and that choice decides the path. The tests then read the outcome from Robolectric's
 * shadows: the download manager's requests, the completion broadcast, and the intents and toasts
 * the app produces. The backend is stopped after each test.
 */
package cn.welbero.liangdibao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import backend.Backend;



import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The update offer on the settings page (SetUpActivity, app.helper.ApkDownloader): a newer version on the server is
 * offered; with the install permission the package is downloaded from the server and handed to the installer;
 * without it the system's permission page opens and nothing downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppUpdateTest {

    /**
     * The server serves these bytes at /images/app.apk, and the last check compares the downloaded
     * file with them, which shows the file came from the request's address.
     */
    private static final byte[] PACKAGE = "PK-new-version".getBytes(StandardCharsets.UTF_8);

    @Before
    public void start() throws Exception {
        AppTestSupport.startBackend();
        // A version above the app's own, so that pressing the update button leads to an offer
        // rather than a "latest version" outcome.
        Backend.setConfig("app_version", "99.0.0");
        // The path must match the address checked in the download request, Backend.url() +
        // "/images/app.apk".
        Backend.storeFileAt("/images/app.apk", PACKAGE, "application/vnd.android.package-archive");
        // the login screen keeps the server's settings
        AppTestSupport.logInOnScreen("13300133000");
    }

    @After
    public void stop() {
        AppTestSupport.stopBackend();
    }

    /** Opens the settings page and accepts the update offer it shows after "check for updates". */
    private static SetUpActivity acceptOffer() {
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        AppTestSupport.press(settings.findViewById(R.id.update_button));
        // getLatestDialog is null when no dialog was shown. Asserting here gives a clear failure
        // instead of a NullPointerException on the next line.
        assertNotNull("the offer shows", ShadowDialog.getLatestDialog());
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.confir));
        return settings;
    }

    @Test
    public void theOfferCanBeClosed() {
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        AppTestSupport.press(settings.findViewById(R.id.update_button));
        AppTestSupport.press(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        // Cancel opens no other dialog, so the latest dialog is still the offer, and it must now
        // be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateOfferDownloadsThePackageFromTheServer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package manager reports the install permission as granted, so accepting the offer
        // should start a download rather than open the permission page.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        SetUpActivity settings = acceptOffer();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow download manager keeps each enqueued request under its id, and the updater's
        // downloadId finds the request the app made.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(settings.appUpdater.downloadId));
        assertEquals("the package comes from the server", Backend.url() + "/images/app.apk", request.getUri().toString());

        // The system's part: the download manager fetches the package into the place asked for and says it is done.
        File target = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "area.apk");
        // The app must ask for area.apk in the app's external Downloads directory. The installer
        // check below relies on that same file.
        assertEquals(target.getAbsolutePath(), request.getDestination().getPath());
        // Robolectric's download manager fetches nothing, so the test copies the bytes from the
        // request's address into the destination itself.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(target.toPath(), in.readAllBytes());
        }
        // The broadcast carries the updater's download id, as the system's completion broadcast
        // would for this download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, settings.appUpdater.downloadId));
        // Lets the app's completion receiver run on the main looper before the started activity is
        // read.
        AppTestSupport.idle(200);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected URI is built from the same authority and file, so a different authority or
        // location in the app fails this check.
        assertEquals("the installer gets the downloaded file", FileProvider.getUriForFile(app, "cn.welbero.liangdibao", target),
                install.getData());
        assertArrayEquals("the server's package", PACKAGE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void withoutTheInstallPermissionNothingDownloads() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package manager reports the permission as refused, which should send the user to the
        // system page instead of downloading.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        SetUpActivity settings = acceptOffer();

        assertEquals("请打开安装未知来源应用的权限", ShadowToast.getTextOfLatestToast());
        // The permission page is started for a result, so it is read from the activity's
        // for-result record and not from the plain started activities.
        Intent permission = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // No request reaching the download manager shows the download was not queued behind the
        // permission request.
        assertEquals(0, shadowOf(manager).getRequestCount());
    }
}
