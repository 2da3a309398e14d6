// Stand-in for the CalendarView library (com.othershe.calendarview), not served here; part of the
// calendar stand-in in com.othershe.calendarview.
// OnSingleChooseListener hears that a day was chosen: onSingleChoose(the day's view, the day).
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
