/*
 * Sets the look of the status bar and navigation bar for one Activity by changing its Window
 * flags, bar colors and decor view system UI visibility bits. Instance methods act on the stored
 * activity field. Some overloads replace that field before acting. Many public entry points simply
 * run setWhiteStatusBar. Methods that assign the visibility value outright discard bits set by
 * earlier calls, while setLightStatusBar, setStatusBarColor2 and setNavigationBarColor2 OR bits
 * onto the current value, so call order decides the final state. The static helpers take their
 * Activity or Context as a parameter and ignore the field.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Styles the status bar and navigation bar of one Activity. Every screen creates one right after
 * setContentView (or around it) and calls one of the set methods.
 */
public class StatusBarHelper {

    /**
     * Target window for every instance method; apply(Activity), setStatusBar(Activity) and
     * setDarkTransparentStatusBar swap it, so later calls with no argument act on the new
     * Activity.
     */
    public Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the status bar height in pixels, or 0 if any reflective or resource step fails.
     */
    public static int getStatusBarHeight(Context mContext) {
        int statusHeight = 0;
        try {
            // The field value read from this instance is a resource id, which is turned into an
            // int through toString and parseInt before the dimension lookup.
            Object obj = Class.forName("com.android.internal.R$dimen").newInstance();
            Field declaredField = Class.forName("com.android.internal.R$dimen").getField("status_bar_height");
            //根据反射去获取status_bar_height对应的整数，然后将status_bar_height作为在resource中的索引得到相应resource中状态栏高度的尺寸（px）
            statusHeight = mContext.getResources().getDimensionPixelSize(Integer.parseInt(declaredField.get(obj).toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback for when the reflective path threw or produced a height of 0.
        if (statusHeight == 0) {
            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the name is unknown, and the method then returns 0.
            if (resourceId > 0) {
                statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusHeight;
    }

    /**
     * Dark status bar icons when light is true (for light backgrounds), white icons otherwise.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write keeps unrelated bits, so layout flags added by setStatusBarColor2
        // survive a toggle.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 白色状态栏，深色图标，内容在状态栏下方
     */
    public void setWhiteStatusBar() {
        Window window = activity.getWindow();
        // Clearing FLAG_FULLSCREEN undoes hideStatusBar, and clearing the translucent flag lets
        // the white color set below show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // Plain assignment replaces the whole visibility value, dropping LAYOUT_FULLSCREEN, so
        // content is laid out below the bar again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * setWhite, both apply methods, both setStatusBar methods, restore and the two applyXxxContent
     * methods all produce this same white-bar state.
     */
    public void setWhite() {
        setWhiteStatusBar();
    }

    public void apply() {
        setWhiteStatusBar();
    }

    public void apply(Activity activity) {
        this.activity = activity;
        setWhiteStatusBar();
    }

    public void setStatusBar() {
        setWhiteStatusBar();
    }

    public void setStatusBar(Activity activity) {
        this.activity = activity;
        setWhiteStatusBar();
    }

    /**
     * 退出全屏（视频播放结束）后恢复白色状态栏
     */
    public void restore() {
        setWhiteStatusBar();
    }

    /**
     * 设置状态栏之前调用（setContentView 之前）
     */
    public void applyBeforeContent() {
        setWhiteStatusBar();
    }

    /**
     * 设置状态栏之后调用（setContentView 之后）
     */
    public void applyAfterContent() {
        setWhiteStatusBar();
    }

    /**
     * 透明状态栏，内容延伸到状态栏下，白色图标（全屏地图）
     */
    public void setTransparentStatusBar() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Layout flags let content draw under the transparent bar; without the LIGHT bit the icons
        // stay white.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下，深色图标
     */
    public void setDarkTransparentStatusBar(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Same layout as setTransparentStatusBar, plus the LIGHT bit for dark icons.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 全屏：隐藏状态栏
     */
    public void hideStatusBar() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the bar with both the window flag and the visibility flag; setWhiteStatusBar
        // clears both again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 状态栏颜色，内容延伸到状态栏下（首页地图）
     */
    public void setStatusBarColor2(int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decorView = window.getDecorView();
        // OR keeps bits already set, such as a light-icon bit, while adding the under-bar layout.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 导航栏颜色，如 "#ffffff"；白色导航栏用深色按钮
     */
    public void setNavigationBarColor2(String color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse; "#ffffff"
        // gives 0xFFFFFFFF, which equals Color.WHITE.
        int navigationColor = Color.parseColor(color);
        window.setNavigationBarColor(navigationColor);
        // Exact match only: "#fefefe" is not white, so it gets no light-button bit. Nothing here
        // clears an earlier one.
        if (navigationColor == Color.WHITE) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * 字体大小不跟随系统设置：fontScale 恢复为 1
     */
    public void resetDisplayMetrics() {
        Resources resources = activity.getResources();
        // Works on a copy so the live Configuration is changed only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // Skips the update when the scale is already 1.0; a system scale of 1.3, for example, is
        // reset to 1.0.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }
}
