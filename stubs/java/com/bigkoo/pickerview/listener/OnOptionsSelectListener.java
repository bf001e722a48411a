/*
 * Stand-in for the unserved Android-PickerView (com.bigkoo.pickerview): the options picker's
 * submit callback, with the chosen index of each column and the clicked view.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
