/*
 * Runs on the worker thread that FileTaskClickListener starts, passing the listener's activity and
 * file to the static save-to-database call.
 */
package cn.welbero.liangdibao;

public class FileTaskRunnable implements Runnable{
    public final FileTaskClickListener listener;

    public FileTaskRunnable(FileTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        QuickRecognitionNewActivity.callSaveToDatabase(listener.activity, listener.file);
    }
}
