// Stand-in for the CalendarView library under its obfuscated names (e.r.a.*, the library's own names),
// not served here; part of the calendar stand-in in com.othershe.calendarview.
// b.d_2 hears that a day was chosen: a(the day's view, the day).
package e.r.a.b;

import android.view.View;

import e.r.a.a.b_2;

public interface d_2 {
    void a(View view, b_2 date);
}
