/*
 * Runnable that hands the listener's activity and file to QuickRecognitionActivity.openFile. It
 * runs on whichever thread executes it, which here is a new background thread.
 */
package cn.welbero.liangdibao;

public class FileLaunchTask implements Runnable {
    public final FileLaunchClickListener clickListener;

    public FileLaunchTask(FileLaunchClickListener clickListener) {
        this.clickListener = clickListener;
    }
@Override
public void run() {
    QuickRecognitionActivity.openFile(clickListener.activity, clickListener.file);
}
}
