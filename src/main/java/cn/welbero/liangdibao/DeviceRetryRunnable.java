/*
 * Calls AutomaticDeviceActivity.saveFarmFromScreenshot with the activity and bitmap kept by the
 * ping callback that opened the retry dialog, on the thread started by DeviceRetryClickListener.
 */
package cn.welbero.liangdibao;

public class DeviceRetryRunnable implements Runnable {
        public final DeviceRetryClickListener listener;

        public DeviceRetryRunnable(DeviceRetryClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            AutomaticDeviceActivity.saveFarmFromScreenshot(listener.pingCallback.activity, listener.pingCallback.bitmap);
        }
    }
