// Stand-in for the CalendarView library under its obfuscated names (e.r.a.*, the library's own names),
// not served here; part of the calendar stand-in in com.othershe.calendarview.
// b.c_2 hears that the calendar paged to another month: a({year, month}).
package e.r.a.b;

public interface c_2 {
    void a(int[] date);
}
