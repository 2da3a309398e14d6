/*
 * Builds Android dialogs from a layout resource and returns the inflated root view, so the caller
 * can find and wire up its children. Each show method inflates the layout and creates a new
 * Dialog. It then sets the cancel rules and the window size and gravity. The new dialog is stored
 * in the shared dialog field, replacing any earlier one, so dismissDialog and dismiss close only
 * the latest dialog. The context must be an Activity, because every builder casts it to check
 * isFinishing. The short methods at the end only forward to the builders above.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welbero.liangdibao.R;

import org.greenrobot.eventbus.EventBus;

public class DialogHelper {

    /**
     * Must be an Activity whenever a show method runs; it is both the inflater source and the
     * Dialog's context.
     */
    public Context context;
    /**
     * The most recently built dialog. It is null until a show method runs, so calling
     * dismissDialog before then throws NullPointerException.
     */
    public Dialog dialog;


    public DialogHelper(Context context) {
        this.context = context;
    }


    /**
     * 宽高自适应内容，不可取消，按返回键时发送 signBack
     */
    public View showWrapContentDialog(int i, int i3) {
        // Inflating with a null parent and attachToRoot false returns the layout's own root, which
        // setContentView then puts in the dialog window. i is the layout resource and i3 the
        // window gravity, for example Gravity.BOTTOM to sit at the screen bottom.
        View inflate = LayoutInflater.from(context).inflate(i, null, false);
        dialog = new Dialog(context);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        // Changes to these params take effect through the setAttributes call below.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = i3;
        dialogWindow.setAttributes(lp);
        // The show is skipped while the Activity is finishing, so no window is attached to an
        // Activity that is going away. The view is still returned and the dialog field is still
        // set, so the caller's wiring runs either way.
        if (!((Activity)context).isFinishing()){
            dialog.show();

        }
        // Returning true consumes the back key, so it never closes the dialog. "signBack" is
        // passed to EventBus.getDefault().post instead.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键
                    EventBus.getDefault().post("signBack");
                    return true;
                }
                return false;
            }
        });
        return inflate;
    }

    /**
     * 全屏展示
     *
     * @param layoutId    布局文件
     * @param styleId     主题
     * @param gravity     位置
     */
    public View showFullScreenDialog(int layoutId, int styleId, int gravity) {
        View inflate = LayoutInflater.from(context).inflate(layoutId, null, false);
        // styleId is used twice: as the Dialog theme here and as the window animation style below,
        // so one style resource supplies both.
        dialog = new Dialog(context, styleId);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(styleId);
        lp.gravity = gravity;
        // With width and height MATCH_PARENT the window spans the screen, so the layout itself
        // decides where its content sits.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        if (!((Activity)context).isFinishing()){
            dialog.show();

        }
        // The flag is read at call time, so setShowCloseButton(true) must come before this method.
        // The layout must then contain R.id.iv_close, otherwise findViewById returns null and
        // setOnClickListener throws.
        if (showCloseButton) {
            inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
        }
        return inflate;
    }

    /**
     * Defaults to false and is never reset by this class. Once set, it applies to every later
     * showFullScreenDialog and showFullScreenTextDialog call on the same helper.
     */
    public boolean showCloseButton = false;
    public void setShowCloseButton(boolean b) {
        this.showCloseButton = b;
    }

    /**
     * 全屏展示，可选设置文字
     */

    public View showFullScreenTextDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        View inflate = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog = new Dialog(context, styleId);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(styleId);
        lp.gravity = gravity;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        if (!((Activity)context).isFinishing()){
            dialog.show();
        }
        // showTextId is a string resource id, not text. With showText true the layout must contain
        // R.id.tv_show_text; with false the id is never applied, as in IdentityDialog's call.
        if (showText) {
            TextView textView = inflate.findViewById(R.id.tv_show_text);
            textView.setText(showTextId);
        }
        if (showCloseButton) {
            inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
        }

        return inflate;
    }


    /**
     * 全屏展示，text 和 showText 参数未被使用
     */
    public View showAnimatedDialog(int layoutId, int styleId, int gravity, String text, boolean showText) {
        // Gives the same full-screen window as showFullScreenTextDialog, but sets no text and
        // wires no close button.
        View inflate = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog = new Dialog(context, styleId);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(styleId);
        lp.gravity = gravity;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        if (!((Activity)context).isFinishing()){
            dialog.show();
        }
        return inflate;
    }

    /**
     * 宽度适配手机
     */
    public View showFullWidthDialog(int layoutId, int gravity) {
        // Width MATCH_PARENT and height WRAP_CONTENT give a strip across the screen as tall as its
        // content. Gravity places it, for example Gravity.BOTTOM for a bottom sheet.
        View inflate = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog = new Dialog(context);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
       if (!((Activity)context).isFinishing()){
           dialog.show();

       }
        // Same back-key handling as showWrapContentDialog: the key is consumed and "signBack" is
        // posted to EventBus, so the dialog stays open unless something else closes it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键
                    EventBus.getDefault().post("signBack");
                    return true;
                }
                return false;
            }
        });
        return inflate;
    }

    /**
     * 卡片样式的弹出框，宽度为屏幕宽度减60
     *
     * @param width   屏幕的宽度
     * @param visible 是否可点击外部取消/按返回键取消
     */
    public View showCardDialog(int layout, int width, boolean visible) {
        // layout is a layout resource; width is taken as the screen width in pixels.
        View view = LayoutInflater.from(context).inflate(layout, null, false);

        dialog = new Dialog(context);
        dialog.setContentView(view);
        // visible drives both flags. A cancelable card closes on an outside touch or the back key;
        // a non-cancelable card closes on neither.
        dialog.setCanceledOnTouchOutside(visible);
        dialog.setCancelable(visible);

        Window window = dialog.getWindow();
        // Only this builder null-checks the window. If the window is null, the card shows with the
        // default size and background.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置弹框背景透明

            WindowManager.LayoutParams params = window.getAttributes();
            // The card is 60 pixels narrower than the given width, 30 on each side once centered:
            // a width of 1080 gives 1020. The 60 is in pixels, not dp.
            params.width = width - 60;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        if (!((Activity)context).isFinishing()) {
            dialog.show();
        }
        return view;
    }


    /**
     * 宽高自适应内容，并且可设置点击外部是否取消/按返回键是否取消
     */
    public View showConfigurableDialog(int layoutId, int gravity, boolean outCancle, boolean keycancle) {
        View inflate = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog = new Dialog(context);
        dialog.setContentView(inflate);
        // outCancle lets an outside touch close the dialog and keycancle lets the back key close
        // it. No key listener is added here, so back does not post "signBack".
        dialog.setCanceledOnTouchOutside(outCancle);
        dialog.setCancelable(keycancle);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        dialogWindow.setAttributes(lp);
        if (!((Activity)context).isFinishing()){
            dialog.show();
        }
        return inflate;
    }

    /**
     * 关闭弹出框
     */
    public void dismissDialog() {
        // Closes only the dialog held in the dialog field, which is the last one built; earlier
        // dialogs from this helper stay open.
        dialog.dismiss();
    }

    /*
     * The names below are the ones the screens call. Each opens one of the dialogs above, chosen
     * by its arguments: (layout, style, gravity, textId, showText) is the full-screen text dialog,
     * (layout, gravity, outCancel, keyCancel) the configurable one, (layout, gravity) the
     * wrap-content one, (layout, style, gravity) the full-screen one, (layout, width, cancelable)
     * the card.
     */

    public View showMessageDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View showDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View createDialogView(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View showMatchWidthDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View showStyledDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View setCustomLayout(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View createDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View createAnimatedDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View createStyledDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    /**
     * This five-argument overload goes to showFullScreenTextDialog, so it opens a full-screen
     * window, not the card from the three-argument showCardDialog.
     */
    public View showCardDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    /**
     * The int overload opens the full-screen text dialog and sets the text when showText is true,
     * unlike the String overload above.
     */
    public View showAnimatedDialog(int layoutId, int styleId, int gravity, int showTextId, boolean showText) {
        return showFullScreenTextDialog(layoutId, styleId, gravity, showTextId, showText);
    }

    public View showDialog(int layoutId, int gravity, boolean outCancle, boolean keycancle) {
        return showConfigurableDialog(layoutId, gravity, outCancle, keycancle);
    }

    public View createDialog(int layoutId, int gravity, boolean outCancle, boolean keycancle) {
        return showConfigurableDialog(layoutId, gravity, outCancle, keycancle);
    }

    public View showCancelableDialog(int layoutId, int gravity, boolean outCancle, boolean keycancle) {
        return showConfigurableDialog(layoutId, gravity, outCancle, keycancle);
    }

    public View showFullDialog(int layoutId, int gravity, boolean outCancle, boolean keycancle) {
        return showConfigurableDialog(layoutId, gravity, outCancle, keycancle);
    }

    public View showPopupDialog(int layoutId, int gravity, boolean outCancle, boolean keycancle) {
        return showConfigurableDialog(layoutId, gravity, outCancle, keycancle);
    }

    public View showWrapDialog(int layoutId, int gravity) {
        return showWrapContentDialog(layoutId, gravity);
    }

    /**
     * showDialog(layout, gravity) resolves here and gives the wrap-content dialog that consumes
     * the back key. Adding two booleans selects the configurable one, which has no key listener.
     */
    public View showDialog(int layoutId, int gravity) {
        return showWrapContentDialog(layoutId, gravity);
    }

    /**
     * Despite its name, this three-argument overload opens the full-screen dialog from
     * showFullScreenDialog, not the full-width strip of the two-argument showFullWidthDialog.
     */
    public View showFullWidthDialog(int layoutId, int styleId, int gravity) {
        return showFullScreenDialog(layoutId, styleId, gravity);
    }

    /**
     * These two aliases and the three-argument showCardDialog are the only routes to the card
     * builder. width is the full screen width, and the builder subtracts 60 from it.
     */
    public View showWidthDialog(int layout, int width, boolean visible) {
        return showCardDialog(layout, width, visible);
    }

    public View showDialogWithWidth(int layout, int width, boolean visible) {
        return showCardDialog(layout, width, visible);
    }

    /**
     * 关闭弹出框
     */
    public void dismiss() {
        // Same as dismissDialog, so it also throws if no dialog has been built yet.
        dismissDialog();
    }
}
