package com.melvelor.module.widget.signdate

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView that takes the height of all its rows, so the month grid shows whole inside the dialog.
 */
class SignGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
