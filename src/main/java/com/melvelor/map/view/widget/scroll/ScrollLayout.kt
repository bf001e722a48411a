/*
 * A FrameLayout that slides its content vertically between two positions. Open is scrollY 0.
 * Closed is scrollY -maxScrollOffset, which leaves the top closeHeight pixels of content showing
 * at the bottom. Drags are intercepted past a small slop and moved through scrollTo. On release,
 * completeMove animates to one end with a Scroller that computeScroll advances each frame. A
 * registered RecyclerView feeds isDraggable, which decides whether a drag on the open layout goes
 * to the list or the layout. scrollTo keeps status in step with the position, and a first-layout
 * hook closes the layout once.
 */
package com.melvelor.map.view.widget.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Scroller

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.melvelor.map.R

import kotlin.math.abs

/**
 * ScrollLayout fold zoom up and down scrollable layout
 *
 */
class ScrollLayout : FrameLayout {
    /**
     * Drives the open and close animations. computeScroll reads it, and a touch-down stops it.
     */
    private val scroller: Scroller

    /**
     * Recomputes isDraggable on every scroll and every scroll-state change of the registered list.
     */
    private val associatedRecyclerViewScrollListener: RecyclerView.OnScrollListener

    /**
     * Kept as a field so onDestroyView can remove the same instance.
     */
    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Set by setAssociatedRecyclerView and read in computeScroll. Reaching the closed position
     * before registration throws, as an unset lateinit does.
     */
    private lateinit var associatedRecyclerView: RecyclerView

    /**
     * Whether the associatedRecyclerView is at its top, so the layout may be dragged
     */
    private var isDraggable: Boolean = true

    /**
     * Whether scrollLayout should intercept the touch event
     */
    private var isCurrentPointerIntercepted = false

    /**
     * Whether scrollLayout can intercept the touch event
     */
    private var isAllowPointerIntercepted: Boolean = true

    /**
     * Is the current scrollLayout scrolling
     */
    private var isScrolling: Boolean = false

    /**
     * Movement state of current scrollLayout [OPEN], [CLOSE], [MOVING] or [SCROLLING]
     */
    @Status
    private var status: Int = OPEN

    /**
     * The height of the scroll-layout when it is folded up
     */
    private var closeHeight: Int = 0

    /**
     * The maximum scrolling height of scrollLayout
     */
    private var maxScrollOffset: Int = 0

    /**
     * the distance moved
     */
    private var moveDistance = 0f

    /**
     * the y coordinate for ACTION_DOWN
     */
    private var lastDownY: Float = 0f

    /**
     * Y of the previous move event, used for per-event deltas in onTouchEvent, while lastDownY
     * gives the slop test its total distance.
     */
    private var lastY: Float = 0f

    /**
     * Null until the first setVisibility call. It becomes true only if that first call was
     * VISIBLE, and false after the first-layout close runs or after any later call.
     */
    private var isFirstTimeVisible: Boolean? = null

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class Status

