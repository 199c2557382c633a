/*
 * Stand-in for the SuperCalendar library (com.ldf.calendar, a modified fork), which can't be had
 * here: written from the project's calls.
 */
package com.ldf.calendar.interf;

import com.ldf.calendar.view.Day;

/** Draws one day cell; copy makes a renderer for another cell. */
public interface IDayRenderer {
    void setDay(Day day);

    void refreshContent();

    IDayRenderer copy();
}
