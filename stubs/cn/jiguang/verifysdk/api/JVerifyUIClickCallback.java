// Stand-in for JiGuang one-tap sign-in (cn.jiguang.verifysdk), not served here (carrier service).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
