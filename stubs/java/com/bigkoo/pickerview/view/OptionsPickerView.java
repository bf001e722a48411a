/*
 * Stand-in for the unserved Android-PickerView (com.bigkoo.pickerview): the options picker, one
 * NumberPicker column over the items' toString(); submit reports the chosen row as options1.
 */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel;
    private final List<T> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(wheel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setWheels(row);
        setPicker(null);
    }

    /** The items of the (single) column. */
    public void setPicker(List<T> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(this.options.selectOption, labels.length - 1)));
        wheel.setWrapSelectorWheel(this.options.cyclic);
    }

    @Override
    protected void onSubmit(View v) {
        if (!items.isEmpty() && options.optionsSelectListener != null) {
            // Android-PickerView can link up to three columns and passes their rows as options2
            // and options3, while this stub has one column and always passes 0 for both.
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
