/*
 * Calls AutomaticMobileActivity.saveFarmFromScreenshot with the activity and bitmap kept by the
 * ping callback that opened the retry dialog, on the thread started by MobileRetryClickListener.
 */
package cn.welbero.liangdibao;

public class MobileRetryRunnable implements Runnable {
        public final MobileRetryClickListener listener;

        public MobileRetryRunnable(MobileRetryClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            AutomaticMobileActivity.saveFarmFromScreenshot(listener.pingCallback.activity, listener.pingCallback.bitmap);
        }
    }
