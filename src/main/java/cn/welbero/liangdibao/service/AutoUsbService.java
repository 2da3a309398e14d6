/*
 * A bound service whose only onBind throws UnsupportedOperationException, so any attempt to bind
 * to it fails.
 */
package cn.welbero.liangdibao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AutoUsbService extends Service {
    public AutoUsbService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
