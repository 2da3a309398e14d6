// Stand-in for AndPermission (com.yanzhenjie.permission): 2.0.2 is served but fails here. A request answers from
// Android's own permission state (ContextCompat.checkSelfPermission): all granted -> onGranted with
// the list, else onDenied with the ones not granted.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
