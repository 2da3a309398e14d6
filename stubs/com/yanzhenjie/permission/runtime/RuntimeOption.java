// Stand-in for AndPermission (com.yanzhenjie.permission), not served here. A request answers from
// Android's own permission state (ContextCompat.checkSelfPermission): all granted -> onGranted with
// the list, else onDenied with the ones not granted.
package com.yanzhenjie.permission.runtime;

import android.content.Context;

public class RuntimeOption {
    private final Context context;

    public RuntimeOption(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context, permissions);
    }
}
