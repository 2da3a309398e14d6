/*
 * Receives the OkHttp response for the manual PDF download, streams the body into a documents
 * folder on external storage, and reports back to the owning activity. OkHttp calls this off the
 * main thread, so every UI effect is posted through runOnUiThread as one of the four small
 * runnables. Each runnable reads the dialog, text and bar held here. The saved file name is taken
 * from the activity's PDF URL and stored back on the activity before the file is written.
 */
package cn.welbero.liangdibao;

import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PdfDownloadCallback implements Callback {

    public final DialogHelper dialog;
    public final WebViewPdfActivity owner;
    public final TextView progressText;
    public final ProgressBar progressBar;

    public PdfDownloadCallback(WebViewPdfActivity context, DialogHelper dialogHelper, TextView progress, ProgressBar pro) {
        this.owner = context;
        this.dialog = dialogHelper;
        this.progressText = progress;
        this.progressBar = pro;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport-level failure, with no response at all, gets its own runnable; the message
        // it shows matches the error case.
        owner.runOnUiThread(new DownloadFailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Non-2xx status: the response is closed here because its body is never read, and nothing
        // is written to disk.
        if (!response.isSuccessful()) {
            response.close();
            owner.runOnUiThread(new DownloadErrorRunnable(this));
            return;
        }
        WebViewPdfActivity.setFileName(owner, WebViewPdfActivity.getPdfUrl(owner).substring(WebViewPdfActivity.getPdfUrl(owner).lastIndexOf("/") + 1));

        String filePath = Environment.getExternalStorageDirectory() + "/documents";

        File fileDir = new File(filePath);
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }

        // Exceptions from these directory steps are outside the try, so they leave onResponse
        // without posting any dialog.
        File fileDir2 = new File(filePath);
        if (!fileDir2.mkdirs()){
            fileDir2.createNewFile();
        }

        filePath = fileDir2.getAbsolutePath();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Reads in 204800-byte chunks (2048 × 100).
            byte[] buf = new byte[2048 * 100];
            int len = 0;
            is = response.body().byteStream();
            // contentLength() is -1 when the server sends no length; the total > 0 check below
            // then skips all progress updates.
            long total = response.body().contentLength();
            File file = new File(filePath, WebViewPdfActivity.getFileName(owner));
            fos = new FileOutputStream(file);

            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Percent of bytes written so far, truncated toward zero: 51200 of 204800
                    // bytes gives 0.25 × 100 = 25.
                    int currentProgress = (int) (sum * 1.0f / total * 100);
                    owner.runOnUiThread(new DownloadProgressRunnable(this, currentProgress));
                }
            }
            fos.flush();
            if (null != is) {
                is.close();
            }
            fos.close();
            // getActivity returns the owner itself, so this posts to the same UI thread as the
            // other runnables.
            WebViewPdfActivity.getActivity(owner).runOnUiThread(new DownloadCompleteRunnable(this));

        } catch (Exception e) {
            // Any exception while reading or writing lands here and shows the failure dialog,
            // including one from the stream or from a null body.
            owner.runOnUiThread(new DownloadErrorRunnable(this));
        } finally {
            // Closes whatever was opened if the loop was cut short; on the success path the
            // streams were already closed above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
