// Stand-in for JiGuang's data-collection consent switch (cn.jiguang.api.utils.JCollectionAuth), not
// served here. It keeps the consent; with no push or sign-in service here, nothing is collected.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static volatile boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
