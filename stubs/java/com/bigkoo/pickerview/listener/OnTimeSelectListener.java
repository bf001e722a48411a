/*
 * Stand-in for the unserved Android-PickerView (com.bigkoo.pickerview): the time picker's submit
 * callback, with the chosen date and the clicked view.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
