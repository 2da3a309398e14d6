/*
 * Calls AddPlotNoCutActivity.importFile with the listener's activity and file;
 * AddPlotNoCutFileListener runs it on a new thread.
 */
package cn.welbero.liangdibao;

public class AddPlotNoCutFileRunnable implements Runnable {
    public final AddPlotNoCutFileListener listener;

    public AddPlotNoCutFileRunnable(AddPlotNoCutFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddPlotNoCutActivity.importFile(this.listener.activity, this.listener.file);
    }
}
