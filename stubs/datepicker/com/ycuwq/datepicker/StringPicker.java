// Stand-in for DatePicker (com.ycuwq.datepicker, not served by the registry): only what this app calls.
package com.ycuwq.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A wheel of strings; {@link #getCurrentPosition()} is the index of the one picked. */
public class StringPicker extends NumberPicker {
    public StringPicker(Context context) {
        this(context, null);
    }

    public StringPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setDataList(List<String> dataList) {
        setDisplayedValues(null);
        setMinValue(0);
        if (dataList == null || dataList.isEmpty()) {
            setMaxValue(0);
            return;
        }
        setMaxValue(dataList.size() - 1);
        setDisplayedValues(dataList.toArray(new String[0]));
        setValue(0);
        setWrapSelectorWheel(false);
    }

    public int getCurrentPosition() {
        return getValue();
    }
}
