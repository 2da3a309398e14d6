// Stand-in for the CalendarView library under its obfuscated names (e.r.a.*, the library's own names),
// not served here; part of the calendar stand-in in com.othershe.calendarview.
// c.a_2 holds date helpers; c() is today as {year, month, day} (month from 1).
package e.r.a.c;

import java.util.Calendar;

public class a_2 {

    public static int[] c() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
