/*
 * Calls AddMarkerActivity.saveFile with the listener's activity and file; AddMarkerFileListener
 * runs it on a new thread.
 */
package cn.welbero.liangdibao;

public class AddMarkerFileRunnable implements Runnable {
    public final AddMarkerFileListener listener;

    public AddMarkerFileRunnable(AddMarkerFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddMarkerActivity.saveFile(this.listener.activity, this.listener.file);
    }
}
