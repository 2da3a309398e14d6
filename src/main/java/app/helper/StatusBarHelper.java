package app.helper;

import android.content.Context;

import java.lang.reflect.Field;

public class StatusBarHelper {
    /**
     * Returns the status bar height in pixels, or 0 if any reflective or resource step fails.
     */
    public int getStatusBarHeight(Context mContext) {
        int statusHeight = 0;
        try {
            Object obj = Class.forName("com.android.internal.R$dimen").newInstance();
            Field declaredField = Class.forName("com.android.internal.R$dimen").getField("status_bar_height");
            //根据反射去获取status_bar_height对应的整数，然后将status_bar_height作为在resource中的索引得到相应resource中状态栏高度的尺寸（px）
            statusHeight = mContext.getResources().getDimensionPixelSize(Integer.parseInt(declaredField.get(obj).toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;
    }
}
