package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here (README: "Start the program"). Robolectric creates the
 * Application named in the manifest; this starts the manifest's launcher activity with the backend's and the chat
 * server's stand-ins running, follows the screens the app itself starts, and writes a PNG of each screen (and of a dialog that it
 * shows) with its class name under target/screens/. It presses nothing (that is the host's part and no more), unless
 * -Dstart.press names a view of a dialog that the user presses, such as the privacy dialog's consent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartProgram {

    static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        System.setProperty("backend.url", backend.Backend.start());
        chat.ChatRelay.start();
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try (PrintWriter log = new PrintWriter(new File(dir, "screens.txt"), "UTF-8")) {
            // the app's own screens (an intent with a component), not requests to the system such as permissions
            for (int n = 1; intent != null && intent.getComponent() != null && n <= MAX_SCREENS; n++) {
                ActivityController<? extends Activity> controller = startScreen(intent);
                Activity activity = controller.get();
                settle();
                String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
                save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
                log.println(name + " " + activity.getClass().getName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
                    log.println(name + "-dialog " + dialog.getClass().getName());
                    // -Dstart.press=ID_NAME: the user presses that view of the dialog (e.g. btn_agree_no, the consent)
                    String press = System.getProperty("start.press", "");
                    int id = press.isEmpty() ? 0 : app.getResources().getIdentifier(press, "id", app.getPackageName());
                    if (id != 0 && dialog.findViewById(id) != null) {
                        dialog.findViewById(id).performClick();
                        settle();
                    }
                }
                log.flush();
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        } finally {
            chat.ChatRelay.stop();
            backend.Backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> startScreen(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Lets the screen's posted work and its network answers arrive (a few seconds of the app's own time). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    static void save(View view, File file) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
