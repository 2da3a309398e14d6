/*
 * Draws four equal-width text tabs and switches between the main pages. All bars share the static
 * selectedTab, which colours the chosen tab when a bar is built and again each time one is
 * attached to a window. shownViews holds the bars currently attached, and hide and show walk
 * through it. A tap calls openTab, which maps the tab constant to a page through pageOf, starts
 * that page and finishes the current activity. openTab does not change selectedTab itself.
 */
package cn.welbero.liangdibao.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.welbero.liangdibao.HomeMenuActivity;
import cn.welbero.liangdibao.Light.LightListPageActivity;
import cn.welbero.liangdibao.PersonalInformationMenuNewNewActivity;
import cn.welbero.liangdibao.ToolNewActivity;

/**
 * The bottom bar of the main pages: 首页, 工具, 轻活, 我的. Each page sets selectedTab to its own tab
 * before its layout is inflated; a tap on another tab opens that page in place of this one.
 * hide() and show() act on the bars on screen (the home map hides it in full screen).
 */
public class BottomView extends LinearLayout {

    public static final int TAB_HOME = 0;
    public static final int TAB_ME = 1;
    public static final int TAB_TOOLS = 2;
    public static final int TAB_LIGHT = 3;

    /**
     * TAB_TITLES and TAB_ORDER are read by slot. For example, slot 1 shows "工具" and opens
     * TAB_TOOLS, whose value is 2, so a slot's index and its constant can differ.
     */
    public static final String[] TAB_TITLES = {"首页", "工具", "轻活", "我的"};
    public static final int[] TAB_ORDER = {TAB_HOME, TAB_TOOLS, TAB_LIGHT, TAB_ME};

    public static final int COLOR_SELECTED = Color.parseColor("#1AAD19");
    public static final int COLOR_NORMAL = Color.parseColor("#AAAAAA");

    /**
     * The page on screen: TAB_HOME, TAB_ME, TAB_TOOLS or TAB_LIGHT.
     */
    public static int selectedTab = TAB_HOME;

    /**
     * Holds only attached bars: onAttachedToWindow adds each bar and onDetachedFromWindow removes
     * it.
     */
    public static List<BottomView> shownViews = new ArrayList<>();

    public List<TextView> tabViews = new ArrayList<>();

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < TAB_ORDER.length; i++) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setText(TAB_TITLES[i]);
            tab.setOnClickListener(new TabClickListener(this, TAB_ORDER[i]));
            // A width of 0 with weight 1 shares the bar's width equally among the four tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tab);
        }
        showSelected();
    }

    public void showSelected() {
        for (int i = 0; i < TAB_ORDER.length; i++) {
            // Compares the constant stored in each slot, not the slot index.
            boolean selected = TAB_ORDER[i] == selectedTab;
            tabViews.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tabViews.get(i).setSelected(selected);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shownViews.add(this);
        // Repaints here because selectedTab may have changed since this bar was built.
        showSelected();
    }

    @Override
    protected void onDetachedFromWindow() {
        shownViews.remove(this);
        super.onDetachedFromWindow();
    }

    public static void hide() {
        for (BottomView view : shownViews) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show() {
        for (BottomView view : shownViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static Class<?> pageOf(int tab) {
        switch (tab) {
            case TAB_TOOLS:
                return ToolNewActivity.class;
            case TAB_LIGHT:
                return LightListPageActivity.class;
            case TAB_ME:
                return PersonalInformationMenuNewNewActivity.class;
            default:
                // TAB_HOME and any unknown value fall back to the home page.
                return HomeMenuActivity.class;
        }
    }

    public void openTab(int tab) {
        if (tab == selectedTab) {
            return;
        }
        Activity activity = findActivity(getContext());
        Context context = getContext();
        Intent intent = new Intent(context, pageOf(tab));
        if (activity == null) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        activity.startActivity(intent);
        // A zero transition makes the switch look like a tab change, and finish removes the old
        // page so tab pages do not pile up on the back stack.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    public static Activity findActivity(Context context) {
        // Unwraps context wrappers until an Activity is found; reaching a base context that is not
        // a ContextWrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class TabClickListener implements OnClickListener {
        public BottomView bottomView;
        public int tab;

        public TabClickListener(BottomView bottomView, int tab) {
            this.bottomView = bottomView;
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            bottomView.openTab(tab);
        }
    }
}
