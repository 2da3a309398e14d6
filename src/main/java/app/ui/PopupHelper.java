/*
 * Builds a PopupWindow through the nested PopupBuilder. The builder writes settings into a private
 * PopupHelper, build() creates the window, and the helper then shows or dismisses it. Only the
 * content view, the size and the outside-touch flag can be set through the builder; every other
 * field keeps its default.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {
    private Context context;
    private PopupWindow popupWindow;
    private int width;
    private int height;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;
    /**
     * -1 means no layout. The builder has no setter for this field, so setContentView must be
     * called before build, or inflating -1 fails.
     */
    private int layoutResId = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchListener;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;

    private PopupHelper(Context context) {
        this.context = context;
    }

    /**
     * Each option whose default is -1, false or null is applied only when it has been set;
     * clipping and touchable are applied every time.
     */
    private void applyOptions(PopupWindow popWindow) {
        // 其他一些初始化函数：
        popWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            popWindow.setOnDismissListener(dismissListener);
        }
        if (touchListener != null) {
            popWindow.setTouchInterceptor(touchListener);
        }
        popWindow.setTouchable(touchable);
    }

    /**
     * Size rule: if both width and height are nonzero the window gets that fixed size, otherwise
     * both dimensions are WRAP_CONTENT. Example: setSize(300, 0) ignores the 300, and width and
     * height are then overwritten with the measured content size.
     */
    private PopupWindow createPopupWindow() {
        //如果外面没有设置contentView，那么用户必须指定布局，内部会自动解析生成contentView
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // -1 leaves the platform's default animation in place.
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyOptions(popupWindow);
        popupWindow.setFocusable(focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);
        if (width == 0 || height == 0) {
            // Measures the content with no constraints to read its natural size.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下，计算宽高并赋值
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.update();
        return popupWindow;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing if build has not run, and returns this so calls can be chained.
     */
    public PopupHelper showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    public static class PopupBuilder {
        private PopupHelper helper;

        public PopupBuilder(Context context) {
            helper = new PopupHelper(context);
        }

        public PopupBuilder setContentView(View contentView) {
            helper.contentView = contentView;
            helper.layoutResId = -1;
            return this;
        }

        public PopupBuilder setSize(int width, int height) {
            helper.width = width;
            helper.height = height;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            // 设置点击窗口外边窗口消失
            helper.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Each call to build makes a new PopupWindow around the same content view and replaces the
         * helper's reference to the previous window.
         */
        public PopupHelper build() {
            helper.createPopupWindow();
            return helper;
        }
    }
}
