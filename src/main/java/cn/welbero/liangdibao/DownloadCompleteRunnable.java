/*
 * Runs on the UI thread after the file is saved, shows the download-complete message and closes
 * the progress dialog.
 */
package cn.welbero.liangdibao;

public class DownloadCompleteRunnable implements Runnable {

    public final PdfDownloadCallback callback;

    public DownloadCompleteRunnable(PdfDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.showMessageDialog(callback.dialog, "下载完成");
    }
}
