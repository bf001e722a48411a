/*
 * A reusable list row that inflates its own layout into this LinearLayout, holding a left icon, a
 * title, a tip label, a right icon and an underline. The constructor first inflates the layout and
 * looks up the child views, then applies any XML attributes straight onto those views. The public
 * properties and methods also write straight to the child views, so the properties must not be
 * touched before the views exist. Background colors are sent to the inner ConstraintLayout rather
 * than to this LinearLayout.
 */
package com.melvelor.module.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvelor.common.R
import com.melvelor.module.R as ModuleR

class ClickItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var tvTip: TextView
    private lateinit var ivLeft: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivRight: ImageView
    private lateinit var line: UnderLineView
    /**
     * Inner container that receives every background color set through XML or through
     * setBackgroundColor.
     */
    private lateinit var layout_parent: ConstraintLayout

    //region 属性设置

    /**
     * 是否显示左部icon
     */
    var isShowLeftIcon: Boolean = false
        set(isShow) {
            field = isShow
            ivLeft.visibility = if (isShow) VISIBLE else GONE
        }

    /**
     * 左部icon资源
     */
    var leftIcon: Int = 0
        set(leftIcon) {
            // An id of 0 is ignored: the stored field and the shown image stay as they were, so
            // assigning 0 cannot clear the icon.
            if (leftIcon != 0) {
                field = leftIcon
                ivLeft.setImageDrawable(ContextCompat.getDrawable(context, leftIcon))
            }
        }

    /**
     * 是否显示右部icon
     */
    var isShowRightIcon: Boolean = false
        set(isShow) {
            field = isShow
            ivRight.visibility = if (isShow) VISIBLE else GONE
        }

    /**
     * 右部icon
     */
    var rightIcon: Int = 0
        set(rightIcon) {
            if (rightIcon != 0) {
                field = rightIcon
                ivRight.setImageDrawable(ContextCompat.getDrawable(context, rightIcon))
            }
        }

    var tipText: String? = null
        set(text) {
            // Null or empty text hides the tip but keeps the previous field value; for example,
            // setting "3" and then "" hides tvTip while tipText still returns "3".
            if (text.isNullOrEmpty()) {
                tvTip.visibility = GONE
            } else {
                field = text
                tvTip.visibility = VISIBLE
                tvTip.text = text
            }
        }

    /**
     * Holds a drawable resource id, which is resolved through ContextCompat for the tip
     * background; null is ignored.
     */
    var tipTextBackground: Int? = null
        set(bg) {
            if (bg != null) {
                field = bg
                tvTip.background = ContextCompat.getDrawable(context, bg)
            }
        }

    var tipTextBackgroundColor: Int? = null
        set(bg) {
            if (bg != null) {
                field = bg
                // mutate() gives this view its own drawable state, so setColor does not recolor
                // other drawables loaded from the same resource.
                val drawable = ContextCompat.getDrawable(context, ModuleR.drawable.bg_ellipse_green)?.mutate() as GradientDrawable
                drawable.setColor(ContextCompat.getColor(context, bg))
                tvTip.background = drawable
            }
        }

    var titleTextRes: Int = 0
        set(res) {
            // An id of 0 hides the title but leaves the old id in the field; titleTextStr drives
            // the same TextView, so whichever of the two is set last is what shows.
            if (res != 0) {
                field = res
                tvTitle.setText(res)
                tvTitle.visibility = VISIBLE
            } else
                tvTitle.visibility = GONE
        }

    var titleTextStr: String? = null
        set(text) {
            if (text.isNullOrEmpty()) {
                tvTitle.visibility = GONE
            } else {
                field = text
                tvTitle.text = text
                tvTitle.visibility = VISIBLE
            }
        }

    // Default values are only stored here; the views keep what the XML attributes set
    var contentTextColor: Int = R.color.dark_black
        set(textColor) {
            field = textColor
            // The value is a color resource id, not an ARGB int, and it is resolved through
            // ContextCompat.getColor on each assignment.
            tvTitle.setTextColor(ContextCompat.getColor(context, textColor))
        }

    var contentTextSizeResId: Int = R.dimen.text_size_14_sp
        set(textSize) {
            field = textSize
            // getDimension already returns pixels, so the PX unit stops the size from being scaled
            // a second time; at density 2, 14sp resolves to 28 and is applied as 28px rather than
            // 28sp.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
        }

    var isShowLine: Boolean = true
        set(show) {
            field = show
            line.visibility = if (show) VISIBLE else GONE
        }

    var lineColor: Int = R.color.lightgray
        set(color) {
            field = color
            line.setBackgroundColor(ContextCompat.getColor(context, color))
        }

    var tipTextSizeResId: Int = R.dimen.text_size_12_sp
        set(textSize) {
            field = textSize
            // Same pixel conversion as contentTextSizeResId, applied to the tip label.
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
        }

    var tipTextColor: Int = R.color.gray
        set(textColor) {
            field = textColor
            tvTip.setTextColor(ContextCompat.getColor(context, textColor))
        }

    /**
     * Order matters: the child views are lateinit, so initView has to run before initAttrs or any
     * property setter touches them.
     */
    init {
        initView(context)
        initAttrs(context, attrs)
    }

    private fun initView(context: Context) {
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the freshly added children.
        val root = LayoutInflater.from(context).inflate(ModuleR.layout.layout_click_item_view, this, true)
        tvTip = root.findViewById(ModuleR.id.tvTip)
        ivLeft = root.findViewById(ModuleR.id.ivLeft)
        tvTitle = root.findViewById(ModuleR.id.tvTitle)
        ivRight = root.findViewById(ModuleR.id.ivRight)
        line = root.findViewById(ModuleR.id.line)
        layout_parent = root.findViewById(ModuleR.id.layout_parent)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        // The styled attributes are read without a default style and must be recycled once every
        // value has been read.
        val ta = context.obtainStyledAttributes(attrs, ModuleR.styleable.ClickItemView)
        // 是否显示
        val left = ta.getBoolean(ModuleR.styleable.ClickItemView_clickItemShowLeftIcon, false)
        val right = ta.getBoolean(ModuleR.styleable.ClickItemView_clickItemShowRightIcon, false)
        val underLine = ta.getBoolean(ModuleR.styleable.ClickItemView_clickItemShowLine, true)
        //region 设置属性
        ivLeft.visibility = if (left) VISIBLE else GONE
        ivRight.visibility = if (right) VISIBLE else GONE
        line.visibility = if (underLine) VISIBLE else GONE
        // Each hasValue guard leaves the inflated layout's own value in place when the XML omits
        // that attribute.
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemLeftIcon)) {
            val left = ta.getDrawable(ModuleR.styleable.ClickItemView_clickItemLeftIcon)
            if (left != null)
                ivLeft.setImageDrawable(left)
        }
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemRightIcon)) {
            val right = ta.getDrawable(ModuleR.styleable.ClickItemView_clickItemRightIcon)
            if (right != null)
                ivRight.setImageDrawable(right)
        }
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTitleText)) {
            val title = ta.getString(ModuleR.styleable.ClickItemView_clickItemTitleText)
            // A title attribute that is present but empty hides tvTitle instead of showing a blank
            // row.
            if (!title.isNullOrEmpty() && title.isNotEmpty()) {
                tvTitle.visibility = VISIBLE
                tvTitle.text = title
            } else
                tvTitle.visibility = GONE
        }

        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTipText)) {
            val tip = ta.getString(ModuleR.styleable.ClickItemView_clickItemTipText)
            if (!tip.isNullOrEmpty() && tip.isNotEmpty()) {
                tvTip.visibility = VISIBLE
                tvTip.text = tip
            } else
                tvTip.visibility = GONE
        }

        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTitleTextColor))
            tvTitle.setTextColor(ta.getColor(ModuleR.styleable.ClickItemView_clickItemTitleTextColor, ContextCompat.getColor(context, R.color.dark_black)))
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTipTextColor))
            tvTip.setTextColor(ta.getColor(ModuleR.styleable.ClickItemView_clickItemTipTextColor, ContextCompat.getColor(context, R.color.gray)))

        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTitleTextSize))
            // getDimension returns pixels here too, so the size is applied with the PX unit.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(ModuleR.styleable.ClickItemView_clickItemTitleTextSize, context.resources.getDimension(R.dimen.text_size_14_sp)))
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTipTextSize))
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(ModuleR.styleable.ClickItemView_clickItemTipTextSize, context.resources.getDimension(R.dimen.text_size_12_sp)))

        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemTipTextBg)) {
            val bg = ta.getDrawable(ModuleR.styleable.ClickItemView_clickItemTipTextBg)
            if (bg != null)
                tvTip.background = bg
        }
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemBg))
            // This goes to layout_parent for the same reason setBackgroundColor is overridden: the
            // visible row color belongs to the inner container.
            layout_parent.setBackgroundColor(ta.getColor(ModuleR.styleable.ClickItemView_clickItemBg, ContextCompat.getColor(context, ModuleR.color.white)))
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemLineColor))
            line.setBackgroundColor(ta.getColor(ModuleR.styleable.ClickItemView_clickItemLineColor, ContextCompat.getColor(context, R.color.lightgray)))
        if (ta.hasValue(ModuleR.styleable.ClickItemView_clickItemLineHeight)) {
            // getDimensionPixelOffset truncates to whole pixels; 0.5dp at density 3 gives 1.5 and
            // becomes 1.
            val lineHeight = ta.getDimensionPixelOffset(ModuleR.styleable.ClickItemView_clickItemLineHeight, 1)
            line.lineHeight = lineHeight
        }
        // Recycling has to come after the last read, because the TypedArray cannot be used once it
        // is recycled.
        ta.recycle()
        //endregion
    }

    /**
     * Any caller coloring this row, including code that holds it as a plain View, colors
     * layout_parent while the LinearLayout's own background is left unchanged.
     */
    override fun setBackgroundColor(color: Int) {
        layout_parent.setBackgroundColor(color)
    }

    fun setLineHeight(lineHeight: Int) {
        line.lineHeight = lineHeight
        // The invalidate call asks the line to redraw with the new height; initAttrs sets
        // lineHeight without it because it runs during construction, before the first draw.
        line.invalidate()
    }

    /**
     * cornerRadius is in pixels, as GradientDrawable expects, and bg is a color resource id;
     * unlike tipTextBackgroundColor, nothing is stored in a property.
     */
    fun setTipTextBackgroundDrawable(cornerRadius: Float, bg: Int) {
        val drawable = ContextCompat.getDrawable(context, ModuleR.drawable.bg_ellipse_green)?.mutate() as GradientDrawable
        drawable.setColor(ContextCompat.getColor(context, bg))
        drawable.cornerRadius = cornerRadius
        tvTip.background = drawable
    }

}
