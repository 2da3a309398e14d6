/*
 * Downloads a file with one shared OkHttpClient. The call is queued, so onResponse reads the body
 * on OkHttp's background thread and writes it to the target file in 8 KB buffers. Every report to
 * the listener (progress, success, failure) is wrapped in a small Runnable and posted with
 * Activity.runOnUiThread, so listener methods run on the main thread. The Activity is used only
 * for that posting; the Context only picks the download folder.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (a PDF of a policy page ...) into the app's "download" folder and reports the
 * progress and the result on the Activity's main thread.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onSuccess(File file);

        /** progress in percent, 0 - 100 */
        void onProgress(int progress);

        void onDownloadFailed();
    }

    /**
     * Created on first use by getInstance; the method is synchronized so that concurrent first
     * calls create only one instance.
     */
    public static FileDownloader instance;

    public OkHttpClient client = new OkHttpClient();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public static File getDownloadDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available; the app's
        // internal files folder is used then.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void download(final Activity activity, Context context, String url, String fileName, final DownloadListener listener) {
        // A file that already has this name is overwritten, because FileOutputStream truncates it.
        final File target = new File(getDownloadDir(context), fileName);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and cancelled calls end here.
                e.printStackTrace();
                postFailed(activity, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Any non-2xx status, or a response with no body, counts as a failure. The
                // response is closed here because the try block below is never reached.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFailed(activity, listener);
                    return;
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // contentLength is -1 when the server sends no length. No progress is
                        // reported then, only the final success.
                        if (total > 0) {
                            // Percent done, e.g. 250000 of 1000000 bytes gives 25. Only a change
                            // in percent is posted, so at most 101 progress posts reach the main
                            // thread.
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                activity.runOnUiThread(new ProgressRunnable(listener, progress));
                            }
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed so it is never mistaken for a finished
                    // download.
                    target.delete();
                    postFailed(activity, listener);
                    return;
                } finally {
                    // Runs on both paths, so the response is closed before success or failure is
                    // posted.
                    response.close();
                }
                activity.runOnUiThread(new SuccessRunnable(listener, target));
            }
        });
    }

    public static void postFailed(Activity activity, final DownloadListener listener) {
        activity.runOnUiThread(new FailedRunnable(listener));
    }

    public static class ProgressRunnable implements Runnable {
        public DownloadListener listener;
        public int progress;

        public ProgressRunnable(DownloadListener listener, int progress) {
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        public void run() {
            listener.onProgress(progress);
        }
    }

    public static class SuccessRunnable implements Runnable {
        public DownloadListener listener;
        public File file;

        public SuccessRunnable(DownloadListener listener, File file) {
            this.listener = listener;
            this.file = file;
        }

        @Override
        public void run() {
            listener.onSuccess(file);
        }
    }

    public static class FailedRunnable implements Runnable {
        public DownloadListener listener;

        public FailedRunnable(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onDownloadFailed();
        }
    }
}
