/*
 * Background job that uploads the failed callback's bitmap again through the activity's upload
 * method.
 */
package cn.welbero.liangdibao;

public class RetryTask implements Runnable {
    public final RetryClickListener listener;

    public RetryTask(RetryClickListener retryClickListener) {
        listener = retryClickListener;
    }

    @Override
    public void run() {
        AutomaticBleActivity.uploadBitmap(listener.callback.activity, listener.callback.bitmap)
        ;
    }
}
