/*
 * Measures a thin line that takes the width its parent offers and a fixed height of lineHeight
 * pixels.
 */
package com.melvelor.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class UnderLineView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Read only in onMeasure, so a new value applies at the next measure pass.
     */
    var lineHeight: Int = 1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            lineHeight
        )
    }

}
