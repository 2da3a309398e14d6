// Stand-in for JiGuang one-tap sign-in (cn.jiguang.verifysdk), not served here (carrier service).
// No carrier sign-in is reachable: init, pre-login and login each report a failure code to the
// app's listener on the main thread, and checkVerifyEnable answers false, so the app falls back to
// its SMS login.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static final int CODE_INIT_FAILED = 8004;
    public static final int CODE_PRELOGIN_FAILED = 7001;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final String NO_SERVICE = "no one-tap sign-in service on this device";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(CODE_INIT_FAILED, NO_SERVICE);
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void clearPreLoginCache() {
    }

    public static void preLogin(boolean isBrowserAllowed, Context context, int timeout, final PreLoginListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(CODE_PRELOGIN_FAILED, NO_SERVICE, null);
                }
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(CODE_LOGIN_FAILED, NO_SERVICE, "", null);
                }
            }
        });
    }

    /** No sign-in page is ever shown, so there is none to close. */
    public static void dismissLoginAuthActivity() {
    }
}
