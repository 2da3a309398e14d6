/*
 * Helpers that reach into a Material BottomNavigationView's first child, its menu view, to adjust
 * item layout and to attach badge layouts at fixed item positions. Item 3 gets the message badge
 * and item 4 gets the personal layout. The menu therefore needs at least five items, or these
 * calls fail on a null item. The badge text doubles as stored state: the setter with a count
 * writes it, and getBottomNumberMessages reads it back.
 */
package cn.welbero.liangdibao.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;

import cn.welbero.liangdibao.R;

public class BottomNavigationViewHelper {
    /**
     * Turns shifting off on the menu view and then on each item, so items stop using the shifting
     * layout.
     */
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Looked up by its private field name through reflection. If the field does not exist,
            // labels are set to always show instead, and the item loop below never
            // runs.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // Re-applies each item's current checked state so its views refresh under the
                // non-shifting setting.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Tab index 3 (the fourth item) carries the message badge. A badge view is added to that item
     * only if none is attached yet.
     */
    public static Integer getBottomNumberMessages(Context mContext, BottomNavigationView navigation) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);

        BottomNavigationItemView complete = (BottomNavigationItemView) menuView.getChildAt(3);

        TextView message = complete.findViewById(R.id.new_bottomnavigation_complete_message);
        // Inflating with a null parent and attachToRoot false returns the layout root unattached.
        // It is therefore added to the item by hand before the TextView is looked up inside it.
        if (message == null) {
            View inflate2 = LayoutInflater.from(mContext).inflate(R.layout.item_bottomnavigation_new_xiaoxi, null, false);

            complete.addView(inflate2);
            message = inflate2.findViewById(R.id.new_bottomnavigation_complete_message);
        }
        // The text read comes from the attached badge, or a newly inflated one. Blank returns 0; any non-numeric
        // text makes Integer.valueOf throw NumberFormatException.
        if (message.getText().toString().trim().equals("")) {
            return 0;
        } else {
            return Integer.valueOf(message.getText().toString().trim());
        }


    }

    /**
     * Adds a newly inflated badge to item 3 on every call, without checking for one already there.
     * It then centres the badge and makes it visible, leaving its text as the layout provides it.
     */
    public static void setBottomNavigationViewText(Context mContext, BottomNavigationView navigation) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);

        BottomNavigationItemView complete = (BottomNavigationItemView) menuView.getChildAt(3);

        View inflate2 = LayoutInflater.from(mContext).inflate(R.layout.item_bottomnavigation_new_xiaoxi, null, false);

        complete.addView(inflate2);
        TextView message = inflate2.findViewById(R.id.new_bottomnavigation_complete_message);
        message.setGravity(Gravity.CENTER);
        message.setVisibility(View.VISIBLE);
    }

    public static void setPersonalInformationMenuNewBottomNavigationView(Context mContext, BottomNavigationView navigation, Activity mActivity) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);

        // Item 4 receives the personal layout; like the two-argument badge setter, each call adds
        // another copy.
        BottomNavigationItemView personal = (BottomNavigationItemView) menuView.getChildAt(4);
        View ppv = LayoutInflater.from(mContext).inflate(R.layout.item_bottomnavigation_new_personal, null, false);

        personal.addView(ppv);

        MMKV.mmkvWithID("measurement").decodeString("getNoAd_status", "");
        ImageView baoguang = ppv.findViewById(R.id.item_bottomnavigation_new_personal_view);
        // The layout's image view is hidden right after being added.
        baoguang.setVisibility(View.GONE);


    }

    /**
     * Shows count on the item-3 badge, first reusing an attached badge or creating one if none
     * exists.
     */
    public static void setBottomNavigationViewText(Context mContext, BottomNavigationView navigation, boolean add, String count) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);

        BottomNavigationItemView complete = (BottomNavigationItemView) menuView.getChildAt(3);
        TextView message = complete.findViewById(R.id.new_bottomnavigation_complete_message);
        if (message == null) {
            View inflate2 = LayoutInflater.from(mContext).inflate(R.layout.item_bottomnavigation_new_xiaoxi, null, false);

            complete.addView(inflate2);
            message = inflate2.findViewById(R.id.new_bottomnavigation_complete_message);
        }
        message.setGravity(Gravity.CENTER);
        message.setVisibility(View.GONE);

        // count is read only when add is true, so a null count is accepted with add false but
        // throws with add true. Examples: add=true with count "5" shows 5; count "0" hides the
        // badge; add=false hides it whatever count is. Hiding does not clear the text, so
        // getBottomNumberMessages keeps returning the last number shown.
        if (add && !count.equals("0")) {
            message.setVisibility(View.VISIBLE);
            message.setText(count);
        } else {
            message.setVisibility(View.GONE);
        }


    }
}
