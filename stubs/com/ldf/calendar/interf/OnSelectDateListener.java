/*
 * Stand-in for the SuperCalendar library (com.ldf.calendar, a modified fork), which can't be had
 * here: written from the project's calls.
 */
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    /** A day of the month before (-1) or after (1) was tapped. */
    void onSelectOtherMonth(int offset);
}
