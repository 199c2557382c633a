/*
 * Stand-in for the SuperCalendar library (com.ldf.calendar, a modified fork), which can't be had
 * here: written from the project's calls.
 */
package com.ldf.calendar.component;

public class CalendarAttr {

    /** The first day of the week. */
    public enum WeekArrayType {
        Sunday, Monday
    }

    /** A page shows a whole month or one week. */
    public enum CalendarType {
        WEEK, MONTH
    }
}
