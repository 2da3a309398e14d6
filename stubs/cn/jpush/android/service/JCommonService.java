// Stand-in for JPush's service base class (cn.jpush.android.service.JCommonService), not served
// here. Push does nothing: the service binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
