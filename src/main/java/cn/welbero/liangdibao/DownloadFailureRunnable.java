/*
 * Posted on the UI thread when the request fails with no response at all; shows the failure
 * message and closes the progress dialog.
 */
package cn.welbero.liangdibao;

public class DownloadFailureRunnable implements Runnable {

    public final PdfDownloadCallback callback;

    public DownloadFailureRunnable(PdfDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.showMessageDialog(callback.dialog, "下载失败");
    }
}
