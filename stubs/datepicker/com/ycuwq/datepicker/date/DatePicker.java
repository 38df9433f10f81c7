// Stand-in for DatePicker (com.ycuwq.datepicker, not served by the registry): only what this app calls.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month (1-12) and day wheels, kept between minDate and maxDate (epoch ms). Picking on a
 * wheel calls OnDateSelectedListener with the new date.
 */
public class DatePicker extends LinearLayout {
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    private boolean mCyclic;
    private OnDateSelectedListener mListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearPicker = addWheel(context, "%d年");
        mMonthPicker = addWheel(context, "%02d月");
        mDayPicker = addWheel(context, "%02d日");
        mMin.clear();
        mMin.set(1900, Calendar.JANUARY, 1);
        mMax.clear();
        mMax.set(2100, Calendar.DECEMBER, 31);
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDate(getYear(), getMonth(), getDay());
                if (mListener != null) {
                    mListener.onDateSelected(getYear(), getMonth(), getDay());
                }
            }
        };
        mYearPicker.setOnValueChangedListener(onChange);
        mMonthPicker.setOnValueChangedListener(onChange);
        mDayPicker.setOnValueChangedListener(onChange);
    }

    private NumberPicker addWheel(Context context, final String format) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, format, value);
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private static int field(Calendar c, int field) {
        return field == Calendar.MONTH ? c.get(Calendar.MONTH) + 1 : c.get(field);
    }

    /** Shows the given date (month 1-12), moved into [minDate, maxDate] if outside it. */
    public void setDate(int year, int month, int day) {
        int minYear = field(mMin, Calendar.YEAR);
        int maxYear = field(mMax, Calendar.YEAR);
        year = clamp(year, minYear, maxYear);
        setRange(mYearPicker, minYear, maxYear, year);

        int minMonth = year == minYear ? field(mMin, Calendar.MONTH) : 1;
        int maxMonth = year == maxYear ? field(mMax, Calendar.MONTH) : 12;
        month = clamp(month, minMonth, maxMonth);
        setRange(mMonthPicker, minMonth, maxMonth, month);

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int minDay = year == minYear && month == minMonth ? field(mMin, Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == maxYear && month == maxMonth ? field(mMax, Calendar.DAY_OF_MONTH)
                : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, minDay, maxDay);
        setRange(mDayPicker, minDay, maxDay, day);
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(value);
        picker.setWrapSelectorWheel(mCyclic);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public int getYear() {
        return mYearPicker.getValue();
    }

    public int getMonth() {
        return mMonthPicker.getValue();
    }

    public int getDay() {
        return mDayPicker.getValue();
    }

    public long getMaxDate() {
        return mMax.getTimeInMillis();
    }

    public void setMaxDate(long maxDate) {
        mMax.setTimeInMillis(maxDate);
        setDate(getYear(), getMonth(), getDay());
    }

    public long getMinDate() {
        return mMin.getTimeInMillis();
    }

    public void setMinDate(long minDate) {
        mMin.setTimeInMillis(minDate);
        setDate(getYear(), getMonth(), getDay());
    }

    /** Lets the wheels wrap around from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mYearPicker.setWrapSelectorWheel(cyclic);
        mMonthPicker.setWrapSelectorWheel(cyclic);
        mDayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }
}
