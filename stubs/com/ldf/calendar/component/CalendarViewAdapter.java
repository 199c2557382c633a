/*
 * Stand-in for the SuperCalendar library (com.ldf.calendar, a modified fork), which can't be had
 * here: written from the project's calls.
 */
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.Day;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of a MonthPager: page MonthPager.CURRENT_DAY_INDEX shows the selected day's month (or
 * week); each page before or after it is a month (or week) further. Three Calendar views are
 * reused in turn.
 */
public class CalendarViewAdapter extends PagerAdapter {
    private static CalendarDate sSelectedDate = new CalendarDate();

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.WEEK;
    private CalendarDate anchorDate;
    private int anchorPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private MonthPager pager;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayRenderer) {
        this.onSelectDateListener = onSelectDateListener;
        this.weekArrayType = weekArrayType;
        sSelectedDate = new CalendarDate();
        anchorDate = sSelectedDate;
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, dayRenderer, this::onDayClick));
        }
    }

    /** The selected day. */
    public static CalendarDate loadSelectedDate(CalendarAttr.CalendarType type) {
        return sSelectedDate;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public void switchToMonth() {
        anchorDate = seedAt(currentPosition);
        anchorPosition = currentPosition;
        calendarType = CalendarAttr.CalendarType.MONTH;
        refresh();
    }

    /** Week mode, showing the given row (0 = first week) of the month page in view. */
    public void switchToWeek(int rowIndex) {
        CalendarDate seed = seedAt(currentPosition);
        anchorDate = calendarType == CalendarAttr.CalendarType.MONTH
                ? Calendar.firstShown(seed.plusMonths(0), weekArrayType).plusDays(rowIndex * 7) : seed;
        anchorPosition = currentPosition;
        calendarType = CalendarAttr.CalendarType.WEEK;
        refresh();
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.saveMarkData(markData);
        refresh();
    }

    private CalendarDate seedAt(int position) {
        int offset = position - anchorPosition;
        return calendarType == CalendarAttr.CalendarType.MONTH ? anchorDate.plusMonths(offset) : anchorDate.plusDays(7 * offset);
    }

    private void onDayClick(Day day) {
        sSelectedDate = day.getDate();
        refresh();
        onSelectDateListener.onSelectDate(day.getDate());
        if (day.getState() == State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        }
    }

    private void refresh() {
        for (Calendar calendar : calendars) {
            if (calendar.getParent() != null) {
                show(calendar, (Integer) calendar.getTag());
            }
        }
        if (pager != null) {
            pager.requestLayout();
        }
    }

    private void show(Calendar calendar, int position) {
        calendar.setTag(position);
        calendar.show(seedAt(position), calendarType, weekArrayType, sSelectedDate, pager == null ? 0 : pager.getViewHeight());
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        pager = (MonthPager) container;
        Calendar calendar = calendars.get(position % calendars.size());
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        show(calendar, position);
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object == calendars.get(position % calendars.size()) && ((View) object).getTag() != null
                && (Integer) ((View) object).getTag() == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
