/*
 * Draws a page counter such as "3/5" inside a circle, taking the current position and the page
 * count from BaseIndicatorView. onMeasure fixes the view's size from radius, and onDraw fills the
 * circle and then centres the text in it.
 */
package com.melvelor.module.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.melvelor.module.R
import com.zhpan.bannerview.utils.BannerUtils
import com.zhpan.indicator.base.BaseIndicatorView

class FigureIndicatorView @JvmOverloads constructor(context: Context,attrs:AttributeSet? = null,defStyle:Int = 0) : BaseIndicatorView(context,attrs,defStyle) {

    private var mPaint: Paint? = Paint()
    var radius :Int= BannerUtils.dp2px(20F)
    private val backgroundColor = ContextCompat.getColor(context, R.color.transparent)
    var textColor = Color.BLACK
    var textSize = BannerUtils.dp2px(13F)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the measure specs, so the view is a square of side radius*2, which is 40dp with
        // the default radius.
        setMeasuredDimension(radius*2, radius*2)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint?.apply {
            // Nothing is drawn when there is only one page.
            if(getPageSize()>1){
                color = backgroundColor
                canvas.drawCircle(width/2.toFloat(),height/2.toFloat(),radius.toFloat(),this)
                color = textColor
                textSize = this@FigureIndicatorView.textSize.toFloat()
                val title = "${getCurrentPosition() + 1}/${getPageSize()}"
                val textLength = measureText(title).toInt()
                fontMetricsInt?.let {
                    // Centres the text vertically, since top is negative: with top -12, bottom 3
                    // and height 40 this gives (40-3-12)/2+12 = 24.
                    val baseline = (measuredHeight - it.bottom + it.top) / 2 - it.top
                    canvas.drawText(title, (width - textLength) / 2f, baseline.toFloat(), this)
                }
            }
        }
    }
}
