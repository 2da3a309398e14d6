// Stand-in for the CalendarView library (com.othershe.calendarview), not served here.
// A month grid (weeks from Sunday) of day cells, each showing its day and the text given for that
// date. It holds: setSpecifyMap the texts by "year.month.day", setInitDate the month to show first
// ("year.month"), setSingleDate the chosen day ("year.month.day"), init builds the grid; lastMonth and
// nextMonth page to the month before and after and tell the pager listener; tapping a day chooses it and
// tells the choose listener.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private final Map<String, String> dayTexts = new HashMap<>();
    private int year;
    private int month;
    private int[] chosen;
    private OnPagerChangeListener pagerListener;
    private OnSingleChooseListener chooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int[] today = CalendarUtil.getCurrentDate();
        year = today[0];
        month = today[1];
        build();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        chooseListener = listener;
    }

    public CalendarView setSpecifyMap(Map<String, String> texts) {
        dayTexts.clear();
        if (texts != null) {
            dayTexts.putAll(texts);
        }
        return this;
    }

    public CalendarView setInitDate(String yearMonth) {
        String[] parts = yearMonth.split("\\.");
        year = Integer.parseInt(parts[0].trim());
        month = Integer.parseInt(parts[1].trim());
        return this;
    }

    public CalendarView setSingleDate(String yearMonthDay) {
        String[] parts = yearMonthDay.split("\\.");
        chosen = new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim())};
        return this;
    }

    public void init() {
        build();
    }

    /** The month before. */
    public void lastMonth() {
        page(-1);
    }

    /** The month after. */
    public void nextMonth() {
        page(1);
    }

    private void page(int step) {
        month += step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        build();
        if (pagerListener != null) {
            pagerListener.onPagerChanged(new int[]{year, month});
        }
    }

    private void build() {
        removeAllViews();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = ((lead + days + 6) / 7) * 7;
        LinearLayout row = null;
        for (int cell = 0; cell < cells; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // cells of one or two lines (a day and its total) align by their tops, as a grid's do
                row.setBaselineAligned(false);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            int day = cell - lead + 1;
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
            if (day >= 1 && day <= days) {
                bindDay(view, day);
            }
            row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void bindDay(TextView view, int day) {
        final int[] date = {year, month, day};
        String text = dayTexts.get(year + "." + month + "." + day);
        view.setText(text == null ? String.valueOf(day) : day + "\n" + text);
        boolean isChosen = chosen != null && chosen[0] == year && chosen[1] == month && chosen[2] == day;
        view.setTextColor(isChosen ? Color.WHITE : Color.BLACK);
        view.setBackgroundColor(isChosen ? Color.rgb(76, 175, 80) : Color.TRANSPARENT);
        view.setOnClickListener(new DayClickListener(date));
    }

    private class DayClickListener implements View.OnClickListener {
        private final int[] date;

        DayClickListener(int[] date) {
            this.date = date;
        }

        @Override
        public void onClick(View view) {
            chosen = date;
            build();
            if (chooseListener != null) {
                chooseListener.onSingleChoose(view, new DateBean(1, date));
            }
        }
    }
}
