/*
 * Stand-in for the unserved Android-PickerView (com.bigkoo.pickerview): the settings a builder
 * collects and hands to the picker view it builds.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String submitText;
    public String cancelText;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5;
    public boolean cyclic;
    public boolean dialog;

    /** Options picker: the row selected when it opens. */
    public int selectOption;

    /** Time picker: which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Time picker: labels after year, month, day, hour, minute, second (null = none). */
    public String[] labels;
    public boolean centerLabel = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
