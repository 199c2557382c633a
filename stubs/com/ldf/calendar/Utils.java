/*
 * Stand-in for the SuperCalendar library (com.ldf.calendar, a modified fork), which can't be had
 * here: written from the project's calls.
 */
package com.ldf.calendar;

import android.content.Context;

import java.util.HashMap;

public class Utils {
    private static HashMap<String, String> markData = new HashMap<>();

    public static int dpi2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The marked days, keyed by CalendarDate.toString(). */
    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void saveMarkData(HashMap<String, String> data) {
        markData = data;
    }
}
