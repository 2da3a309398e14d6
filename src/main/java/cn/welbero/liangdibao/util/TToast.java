/*
 * Shows short text toasts through one static Toast reference. With a context, each show builds a
 * fresh toast from the application context before setting duration and text. With a null context
 * it reuses the last one built, or shows nothing if none exists or reset has cleared it.
 */
package cn.welbero.liangdibao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public final class TToast {

    /**
     * Holds the most recently created toast, which is the fallback when show is given a null
     * context.
     */
    private static Toast sToast;

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        // Without a context no new toast can be made, so the previous one, possibly null, is
        // returned.
        if (context == null) {
            return sToast;
        }
        // The application context keeps the toast from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }

    /**
     * After reset, a show with a null context does nothing until a non-null context creates a new
     * toast.
     */
    public static void reset() {
        sToast = null;
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            // String.valueOf turns a null text into the word "null" instead of failing.
            toast.setText(String.valueOf(text));
            toast.show();
        }
    }

}
