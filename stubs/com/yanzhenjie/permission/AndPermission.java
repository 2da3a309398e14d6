// Stand-in for AndPermission (com.yanzhenjie.permission): 2.0.2 is served but fails here. A request answers from
// Android's own permission state (ContextCompat.checkSelfPermission): all granted -> onGranted with
// the list, else onDenied with the ones not granted.
// The served 2.0.2 (an AAR) builds, but a run fails: its runtime().permission(...) checks each permission
// against the manifest (IllegalStateException for ACCESS_WIFI_STATE, which the location requests name and
// the manifest does not), and it asks through its own BridgeService and BridgeActivity in a ":permission"
// process, which its AAR's manifest declares (with ${applicationId} placeholders) and the app's does not.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.option.Option;

import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Option with(Context context) {
        return new Option(context);
    }

    /**
     * True when one of the permissions is denied and Android will no longer ask for it (it offers
     * no rationale), so only the app's settings page can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        Activity activity = findActivity(context);
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(deniedPermissions));
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
