/*
 * Calls AddPlotNewActivity.exportFile with the listener's activity and file;
 * AddPlotNewFileListener runs it on a new thread.
 */
package cn.welbero.liangdibao;

public class AddPlotNewFileRunnable implements Runnable {
    public final AddPlotNewFileListener listener;

    public AddPlotNewFileRunnable(AddPlotNewFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddPlotNewActivity.exportFile(this.listener.activity, this.listener.file);
    }
}
