/*
 * A title bar view that inflates the back_title_bar layout into itself, holding a back button, a
 * title and a right-hand button. The constructor runs initView and then initListener. initView
 * looks up the child views and applies the BackTitleBar XML attributes. initListener forwards
 * button clicks to two nullable callbacks. The public properties keep a backing value and push
 * each change straight into the matching child view. None of the setters can run before initView
 * has assigned the lateinit views, because the init block calls initView first.
 */
package com.melvelor.module.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvelor.module.R

class BackTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private lateinit var layoutParent: ConstraintLayout
    private lateinit var topView: View
    private lateinit var imbBack: ImageButton
    private lateinit var tvTitle: TextView
    private lateinit var imbMore: ImageButton

    /**
     * The initial false goes only into the backing field, so the layout's own visibility stays
     * until the setter runs; initView calls it whenever XML attributes are present.
     */
    var showBackIcon = false
        set(value) {
            field = value
            imbBack.visibility = if (value) VISIBLE else GONE
        }

    var showRightIcon = false
        set(value) {
            field = value
            imbMore.visibility = if (value) VISIBLE else GONE

        }

    /**
     * The setter turns the drawable resource id into a Drawable through ContextCompat and puts it
     * on the back button. The initializer alone changes nothing on screen.
     */
    var leftIcon = R.drawable.ic_left
        set(value) {
            field = value
            imbBack.setImageDrawable(ContextCompat.getDrawable(context, value))
        }

    var rightIcon = R.drawable.ic_more_vert
        set(value) {
            field = value
            imbMore.setImageDrawable(ContextCompat.getDrawable(context, value))
        }

    /**
     * Assigning null is ignored, so the field and the displayed title keep their previous text.
     */
    var titleStr : String? = null
        set(value) {
            if (value != null) {
                field = value
                tvTitle.text = value
            }

        }

    /**
     * Zero is ignored, so a title set earlier stays on screen; any other value is used as a string
     * resource id.
     */
    var titleRes : Int = 0
        set(value) {
            if (value != 0) {
                field = value
                tvTitle.setText(value)
            }
        }
    var textColor = R.color.white
        set(value) {
            field = value
            tvTitle.setTextColor(ContextCompat.getColor(context, value))
        }

    /**
     * Resources.getDimension returns pixels already scaled from sp, which is why the size is
     * applied with COMPLEX_UNIT_PX. For example, 18sp at a scale of 2.0 arrives as 36px and is set
     * unchanged.
     */
    var textSizeResId = com.melvelor.common.R.dimen.text_size_18_sp
        set(value) {
            field = value
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(value))
        }

    /**
     * The TextView.textSize setter reads the number as sp, unlike textSizeResId, which works with
     * pixel dimensions.
     */
    fun setTitleTextSize(size: Float) {
        tvTitle.textSize = size
    }

    /**
     * The callback is looked up when the click happens, so it can be assigned at any time after
     * construction; while it is null, taps do nothing.
     */
    var onBackTitleBarClickListener: (() -> Unit)? = null

    var onRightClickListener: (() -> Unit)? = null

    private fun initView(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.back_title_bar, this, true)
        layoutParent = view.findViewById(R.id.layoutParent)
        topView = view.findViewById(R.id.topView)
        imbBack = view.findViewById(R.id.imbBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        imbMore = view.findViewById(R.id.imbMore)

        // These branches set the child views directly rather than going through the properties, so
        // leftIcon, titleStr, textColor and textSizeResId keep their initial values after
        // inflation. A missing attribute leaves the layout's own value in place.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.BackTitleBar)
            // A missing attribute reads as false, so each button is hidden unless the XML turns it
            // on.
            showBackIcon = array.getBoolean(R.styleable.BackTitleBar_showBackIcon, false)
            showRightIcon = array.getBoolean(R.styleable.BackTitleBar_showRightIcon, false)

            val backIcon = array.hasValue(R.styleable.BackTitleBar_backIcon)
            if (backIcon) {
                val backIconValue = array.getDrawable(R.styleable.BackTitleBar_backIcon)
                backIconValue?.let { imbBack.setImageDrawable(it) }
            }
            if (array.hasValue(R.styleable.BackTitleBar_rightIcon)) {
                val rightIconValue = array.getDrawable(R.styleable.BackTitleBar_rightIcon)
                rightIconValue?.let { imbMore.setImageDrawable(it) }
            }
            if (array.hasValue(R.styleable.BackTitleBar_titleText)) {
                val titleTextValue = array.getString(R.styleable.BackTitleBar_titleText)
                titleTextValue?.let { tvTitle.text = it }
            }
            if (array.hasValue(R.styleable.BackTitleBar_titleTextColor)) {
                val titleTextColorValue =
                    array.getColor(R.styleable.BackTitleBar_titleTextColor, ContextCompat.getColor(context, R.color.white))
                tvTitle.setTextColor(titleTextColorValue)
            }
            if (array.hasValue(R.styleable.BackTitleBar_titleTextSize)) {
                val titleTextSizeValue =
                    array.getDimension(R.styleable.BackTitleBar_titleTextSize, context.resources.getDimension(com.melvelor.common.R.dimen.text_size_18_sp))
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeValue)
            }
            if (array.hasValue(R.styleable.BackTitleBar_bgColor)) {
                val bgColorValue =
                    array.getColor(R.styleable.BackTitleBar_bgColor, ContextCompat.getColor(context, com.melvelor.common.R.color.colorPrimaryDark))
                layoutParent.setBackgroundColor(bgColorValue)
            }

            // The TypedArray must be recycled only after every attribute has been read.
            array.recycle()
        }


    }

    private fun initListener() {
        imbBack.setOnClickListener {
            onBackTitleBarClickListener?.invoke()
        }
        imbMore.setOnClickListener {
            onRightClickListener?.invoke()
        }
    }

    init {
        initView(context, attrs)
        initListener()
    }

    val statusBarView: View
        get() = topView

    /**
     * The color goes to the inflated ConstraintLayout rather than to this LinearLayout, so the
     * color fills the inner layout that holds the buttons and title.
     */
    override fun setBackgroundColor(color: Int) {
        layoutParent.setBackgroundColor(color)
    }

    var titleAlpha: Float = 1.0f
        set(value) {
            field = value
            tvTitle.alpha = value
        }
}
