/*
 * Draws a row of star icons with a fractional rating and lets the user set that rating by tapping
 * or dragging. The init step reads sizes and drawables from XML attributes, renders the fill
 * drawable into a bitmap and wraps it in a bitmap shader on the paint. onDraw paints every empty
 * star and then fills rectangles with that shader up to starMark. Touch input turns the x position
 * into a mark; the starMark setter rounds it, notifies the listener and redraws.
 */
package com.melvelor.module.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.melvelor.module.R
import kotlin.math.ceil
import kotlin.math.roundToInt

class XStarBar : View {
    private var starDistance = 0 //星星之间的距离(px)
    private var starSize = 0 //星星的大小(px)

    /**
     * The setter rounds every assignment, including touch input. With integerMark it rounds up, so
     * 2.1 becomes 3. Otherwise it rounds to one decimal, so 2.47 becomes 24.7, then 25, then 2.5.
     */
    var starMark = 0f //星星的数量/分数
        set(mark) {
            field = if (integerMark)
                ceil(mark).toFloat()
            else
                (mark * 10).roundToInt() * 1f / 10
            onStarChangeListener?.invoke(field)
            invalidate()
        }

    private var starCount = 5 //星星的总数
    private var starEmptyDrawable//空星星图片
            : Drawable? = null
    private var starFillBitmap//填充的星星图片
            : Bitmap? = null
    private var paint: Paint? = null //画笔
    private var isCanClickable = true //是否可点击

    var integerMark = false //分数是否是整数(默认支持小数)

    var onStarChangeListener: ((mark: Float) -> Unit)? = null //得分变化通知

    /**
     * starSize must be read before the fill drawable is converted, because drawableToBitmap sizes
     * its bitmap from starSize.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        // This goes through the setClickable override below, which sets isCanClickable as well.
        isClickable = true
        val array = context.obtainStyledAttributes(attrs, R.styleable.XStarBar)
        starDistance = array.getDimension(R.styleable.XStarBar_xStarDistance, 0f).toInt()
        starSize = array.getDimension(R.styleable.XStarBar_xStarSize, 20f).toInt()
        starCount = array.getInteger(R.styleable.XStarBar_xStarCount, 5)
        starEmptyDrawable = array.getDrawable(R.styleable.XStarBar_xStarEmpty)
        starFillBitmap = drawableToBitmap(array.getDrawable(R.styleable.XStarBar_xStarFill))
        array.recycle()

        paint = Paint().apply {
            isAntiAlias = true
            //根据图片生成位图着色器
            starFillBitmap?.let { shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        }
    }

    /**
     * Keeps isCanClickable in step with the view's clickable flag, so setClickable(false) makes
     * onTouchEvent stop changing the mark.
     */
    override fun setClickable(clickable: Boolean) {
        isCanClickable = clickable
        super.setClickable(clickable)
    }

    /**
     * The measure specs are ignored and the size comes only from the attributes. For example, 5
     * stars of 20px with a 4px gap give 5*20 + 4*4 = 116 by 20.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = starCount * starSize + (starCount - 1) * starDistance
        setMeasuredDimension(width, starSize)
    }

    /**
     * Partial stars come from drawing a rectangle with the bitmap shader, so only the covered part
     * of the fill bitmap shows. Each translate moves the canvas one star plus one gap to the
     * right.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (starFillBitmap == null || starEmptyDrawable == null)
            return
        for (i in 0 until starCount) {
            starEmptyDrawable!!.setBounds((starDistance + starSize) * i, 0, (starDistance + starSize)* i + starSize, starSize)
            starEmptyDrawable!!.draw(canvas)
        }
        if (starMark > 1) {
            canvas.drawRect(0f, 0f, starSize.toFloat(), starSize.toFloat(), paint!!)
            // A whole mark draws starMark full stars. For a fractional mark such as 3.5, the loop
            // runs for i = 1 and 2 to give three full stars, then one more shift and a rectangle
            // 0.5 * starSize wide.
            if (starMark - starMark.toInt() == 0f) {
                var i = 1
                while (i < starMark) {
                    canvas.translate((starDistance + starSize).toFloat(), 0f)
                    canvas.drawRect(0f, 0f, starSize.toFloat(), starSize.toFloat(), paint!!)
                    i++
                }
            } else {
                var i = 1
                while (i < starMark - 1) {
                    canvas.translate((starDistance + starSize).toFloat(), 0f)
                    canvas.drawRect(0f, 0f, starSize.toFloat(), starSize.toFloat(), paint!!)
                    i++
                }
                canvas.translate((starDistance + starSize).toFloat(), 0f)
                val decimals = (starMark - starMark.toInt()) * 10
                val right =
                    Math.round(decimals) * 1f / 10 * starSize
                canvas.drawRect(0f, 0f, right, starSize.toFloat(), paint!!)
            }
        } else {
            // A mark of 1 or below only covers part of the first star, for example 0.3 * starSize
            // pixels.
            canvas.drawRect(0f, 0f, starSize * starMark, starSize.toFloat(), paint!!)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isCanClickable) {
            var x: Int = event.x.toInt()
            if (x < 0) x = 0
            if (x > measuredWidth) x = measuredWidth
            when (event.action) {
                // The mark is x divided by the width of one slot. With a width of 100 and 5 stars,
                // x = 50 gives 2.5. Each move event goes through the setter, so the listener fires
                // repeatedly while dragging.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> starMark =
                    x * 1.0f / (measuredWidth * 1.0f / starCount)
            }
            invalidate()
        }
        return super.onTouchEvent(event)
    }

    //drawable转bitmap
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        val bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, starSize, starSize)
        drawable.draw(canvas)
        return bitmap
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

}
