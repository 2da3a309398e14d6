/*
 * Calls AddMarkerActivity.saveFile with the listener's activity and file; AddLineFileListener runs
 * it on a new thread.
 */
package cn.welbero.liangdibao;

public class AddLineFileRunnable implements Runnable {
    public final AddLineFileListener listener;

    public AddLineFileRunnable(AddLineFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddMarkerActivity.saveFile(this.listener.activity, this.listener.file);
    }
}
