// Stand-in for the CalendarView library under its obfuscated names (e.r.a.*, the library's own names),
// not served here; part of the calendar stand-in in com.othershe.calendarview.
// a.b_2 is a day of the calendar: its type (0 last month, 1 the shown month, 2 next month) and its
// date c() = {year, month, day}.
package e.r.a.a;

public class b_2 {
    private final int type;
    private final int[] solar;

    public b_2(int type, int[] solar) {
        this.type = type;
        this.solar = solar;
    }

    public int getType() {
        return type;
    }

    public int[] c() {
        return solar;
    }
}
