/*
 * Posted on the UI thread when the server answers with a non-success status or saving fails; shows
 * the failure message and closes the progress dialog.
 */
package cn.welbero.liangdibao;

public class DownloadErrorRunnable implements Runnable {

    public final PdfDownloadCallback callback;

    public DownloadErrorRunnable(PdfDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.showMessageDialog(callback.dialog, "下载失败");
    }
}