    /**
     * Reads closeHeight in pixels. Without attrs or without that attribute it stays 0, so closing
     * moves the content by the full height.
     */
    private fun initAttributeSet(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.ScrollLayout).apply {
                if (hasValue(R.styleable.ScrollLayout_closeHeight)) {
                    closeHeight =
                        getDimensionPixelOffset(R.styleable.ScrollLayout_closeHeight, 0)
                }
                recycle()
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributeSet(context, attrs)
        scroller = Scroller(context, null, true)
        associatedRecyclerViewScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateRecyclerViewScrollState(recyclerView)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    updateRecyclerViewScrollState(recyclerView)
                }
            }
        // Runs on every global layout but acts only once. If the first setVisibility made the
        // layout visible, it starts a 20 ms scroll of -maxScrollOffset from the current position,
        // which takes an open layout to closed.
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isFirstTimeVisible == true) {
                scroller.startScroll(0, scrollY, 0, -maxScrollOffset, 20)
                isFirstTimeVisible = false
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec size rather than the measured result. For example, a 1000 px spec with
        // closeHeight 200 gives maxScrollOffset 800.
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        maxScrollOffset = measuredHeight - closeHeight
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        isFirstTimeVisible =
            isFirstTimeVisible == null && visibility == View.VISIBLE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return false
        if (!isEnabled) return false
        // While open and the list is not at its top, touches go to the list, so it scrolls instead
        // of the layout.
        if (!isDraggable && status == OPEN) return false

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastDownY = ev.y
                lastY = lastDownY
                moveDistance = 0f
                isAllowPointerIntercepted = true
                isCurrentPointerIntercepted = false

                // A touch during an animation stops it and takes over at once. Status becomes
                // MOVING so that the release settles the layout.
                if (!scroller.isFinished) {
                    scroller.forceFinished(true)
                    status = MOVING
                    isCurrentPointerIntercepted = true
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isAllowPointerIntercepted) {
                    return false
                }
                if (isCurrentPointerIntercepted) {
                    return true
                }
                val deltaY = ev.y - lastDownY
                // Moves under 10 px from the down point, such as taps, stay with the children.
                if (abs(deltaY) < MOTION_DISTANCE_SLOP) {
                    return false
                }
                // Dragging down when closed, or up when open, cannot move the layout, so the
                // gesture is left to the children.
                if (status == CLOSE && deltaY > 0 ||
                    status == OPEN && deltaY < 0
                ) {
                    return false
                }
                isCurrentPointerIntercepted = true
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isAllowPointerIntercepted = true
                isCurrentPointerIntercepted = false
                // True when status is MOVING, for example after a touch stopped an animation, so
                // the release is kept from the children.
                return status == MOVING
            }
        }

        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Only gestures this layout intercepted are handled.
        if (!isCurrentPointerIntercepted) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val detal = event.y - lastY
                // At an edge and pushing further out, the event is consumed without moving.
                if (disposeEdgeValue(detal)) return true
                status = MOVING
                // A downward finger gives a positive detal and a more negative scrollY, so the
                // content follows. For example, scrollY -200 with detal 30 gives dy -230. Results
                // are clamped to -maxScrollOffset..0.
                val dy = scrollY - detal
                if (dy <= -maxScrollOffset) {
                    scrollTo(0, -maxScrollOffset)
                } else if (dy >= 0) {
                    scrollTo(0, 0)
                } else {
                    scrollTo(0, dy.toInt())
                }
                moveDistance += detal
                lastY = event.y
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (status == MOVING) {
                    completeMove()
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when moving up or not at all while fully open, or moving down while fully closed.
     */
    private fun disposeEdgeValue(deltaY: Float): Boolean {
        return deltaY <= 0 && scrollY >= 0 || deltaY >= 0 && scrollY <= -maxScrollOffset
    }

    /**
     * moveDistance is the summed drag, positive downward. For example, 120 closes, 50 opens, -100
     * opens, and -30 or 0 closes. A short drag therefore settles opposite to a long one in the
     * same direction.
     */
    private fun completeMove() {
        when {
            moveDistance > 0 -> when {
                moveDistance >= FLING_VELOCITY_SLOP -> scrollToClose()
                else -> scrollToOpen()
            }
            moveDistance <= -FLING_VELOCITY_SLOP -> scrollToOpen()
            else -> scrollToClose()
        }
    }

    /**
     * Animates to -maxScrollOffset with a duration of 100 ms plus 300 ms times the share of
     * maxScrollOffset to travel. For example, with maxScrollOffset 1000 and scrollY -400, deltaY
     * is -600 and the duration is 100 + 180 = 280 ms.
     */
    fun scrollToClose() {
        when (status) {
            CLOSE -> return
            else -> {
            }
        }
        val deltaY = -scrollY - maxScrollOffset
        if (deltaY == 0) return
        status = SCROLLING
        val duration = MIN_SCROLL_DURATION +
                abs((MAX_SCROLL_DURATION - MIN_SCROLL_DURATION) * deltaY / maxScrollOffset)
        scroller.startScroll(0, scrollY, 0, deltaY, duration)
        // The invalidate leads to a draw that calls computeScroll, which moves the content.
        invalidate()
    }

    /**
     * Uses the same timing as scrollToClose but heads toward scrollY 0. From -400 with
     * maxScrollOffset 1000, it takes 100 + 120 = 220 ms.
     */
    private fun scrollToOpen() {
        when (status) {
            OPEN -> return
            else -> {
            }
        }
        val deltaY = -scrollY
        if (deltaY == 0) return
        status = SCROLLING
        val duration = MIN_SCROLL_DURATION +
                abs((MAX_SCROLL_DURATION - MIN_SCROLL_DURATION) * deltaY / maxScrollOffset)
        scroller.startScroll(0, scrollY, 0, deltaY, duration)
        invalidate()
    }

    /**
     * Each frame moves to the Scroller's current y and invalidates again until done. On reaching
     * the closed position, it stops the Scroller and shows the registered list.
     */
    override fun computeScroll() {
        if (scroller.isFinished) return
        if (scroller.computeScrollOffset()) {
            val currentY = scroller.currY
            scrollTo(0, currentY)
            if (currentY == -maxScrollOffset) {
                scroller.abortAnimation()
                associatedRecyclerView.visibility = View.VISIBLE
            } else {
                invalidate()
            }
        }
    }

    /**
     * Every move, from touch or animation, passes through here, so status becomes OPEN or CLOSE
     * exactly at the ends. In between, status keeps whatever the caller set, MOVING or SCROLLING.
     */
    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y)
        when (y) {
            0 -> {
                status = OPEN
                isScrolling = false
            }
            -maxScrollOffset -> {
                status = CLOSE
                isScrolling = false
            }
            else -> isScrolling = true
        }
    }

    /**
     * The list stays invisible until computeScroll first reaches the closed position. From here
     * on, its scroll listener keeps isDraggable current.
     */
    fun setAssociatedRecyclerView(recyclerView: RecyclerView) {
        associatedRecyclerView = recyclerView
        recyclerView.visibility = View.INVISIBLE
        recyclerView.addOnScrollListener(associatedRecyclerViewScrollListener)
        updateRecyclerViewScrollState(recyclerView)
    }

    /**
     * Draggable when the list is empty, or when item 0 is the first visible item and its top sits
     * at the top padding, that is, scrolled fully up. A staggered grid counts only the first
     * span's position. Other layout managers give -1 and so are never draggable once they have
     * children.
     */
    private fun updateRecyclerViewScrollState(recyclerView: RecyclerView) {
        if (recyclerView.childCount == 0) {
            isDraggable = true
            return
        }

        val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager

        val firstVisiblePosition: Int = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findFirstVisibleItemPositions(null)[0]
            else -> -1
        }

        if (firstVisiblePosition == 0
            && recyclerView.getChildAt(0).top == recyclerView.paddingTop
        ) {
            isDraggable = true
            return
        }

        isDraggable = false
    }

    /**
     * Removes the first-layout listener added in the constructor. Nothing in this class calls it,
     * so the owner has to.
     */
    fun onDestroyView() {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    companion object {
        /**
         * Duration bounds, in milliseconds, for the open and close animations.
         */
        private const val MIN_SCROLL_DURATION = 100
        private const val MAX_SCROLL_DURATION = 400
        /**
         * Pixel threshold on the summed drag distance that completeMove compares against.
         */
        private const val FLING_VELOCITY_SLOP = 80
        private const val MOTION_DISTANCE_SLOP = 10

        /**
         * The normal state of scrollLayout
         */
        private const val OPEN = 0

        /**
         * ScrollLayout is collapsed, showing only [closeHeight].
         */
        private const val CLOSE = 3

        /**
         * The user is moving scrollLayout
         */
        private const val MOVING = 1

        /**
         * Scroller is running, ScrollLayout is automatically scrolling
         */
        private const val SCROLLING = 2
    }
}
