/*
 * Carries one percentage computed on the network thread and, on the UI thread, writes it to the
 * progress text and bar; for example, 42 becomes the text "42%" and bar position 42.
 */
package cn.welbero.liangdibao;

public class DownloadProgressRunnable implements Runnable {

    public final PdfDownloadCallback callback;
    public final int currentProgress;

    public DownloadProgressRunnable(PdfDownloadCallback callback, int currentProgress) {
        this.callback = callback;
        this.currentProgress = currentProgress;
    }

    @Override
    public void run() {
        callback.progressText.setText(currentProgress + "%");
        callback.progressBar.setProgress(currentProgress);
    }
}
