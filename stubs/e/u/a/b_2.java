// Stand-in for AndPermission under its obfuscated names (e.u.a.*), not served here; the names are
// the library's own. It hands on to com.yanzhenjie.permission, which answers from Android's own
// permission state.
// b_2 is the entry point: j(context) / i(activity), then a() for the runtime option and a(...) for
// the request; c, e and f tell whether a denied permission can no longer be asked for.
package e.u.a;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import e.u.a.j.f_2;

import java.util.List;

public class b_2 {

    public static Options j(Context context) {
        return new Options(context);
    }

    public static Options i(Activity activity) {
        return new Options(activity);
    }

    public static boolean c(Context context, List<String> deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    public static boolean e(Context context, List<String> deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    public static boolean f(Context context, String... deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    public static class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public RuntimeOption a() {
            return new RuntimeOption(context);
        }
    }

    public static class RuntimeOption {
        private final Context context;

        RuntimeOption(Context context) {
            this.context = context;
        }

        public f_2 a(String... permissions) {
            return new f_2(context, permissions);
        }
    }
}
