/*
 * An EditText that shows a clear icon in its right compound drawable slot, but only while it has
 * focus and holds text. Focus changes and a TextWatcher both call setClearIconVisible, which puts
 * the icon in or takes it out while keeping the other three drawables. A tap released over the
 * icon empties the text. onDestroyView detaches the watcher that init added.
 */
package com.melvelor.module.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.melvelor.module.R

open class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener {
    private var mClearDrawable: Drawable? = null
    private var hasFocus = false
    private lateinit var textWatcher: TextWatcher

    init {
        init()
    }

    private fun init() {
        // The drawable already set in the right slot is used if there is one; otherwise the
        // ic_et_clear resource is used.
        mClearDrawable = compoundDrawables[2]
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_et_clear)
        }
        // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        mClearDrawable!!.setBounds(0, 0, mClearDrawable!!.intrinsicWidth, mClearDrawable!!.intrinsicHeight)
        setClearIconVisible(false)
        onFocusChangeListener = this
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text changes made without focus, such as a programmatic setText, leave the icon
                // hidden.
                if (hasFocus) {
                    setClearIconVisible(s != null && s.isNotEmpty())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        addTextChangedListener(textWatcher)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap released over the right-hand clear icon empties the field
        if (event.action == MotionEvent.ACTION_UP) {
            if (compoundDrawables[2] != null) {
                // The hit area lies between the drawable's left edge and the plain right padding.
                // For example, with width 500, paddingRight 20 and totalPaddingRight 80, a release
                // at x between 420 and 480 clears the field.
                val touchable =
                    event.x > width - totalPaddingRight && event.x < width - paddingRight
                if (touchable) {
                    setText("")
                }
            }
        }
        // The event still reaches the superclass, so focus and cursor handling happen even when
        // the field is cleared.
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (hasFocus) {
            setClearIconVisible(text?.isNotEmpty() == true)
        } else {
            setClearIconVisible(false)
        }
    }

    private fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) mClearDrawable else null
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1], right, compoundDrawables[3]
        )
    }

    /**
     * The owner calls this to detach the watcher; textWatcher is always assigned during
     * construction.
     */
    fun onDestroyView() {
        removeTextChangedListener(textWatcher)
    }
}
