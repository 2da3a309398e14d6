// Stand-in for the CalendarView library (com.othershe.calendarview), not served here; part of the
// calendar stand-in in com.othershe.calendarview.
// DateBean is a day of the calendar: its type (0 last month, 1 the shown month, 2 next month) and its
// date getSolar() = {year, month, day}.
package com.othershe.calendarview.bean;

public class DateBean {
    private final int type;
    private final int[] solar;

    public DateBean(int type, int[] solar) {
        this.type = type;
        this.solar = solar;
    }

    public int getType() {
        return type;
    }

    public int[] getSolar() {
        return solar;
    }
}
