// Stand-in for the CalendarView library (com.othershe.calendarview), not served here; part of the
// calendar stand-in in com.othershe.calendarview.
// CalendarUtil holds date helpers; getCurrentDate() is today as {year, month, day} (month from 1).
package com.othershe.calendarview.utils;

import java.util.Calendar;

public class CalendarUtil {

    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
