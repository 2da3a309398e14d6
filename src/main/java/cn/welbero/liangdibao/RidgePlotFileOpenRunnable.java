/*
 * Background work started by RidgePlotFileOpenClickListener: it calls RidgePlotActivity.saveImage
 * with that listener's activity and file.
 */
package cn.welbero.liangdibao;

public class RidgePlotFileOpenRunnable implements Runnable  {
    public final RidgePlotFileOpenClickListener listener;

    public RidgePlotFileOpenRunnable(RidgePlotFileOpenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RidgePlotActivity.saveImage(listener.activity, listener.file);
    }
}
