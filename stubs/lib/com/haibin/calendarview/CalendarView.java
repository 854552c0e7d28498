// Stand-in for the calendar-view library's CalendarView: a month of days built in code, with
// month paging; a tapped day is selected and reported, and the initial day (today) is reported
// once when the date listener is set.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends FrameLayout {
    private final TextView title;
    private final LinearLayout grid;
    private int year;
    private int month;
    private Calendar selected;
    private OnDateSelectedListener dateListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * attrs go only to FrameLayout; the library reads its calendar attributes, such as selection
     * colours, which this stub ignores.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = new Calendar(year, month, now.get(java.util.Calendar.DAY_OF_MONTH));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This title and arrow row is drawn by the stub itself; the library's view has no such
        // header and pages months by swiping.
        LinearLayout header = new LinearLayout(context);
        header.addView(cell("<", v -> moveMonth(-1)));
        title = cell("", null);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(title);
        header.addView(cell(">", v -> moveMonth(1)));
        root.addView(header);
        LinearLayout week = new LinearLayout(context);
        for (char c : "日一二三四五六".toCharArray()) {
            week.addView(cell(String.valueOf(c), null));
        }
        root.addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid);
        addView(root);
        showMonth();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (dateListener != null) {
                    dateListener.onDateSelected(selected, false);
                }
            });
        }
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    private TextView cell(String text, OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (click != null) {
            tv.setOnClickListener(click);
        }
        return tv;
    }

    private void showMonth() {
        title.setText(year + "年" + month + "月");
        grid.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            final int day = i - offset + 1;
            // Days of neighbouring months are left blank here, while the library by default shows
            // them in a dimmer colour.
            if (day < 1 || day > days) {
                row.addView(cell("", null));
                continue;
            }
            TextView tv = cell(String.valueOf(day), v -> select(day));
            if (selected.getYear() == year && selected.getMonth() == month && selected.getDay() == day) {
                tv.setBackgroundColor(Color.RED);
                tv.setTextColor(Color.WHITE);
            }
            row.addView(tv);
        }
    }

    private void select(int day) {
        selected = new Calendar(year, month, day);
        showMonth();
        if (dateListener != null) {
            dateListener.onDateSelected(selected, true);
        }
    }

    private void moveMonth(int delta) {
        int oldYear = year;
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        showMonth();
        if (year != oldYear && yearListener != null) {
            yearListener.onYearChange(year);
        }
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }
}
