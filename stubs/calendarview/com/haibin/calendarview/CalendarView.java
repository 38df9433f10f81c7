// Stand-in for CalendarView (com.haibin.calendarview, not served by the registry): only what this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A month grid (a week-day row, then six weeks of day cells, Sunday first). Tapping a day selects
 * it; days found in the scheme map are drawn in their scheme colour with the scheme text. Selecting
 * calls OnCalendarSelectListener, showing another month calls OnMonthChangeListener.
 */
public class CalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnCalendarSelectListener {
        /** A day outside the allowed range was chosen (no range is set in this stand-in). */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final TextView[] mCells = new TextView[42];
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private int mShownYear;
    private int mShownMonth;
    private Calendar mSelected;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Builds one fixed grid that shows a single month and cannot be swiped. The month changes only
     * through the scroll and select methods, and it switches at once. The library's month view is
     * a swipeable pager that scrolls smoothly between months.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekRow = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(name);
            label.setTextColor(0xFF999999);
            weekRow.addView(label, new LayoutParams(0, dp(32), 1f));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object day = v.getTag();
                        if (day instanceof Integer) {
                            select(mShownYear, mShownMonth, (Integer) day, true);
                        }
                    }
                });
                mCells[week * 7 + i] = cell;
                row.addView(cell, new LayoutParams(0, dp(44), 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        mSelected = newCalendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        mShownYear = mSelected.getYear();
        mShownMonth = mSelected.getMonth();
        render();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Calendar newCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static int daysInMonth(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void render() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mShownYear, mShownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = daysInMonth(mShownYear, mShownMonth);
        String selectedKey = mSelected == null ? null : mSelected.toString();
        for (int i = 0; i < mCells.length; i++) {
            TextView cell = mCells[i];
            int day = i - offset + 1;
            // Cells before the first day and after the last day stay blank and cannot be tapped.
            // By default the library fills those cells with the neighbouring months' days, and
            // tapping one selects it and moves to that month.
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackground(null);
                cell.setClickable(false);
                continue;
            }
            cell.setTag(day);
            cell.setClickable(true);
            String key = newCalendar(mShownYear, mShownMonth, day).toString();
            Calendar scheme = mSchemes.get(key);
            boolean selected = key.equals(selectedKey);
            GradientDrawable background = null;
            if (scheme != null || selected) {
                background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(scheme != null ? scheme.getSchemeColor() : Color.TRANSPARENT);
                if (selected) {
                    background.setStroke(dp(1), 0xFF50BB79);
                }
            }
            cell.setBackground(background);
            String text = String.valueOf(day);
            if (scheme != null && scheme.getScheme() != null && scheme.getScheme().length() > 0) {
                SpannableString label = new SpannableString(text + "\n" + scheme.getScheme());
                label.setSpan(new RelativeSizeSpan(0.6f), text.length() + 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cell.setText(label);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setText(text);
                cell.setTextColor(0xFF333333);
            }
        }
    }

    private void showMonth(int year, int month) {
        boolean changed = year != mShownYear || month != mShownMonth;
        mShownYear = year;
        mShownMonth = month;
        render();
        if (changed && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(int year, int month, int day, boolean isClick) {
        mSelected = newCalendar(year, month, day);
        Calendar scheme = mSchemes.get(mSelected.toString());
        if (scheme != null) {
            mSelected.setScheme(scheme.getScheme());
            mSelected.setSchemeColor(scheme.getSchemeColor());
        }
        showMonth(year, month);
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, isClick);
        }
    }

    /** Shows the month {@code delta} months away and selects its first day (today in this month). */
    private void scrollMonths(int delta) {
        int index = mShownYear * 12 + (mShownMonth - 1) + delta;
        int year = index / 12;
        int month = index % 12 + 1;
        java.util.Calendar today = java.util.Calendar.getInstance();
        int day = 1;
        if (today.get(java.util.Calendar.YEAR) == year && today.get(java.util.Calendar.MONTH) + 1 == month) {
            day = today.get(java.util.Calendar.DAY_OF_MONTH);
        }
        select(year, month, day, false);
    }

    public void scrollToNext() {
        scrollMonths(1);
    }

    public void scrollToPre() {
        scrollMonths(-1);
    }

    public void scrollToCurrent() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        scrollToCalendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Shows the month of the given day and selects it. */
    public void scrollToCalendar(int year, int month, int day) {
        select(year, month, Math.max(1, Math.min(day, daysInMonth(year, month))), false);
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Marks days: keys are {@link Calendar#toString()} of the day, values carry scheme and colour. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            mSchemes.putAll(schemes);
        }
        render();
    }

    public void clearSchemeDate() {
        mSchemes.clear();
        render();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }
}
