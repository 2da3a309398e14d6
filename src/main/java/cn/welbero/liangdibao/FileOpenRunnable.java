/*
 * Runs on the worker thread started by FileOpenClickListener and passes that listener's activity
 * and file to the activity's database save.
 */
package cn.welbero.liangdibao;

public class FileOpenRunnable implements Runnable {
    public final FileOpenClickListener listener;

    public FileOpenRunnable(FileOpenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        QuickRecognitionNewActivity.callSaveToDatabase(listener.activity, listener.file);
    }
}
