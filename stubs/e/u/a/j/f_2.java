// Stand-in for AndPermission under its obfuscated names (e.u.a.*), not served here; the names are
// the library's own. It hands on to com.yanzhenjie.permission, which answers from Android's own
// permission state.
// f_2 is a runtime request: c sets what runs when all are granted, d what runs on a denial.
package e.u.a.j;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

public class f_2 extends PermissionRequest {

    public f_2(Context context, String[] permissions) {
        super(context, permissions);
    }

    public f_2 c(Action<List<String>> action) {
        onGranted(action);
        return this;
    }

    public f_2 d(Action<List<String>> action) {
        onDenied(action);
        return this;
    }
}
