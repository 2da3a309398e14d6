package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for the screens:
 * {@code PermissionHelper.with(context).runtime().permission(permissions)} gives a
 * {@link PermissionRequest}; its onGranted / onDenied actions run after {@code start()} with the
 * granted or the refused permissions. The static checks tell whether the user refused a
 * permission for good ("don't ask again"), so the screen can send the user to the settings.
 */
public class PermissionHelper {

    public Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public static PermissionHelper of(Context context) {
        return new PermissionHelper(context);
    }

    public PermissionHelper runtime() {
        return this;
    }

    public PermissionHelper request() {
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest permissions(String... permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest request(String... permissions) {
        return new PermissionRequest(context, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the permissions is refused and the system will no longer ask for it
     * (the user chose "don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(deniedPermissions));
    }

    public static boolean isAlwaysDenied(Context context, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    public static boolean isPermanentlyDenied(Context context, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    /**
     * True when the system would show its request again for one of the refused permissions, so
     * the screen should explain why it needs it.
     */
    public static boolean shouldShowRationale(Context context, List<String> deniedPermissions) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlwaysDenied(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(deniedPermissions));
    }

    public static boolean isPermanentlyDenied(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(deniedPermissions));
    }

    public static boolean shouldShowRationale(Context context, String... deniedPermissions) {
        return shouldShowRationale(context, Arrays.asList(deniedPermissions));
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
