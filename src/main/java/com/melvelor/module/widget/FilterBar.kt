/*
 * Shows a row of four filter labels (place, subject, time and other), inflated from a layout, each
 * with an arrow icon and a text colour that show whether it is selected. A tap on a label first
 * gives it the selected look, an up arrow with the primary colour, and then calls the matching
 * callback set through setOnFilterBarClickListener, if one has been set. The public UnSelect
 * methods switch a label back to a down arrow with light black text. Tapping a label never changes
 * the other labels.
 */
package com.melvelor.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.onClick
import com.melvelor.module.R

class FilterBar : ConstraintLayout {
    private var onPlaceClick: (() -> Unit)? = null
    private var onSubjectClick: (() -> Unit)? = null
    private var onTimeClick: (() -> Unit)? = null
    private var onOtherClick: (() -> Unit)? = null
    private lateinit var tvPlace: TextView
    private lateinit var tvSubject: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvOther: TextView
    private lateinit var space: Space

    /**
     * Each constructor inflates the layout into this view and looks up the labels and the space
     * before wiring the clicks, so the lateinit fields are set before any public method can run.
     */
    constructor(context: Context) : super(context) {
        val view = View.inflate(context, R.layout.layout_filter_bar, this)
        tvPlace = view.findViewById(R.id.tvPlace)
        tvSubject = view.findViewById(R.id.tvSubject)
        tvTime = view.findViewById(R.id.tvTime)
        tvOther = view.findViewById(R.id.tvOther)
        space = view.findViewById(R.id.space)
        setOnElementClickListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = View.inflate(context, R.layout.layout_filter_bar, this)
        tvPlace = view.findViewById(R.id.tvPlace)
        tvSubject = view.findViewById(R.id.tvSubject)
        tvTime = view.findViewById(R.id.tvTime)
        tvOther = view.findViewById(R.id.tvOther)
        space = view.findViewById(R.id.space)
        setOnElementClickListener()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = View.inflate(context, R.layout.layout_filter_bar, this)
        tvPlace = view.findViewById(R.id.tvPlace)
        tvSubject = view.findViewById(R.id.tvSubject)
        tvTime = view.findViewById(R.id.tvTime)
        tvOther = view.findViewById(R.id.tvOther)
        space = view.findViewById(R.id.space)
        setOnElementClickListener()
    }

    /**
     * Replaces all four callbacks at once. Any argument left out becomes an empty lambda, so
     * passing only placeClick clears handlers set earlier for the other labels.
     */
    fun setOnFilterBarClickListener(placeClick: () -> Unit = {}, subjectClick: () -> Unit = {}, timeClick: () -> Unit = {}, otherClick: () -> Unit = {}) {
        this.onPlaceClick = placeClick
        this.onSubjectClick = subjectClick
        this.onTimeClick = timeClick
        this.onOtherClick = otherClick
    }

    fun setPlaceTextColorSelected() {
        setColorSelected(tvPlace)
    }

    fun setSubjectTextColorSelected() {
        setColorSelected(tvSubject)
    }

    fun setTimeTextColorSelected() {
        setColorSelected(tvTime)
    }

    fun setOtherTextColorSelected() {
        setColorSelected(tvOther)
    }

    fun setPlaceTextColorUnSelect() {
        setColorUnSelect(tvPlace)
    }

    fun setSubjectTextColorUnSelect() {
        setColorUnSelect(tvSubject)
    }

    fun setTimeTextColorUnSelect() {
        setColorUnSelect(tvTime)
    }

    fun setOtherTextColorUnSelect() {
        setColorUnSelect(tvOther)
    }

    /**
     * Only the place label can be hidden. The value goes straight to View.visibility, so it should
     * be VISIBLE, INVISIBLE or GONE.
     */
    fun setPlaceVisibility(visibility :Int) {
        tvPlace.visibility = visibility
    }

    /**
     * The label turns selected before its callback runs. A callback that wants single selection
     * must call the UnSelect methods for the other labels itself.
     */
    private fun setOnElementClickListener() {
        tvPlace.onClick {
            setPlaceTextColorSelected()
            onPlaceClick?.invoke()
        }
        tvSubject.onClick {
            setSubjectTextColorSelected()
            onSubjectClick?.invoke()
        }
        tvTime.onClick {
            setTimeTextColorSelected()
            onTimeClick?.invoke()
        }
        tvOther.onClick {
            setOtherTextColorSelected()
            onOtherClick?.invoke()
        }
    }

    private fun setColorSelected(textView: TextView) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_up_green)
        drawable?.let {
            // setCompoundDrawables draws a drawable only with explicit bounds, so the drawable's
            // minimum size is used here.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.setTextColor(context.getResColor(com.melvelor.common.R.color.colorPrimary))
    }

    private fun setColorUnSelect(textView: TextView) {
        // Mirrors setColorSelected with the down arrow and the light text colour, and the bounds
        // are set for the same reason.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_down)
        drawable?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.setTextColor(context.getResColor(R.color.text_light_black))
    }
}
