/*
 * Stand-in for the unserved Android-PickerView (com.bigkoo.pickerview): the date/time picker, one
 * NumberPicker per field shown by setType (year, month, day, hour, minute, second). Each column's
 * range follows the fields before it, the month's length and the range set with setRangDate;
 * submit reports the chosen Date.
 */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final Calendar base;
    private final int[] values = new int[FIELDS.length];
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        base = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = base.get(FIELDS[i]);
        }

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            final String label = options.labels != null ? options.labels[i] : null;
            // Each field is a platform NumberPicker, whereas Android-PickerView draws its own
            // WheelView columns.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (!options.centerLabel && label != null) {
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    values[index] = newVal - displayOffset(index);
                    updateRanges();
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (options.centerLabel && label != null && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                row.addView(labelView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setWheels(row);
        updateRanges();
    }

    /** Months are shown 1..12 while Calendar counts them 0..11. */
    private static int displayOffset(int index) {
        return index == MONTH ? 1 : 0;
    }

    /**
     * Clamps each field, from year down, into the range its earlier fields allow: the natural
     * range, narrowed to the start (end) date while every earlier field equals the start's (end's).
     */
    private void updateRanges() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        boolean onStart = start != null;
        boolean onEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int low = naturalMin(i);
            int high = naturalMax(i);
            if (onStart) {
                low = Math.max(low, start.get(field));
            }
            if (onEnd) {
                high = Math.min(high, end.get(field));
            }
            if (high < low) {
                high = low;
            }
            values[i] = Math.max(low, Math.min(high, values[i]));
            onStart = onStart && values[i] == start.get(field);
            onEnd = onEnd && values[i] == end.get(field);

            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                int offset = displayOffset(i);
                wheel.setMinValue(low + offset);
                wheel.setMaxValue(high + offset);
                wheel.setValue(values[i] + offset);
                wheel.setWrapSelectorWheel(options.cyclic);
            }
        }
    }

    private int naturalMin(int index) {
        if (index == 0) {
            return MIN_YEAR;
        }
        return index == DAY ? 1 : 0;
    }

    private int naturalMax(int index) {
        switch (index) {
            case 0:
                return MAX_YEAR;
            case MONTH:
                return 11;
            case DAY: {
                Calendar month = (Calendar) base.clone();
                month.clear();
                month.set(values[0], values[MONTH], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar chosen = (Calendar) base.clone();
        chosen.clear();
        chosen.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
    }
}
