/*
 * A RecyclerView that binds itself to the nearest ScrollLayout ancestor. When attached, it
 * registers with that ancestor. After each global layout, it sets its own height to the ancestor's
 * measured height. All three constructors install the same sizing listener, so the behavior does
 * not depend on which constructor the inflater or the caller uses.
 */
package com.melvelor.map.view.widget.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView

class ContentRecyclerView : RecyclerView {
    constructor(context: Context) : super(context) {
        // Walks up the parents to the first ScrollLayout. If the heights differ, it writes the new
        // height and breaks, so the params are reassigned below and another layout pass is
        // requested. If the heights already match, it returns early, so a settled height requests
        // no further layout. With no ScrollLayout ancestor, the loop ends with parent null and
        // nothing changes.
        viewTreeObserver.addOnGlobalLayoutListener {
            val params: ViewGroup.LayoutParams = layoutParams
            var parent: ViewParent? = parent
            var scrollLayoutHeight: Int
            while (parent != null) {
                if (parent is ScrollLayout) {
                    scrollLayoutHeight = parent.measuredHeight
                    if (params.height != scrollLayoutHeight) {
                        params.height = scrollLayoutHeight
                        break
                    }

                    return@addOnGlobalLayoutListener
                }
                parent = parent.parent
            }
            if (parent != null) layoutParams = params
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewTreeObserver.addOnGlobalLayoutListener {
            val params: ViewGroup.LayoutParams = layoutParams
            var parent: ViewParent? = parent
            var scrollLayoutHeight: Int
            while (parent != null) {
                if (parent is ScrollLayout) {
                    scrollLayoutHeight = parent.measuredHeight
                    if (params.height != scrollLayoutHeight) {
                        params.height = scrollLayoutHeight
                        break
                    }

                    return@addOnGlobalLayoutListener
                }
                parent = parent.parent
            }
            if (parent != null) layoutParams = params
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        viewTreeObserver.addOnGlobalLayoutListener {
            val params: ViewGroup.LayoutParams = layoutParams
            var parent: ViewParent? = parent
            var scrollLayoutHeight: Int
            while (parent != null) {
                if (parent is ScrollLayout) {
                    scrollLayoutHeight = parent.measuredHeight
                    if (params.height != scrollLayoutHeight) {
                        params.height = scrollLayoutHeight
                        break
                    }

                    return@addOnGlobalLayoutListener
                }
                parent = parent.parent
            }
            if (parent != null) layoutParams = params
        }
    }

    /**
     * The parent chain is in place once the view is attached, so the nearest ScrollLayout is found
     * here. That layout then hides this list until it first reaches its closed position, and it
     * watches the list's scrolling to decide who gets drags.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        var parent = parent
        while (parent != null) {
            if (parent is ScrollLayout) {
                parent.setAssociatedRecyclerView(this)
                break
            }
            parent = parent.parent
        }
    }
}
