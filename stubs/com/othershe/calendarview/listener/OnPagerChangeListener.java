// Stand-in for the CalendarView library (com.othershe.calendarview), not served here; part of the
// calendar stand-in in com.othershe.calendarview.
// OnPagerChangeListener hears that the calendar paged to another month: onPagerChanged({year, month}).
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
