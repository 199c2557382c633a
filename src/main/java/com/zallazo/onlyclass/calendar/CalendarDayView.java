/*
 * Custom day cell for the ldf calendar that, on each refresh, sets the date label, the selected
 * background and text colour, and a per-day marker before DayView finishes its own refresh. Marker
 * data comes from Utils.loadMarkData, a map keyed by the CalendarDate string form. copy gives the
 * calendar a new, independent cell built from the same context and layout.
 */
package com.zallazo.onlyclass.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;
import com.zallazo.onlyclass.R;

public class CalendarDayView extends DayView {
    /**
     * Built once per instance, so a cell compares dates against the value it held when it was
     * constructed.
     */
    private final CalendarDate today = new CalendarDate();

    private TextView dateTv;
    private ImageView marker;

    private View selectedBackground;
    private View todayBackground;

    public CalendarDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = findViewById(R.id.date);
        marker = findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
        todayBackground = findViewById(R.id.today_background);
    }

    @Override
    public void refreshContent() {
        //今天背景和对号独立出来
        renderToday(day.getDate());
        //选中状态背景独立出来
        renderSelect(day.getState());
        //标记独立渲染 用来解决点击某天有标记数据的时候 标记背景闪烁的问题
        renderMarker(day.getDate(), day.getState());
        super.refreshContent();
    }

    private void renderMarker(CalendarDate date, State state) {
        // A date with no map entry hides the marker, and a selected date hides it too. Otherwise a
        // value of "0" enables the marker and any other value disables it, so the enabled state
        // carries the two looks.
        if (Utils.loadMarkData().containsKey(date.toString())) {
            if (state == State.SELECT) {
                marker.setVisibility(GONE);
            } else {
                marker.setVisibility(VISIBLE);
                if (Utils.loadMarkData().get(date.toString()).equals("0")) {
                    marker.setEnabled(true);
                } else {
                    marker.setEnabled(false);
                }
            }
        } else {
            marker.setVisibility(GONE);
        }
    }

    private void renderSelect(State state) {
        if (state == State.SELECT) {
            selectedBackground.setVisibility(VISIBLE);
            dateTv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            if (state == State.NEXT_MONTH || state == State.PAST_MONTH) {
                selectedBackground.setVisibility(GONE);
                dateTv.setTextColor(Color.parseColor("#9EA8B1"));
            } else {
                selectedBackground.setVisibility(GONE);
                dateTv.setTextColor(Color.parseColor("#9EA8B1"));
            }
        }
    }

    private void renderToday(CalendarDate date) {
        if (date != null) {
            if (date.equals(today)) {
                // Today shows 今 on its own background instead of a number.
                dateTv.setText("今");
                dateTv.setBackgroundResource(R.drawable.today_background);
                todayBackground.setVisibility(GONE);
            } else {
                // The first of a month shows the month instead of the day; for example, month 3
                // gives "3月". Other days show the day number, and setBackgroundResource(0) clears
                // a today background left from an earlier refresh.
                if(date.day == 1){
                    dateTv.setText(date.month+"月");
                }else{
                    dateTv.setText(date.day + "");
                }
                dateTv.setBackgroundResource(0);
                todayBackground.setVisibility(GONE);
            }
        }
    }

    @Override
    public IDayRenderer copy() {
        // A fresh view gets its own child views and its own today value rather than sharing this
        // one's.
        return new CalendarDayView(context, layoutResource);
    }
}
