/*
 * Stand-in for the SuperCalendar library (com.ldf.calendar, a modified fork), which can't be had
 * here: written from the project's calls.
 */
package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the calendar: a month (six weeks from the week holding its first day) or a single
 * week, drawn by copies of the day renderer.
 */
public class Calendar extends LinearLayout {
    public interface OnDayClickListener {
        void onDayClick(Day day);
    }

    private final IDayRenderer renderer;
    private final OnDayClickListener dayClickListener;
    private final List<IDayRenderer> cells = new ArrayList<>();
    private CalendarDate seedDate = new CalendarDate();
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.MONTH;

    public Calendar(Context context, IDayRenderer renderer, OnDayClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.renderer = renderer;
        this.dayClickListener = listener;
    }

    public CalendarDate getSeedDate(CalendarAttr.CalendarType type) {
        return seedDate;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    /** The first date shown: the week start on or before the seed (month pages: its first day). */
    public static CalendarDate firstShown(CalendarDate seed, CalendarAttr.WeekArrayType weekType) {
        int dayOfWeek = seed.toCalendar().get(java.util.Calendar.DAY_OF_WEEK);
        int offset = weekType == CalendarAttr.WeekArrayType.Monday ? (dayOfWeek + 5) % 7 : dayOfWeek - 1;
        return seed.plusDays(-offset);
    }

    public void show(CalendarDate seed, CalendarAttr.CalendarType type, CalendarAttr.WeekArrayType weekType,
              CalendarDate selected, int cellHeight) {
        seedDate = seed;
        calendarType = type;
        removeAllViews();
        cells.clear();
        int rows = type == CalendarAttr.CalendarType.MONTH ? 6 : 1;
        CalendarDate first = firstShown(type == CalendarAttr.CalendarType.MONTH ? seed.plusMonths(0) : seed, weekType);
        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(getContext());
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
            for (int column = 0; column < 7; column++) {
                CalendarDate date = first.plusDays(row * 7 + column);
                State state = date.equals(selected) ? State.SELECT
                        : type == CalendarAttr.CalendarType.WEEK ? State.CURRENT_MONTH
                        : monthIndex(date) < monthIndex(seed) ? State.PAST_MONTH
                        : monthIndex(date) > monthIndex(seed) ? State.NEXT_MONTH : State.CURRENT_MONTH;
                Day day = new Day(date, state);
                IDayRenderer cell = renderer.copy();
                cell.setDay(day);
                cell.refreshContent();
                View cellView = (View) cell;
                cellView.setOnClickListener(v -> dayClickListener.onDayClick(day));
                line.addView(cellView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                cells.add(cell);
            }
        }
    }

    private static int monthIndex(CalendarDate date) {
        return date.year * 12 + date.month;
    }

    /** The cell of a date on this page, or null. */
    public View getDayView(CalendarDate date) {
        for (IDayRenderer cell : cells) {
            if (((DayView) cell).day.getDate().equals(date)) {
                return (View) cell;
            }
        }
        return null;
    }
}
