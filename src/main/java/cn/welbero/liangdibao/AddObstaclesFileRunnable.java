/*
 * Calls AddObstaclesActivity.submitFile with the listener's activity and file;
 * AddObstaclesFileListener runs it on a new thread.
 */
package cn.welbero.liangdibao;

public class AddObstaclesFileRunnable implements Runnable {
    public final AddObstaclesFileListener listener;

    public AddObstaclesFileRunnable(AddObstaclesFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddObstaclesActivity.submitFile(this.listener.activity, this.listener.file);
    }
}
