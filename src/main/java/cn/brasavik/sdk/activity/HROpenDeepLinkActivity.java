/*
 * Opens a deep link in another app and reports through OpenDeepLinkUtil whether the jump worked,
 * then closes itself. Callers start it with startOpenDeepLinkActivity, which passes the link as an
 * extra, and onCreate parses and launches it for a result. The outcome is held in a nullable
 * Boolean that stays null until it is decided. It is reported only while this activity is in the
 * foreground, so onPause, onResume and the delayed cancel check share the background flag to
 * settle when and what to report.
 */
package cn.brasavik.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import cn.brasavik.sdk.core.utils.ClickHandler;
import cn.brasavik.sdk.core.utils.LogUtil;
import cn.brasavik.sdk.core.utils.OpenDeepLinkUtil;
import cn.brasavik.sdk.core.utils.PackConfigUtil;
import cn.brasavik.sdk.core.utils.SdkHandler;

public class HROpenDeepLinkActivity extends Activity {
    public static final int REQUEST_CODE_DEEP_LINK = 10010;
    public static final String KEY_DEEP_LINK = "deep_link";
    private static final String TAG = HROpenDeepLinkActivity.class.getSimpleName();
    /**
     * Null means no outcome yet; notifyJumpDeepLinkRes reports and finishes only once this holds
     * true or false.
     */
    private Boolean openDeepLinkRes;
    /**
     * Set in onPause and cleared in onResume; it is both the success signal for a canceled result
     * and the gate that defers reporting.
     */
    private boolean isBackground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //状态栏颜色
                int statusBarColor = Color.TRANSPARENT;
                getWindow().setStatusBarColor(statusBarColor);
            }
            Intent intent = getIntent();
            String deepLink = intent.getStringExtra(KEY_DEEP_LINK);
            jumpDeepLink(deepLink);
        } catch (Throwable throwable) {
            finish();
            throwable.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEEP_LINK) {
            try {
                // A canceled result alone does not show whether another app opened, so after 100
                // ms the background flag decides. If onPause ran in between, the jump counts as
                // success (true); otherwise it is reported as false at once.
                if (resultCode == RESULT_CANCELED) {//结果为取消时，延迟100ms再按是否进入后台判断
                    SdkHandler.getInstance().postDelay(() -> {
                        resolveDeepLinkResult();
                    }, 100);
                } else {
                    openDeepLinkRes = true;
                    notifyJumpDeepLinkRes();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                finish();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            isBackground = false;
            // Delivers an outcome decided while backgrounded, e.g. a cancel resolved to true while
            // the other app was shown is reported here when the user returns.
            notifyJumpDeepLinkRes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resolveDeepLinkResult() {
        openDeepLinkRes = isBackground;
        notifyJumpDeepLinkRes();
    }

    private void jumpDeepLink(String deepLink) {
        try {
            Intent intent = Intent.parseUri(deepLink, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves the URI and the browsable category as the
            // only way the target is resolved.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (null != PackConfigUtil.flagBeanList) {
                ClickHandler.handleDeepLinkIntent(deepLink, intent);
            }
            startActivityForResult(intent, REQUEST_CODE_DEEP_LINK);
        } catch (Throwable t) {
            LogUtil.d(TAG, "jumpDeepLink error");
            t.printStackTrace();
            // Parse or launch failures, including a missing or unresolvable link, are reported as
            // false right away.
            OpenDeepLinkUtil.notifyJumpDeepLinkRes(false);
            finish();
        }
    }

    private void notifyJumpDeepLinkRes() {
        try {
            // Deferred while in the background; onResume calls this again.
            if (isBackground) {
                return;
            }
            if (openDeepLinkRes != null) {
                LogUtil.d(TAG, "notifyJumpDeepLinkRes:" + openDeepLinkRes);
                OpenDeepLinkUtil.notifyJumpDeepLinkRes(openDeepLinkRes);
                finish();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void startOpenDeepLinkActivity(Context context, String deepLink) {
        try {
            Intent intent = new Intent(context, HROpenDeepLinkActivity.class);
            // Starting an activity from a context that is not an Activity needs a new task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(KEY_DEEP_LINK, deepLink);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
