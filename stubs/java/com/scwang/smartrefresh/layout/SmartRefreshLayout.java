/*
 * Stand-in for the unserved SmartRefreshLayout 1.x: a FrameLayout around one content child that
 * offers pull-down-to-refresh and load-more. Dragging down while the content is at its top pulls
 * the content down; releasing past the threshold starts a refresh (a progress spinner shows in the
 * gap) and calls onRefresh. When load-more is enabled and there is more data, reaching the end of
 * the content (scrolling to the end with auto load-more on, or dragging up at the end) starts a
 * load-more (a spinner shows at the bottom) and calls onLoadMore. finish* calls end those states;
 * a refresh clears the no-more-data state.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The spinners are plain ProgressBars, and pulling works only through touch interception.
 * SmartRefreshLayout instead extends ViewGroup, hosts RefreshHeader and RefreshFooter views and
 * implements NestedScrollingParent.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int headerHeight;
    private final int maxPull;
    private final ProgressBar header;
    private final ProgressBar footer;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetExplicitly = false;
    private boolean enableAutoLoadMore = true;

    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;

    private float downX;
    private float downY;
    private boolean dragging;
    private boolean loadMoreAskedThisGesture;
    private float offset;
    private ValueAnimator offsetAnimator;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (enableAutoLoadMore) {
                        View target = scrollTarget();
                        // Only a content that was actually scrolled to its end, not one that fits.
                        if (target != null && !target.canScrollVertically(1) && target.canScrollVertically(-1)) {
                            startLoadMore();
                        }
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * density);
        maxPull = headerHeight * 2;
        int spinner = (int) (32 * density);

        header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setVisibility(GONE);
        LayoutParams headerLp = new LayoutParams(spinner, spinner, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        headerLp.topMargin = (headerHeight - spinner) / 2;
        header.setLayoutParams(headerLp);

        footer = new ProgressBar(context);
        footer.setIndeterminate(true);
        footer.setVisibility(GONE);
        LayoutParams footerLp = new LayoutParams(spinner, spinner, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        footerLp.bottomMargin = (headerHeight - spinner) / 2;
        footer.setLayoutParams(footerLp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureIndicators();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void ensureIndicators() {
        if (header.getParent() == null) {
            addView(header);
        }
        if (footer.getParent() == null) {
            addView(footer);
        }
        header.bringToFront();
        footer.bringToFront();
    }

    /** The content child: the first child that is not one of the spinners. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** The view whose scroll position decides "at the top" / "at the end". */
    private View scrollTarget() {
        View content = content();
        if (content == null) {
            return null;
        }
        View scrollable = findScrollable(content);
        return scrollable != null ? scrollable : content;
    }

    private static View findScrollable(View view) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onGestureStart(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: keep the gesture so a pull still works.
                onGestureStart(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(ev)) {
                    setOffset(Math.max(0f, Math.min(maxPull, (ev.getY() - downY) * DRAG_RATE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
                        startRefresh();
                    } else if (!refreshing) {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void onGestureStart(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        loadMoreAskedThisGesture = false;
    }

    /**
     * On a vertical move past the touch slop: a pull down at the top of the content starts a
     * refresh drag (returns true); a pull up at its end asks for load-more once per gesture.
     */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        View target = scrollTarget();
        if (target == null) {
            return false;
        }
        if (dy > 0 && enableRefresh && !refreshing && !loading && !target.canScrollVertically(-1)) {
            dragging = true;
            downY = ev.getY();
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
            return true;
        }
        if (dy < 0 && !loadMoreAskedThisGesture && !target.canScrollVertically(1)) {
            loadMoreAskedThisGesture = true;
            startLoadMore();
        }
        return false;
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setVisibility(value > 0 ? VISIBLE : GONE);
        header.setAlpha(Math.min(1f, value / headerHeight));
    }

    private void animateOffsetTo(float target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofFloat(offset, target);
        offsetAnimator.setDuration(250);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    // ---- states ----

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        noMoreData = false;
        animateOffsetTo(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing || loadMoreListener == null) {
            return;
        }
        loading = true;
        // The footer spinner shows over the content, which does not move, whereas
        // SmartRefreshLayout moves the content up to reveal its footer.
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The refresh ends at once here, whereas SmartRefreshLayout's finishRefresh() keeps the
        // refreshing state until at least 300 ms after it opened.
        refreshing = false;
        if (!dragging) {
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // This also ends at once, without the minimum delay that SmartRefreshLayout's
        // finishLoadMore() applies.
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    /** Starts a refresh as if pulled: shows the header and calls onRefresh. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetExplicitly = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets both callbacks; load-more becomes enabled unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        if (!loadMoreSetExplicitly) {
            enableLoadMore = listener != null;
        }
        return this;
    }
}
