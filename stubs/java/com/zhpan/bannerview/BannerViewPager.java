/*
 * Stand-in for the unserved BannerViewPager 3.x (com.zhpan.bannerview): a RelativeLayout wrapping
 * an androidx ViewPager2. create() puts the adapter's pages into the pager; it pages over the data,
 * loops past the ends when canLoop is set (the data is repeated and the pager re-centred when
 * idle), auto-plays every interval while the loop is started, reports page clicks with the data
 * position, and keeps an IIndicator told the page count and the current page (an indicator that is
 * not already in a layout is placed at the bottom of the banner).
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.IIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends RelativeLayout {

    /** Receives the data position of a clicked page. */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private static final int GRAVITY_START = 2;
    private static final int GRAVITY_END = 4;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaseBannerAdapter<T, VH> adapter;
    private IIndicator indicator;
    private OnPageClickListener pageClickListener;

    private boolean autoPlay;
    private boolean canLoop = true;
    private int interval = 3000;
    private int indicatorGravity;
    private int indicatorVisibility = VISIBLE;
    private boolean created;
    /** startLoop() was asked for (and stopLoop() not since). */
    private boolean loopWanted;
    private boolean loopScheduled;
    private boolean pausedByTouch;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            loopScheduled = false;
            int size = adapter == null ? 0 : adapter.getListSize();
            if (size > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getItemCount()) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            scheduleAutoPlay();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null && adapter != null && adapter.getListSize() > 0) {
                    indicator.onPageScrolled(adapter.realPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null && adapter != null && adapter.getListSize() > 0) {
                    indicator.onPageSelected(adapter.realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    recenterIfNearEnd();
                }
            }
        });
    }

    public BaseBannerAdapter<T, VH> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            cancelAutoPlay();
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** Auto-play period in milliseconds. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPageMargin(int margin) {
        viewPager.setPageTransformer(new MarginPageTransformer(Math.max(0, margin)));
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
    }

    public void setIndicatorView(IIndicator indicator) {
        this.indicator = indicator;
    }

    public void setIndicatorStyle(int style) {
        if (indicator != null) {
            indicator.setIndicatorStyle(style);
        }
    }

    public void setIndicatorSlideMode(int slideMode) {
        if (indicator != null) {
            indicator.setSlideMode(slideMode);
        }
    }

    public void setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        if (indicator != null) {
            indicator.setSliderWidth(normalWidth, checkedWidth);
        }
    }

    public void setIndicatorHeight(int height) {
        if (indicator != null) {
            indicator.setSliderHeight(height);
        }
    }

    public void setIndicatorSliderColor(int normalColor, int checkedColor) {
        if (indicator != null) {
            indicator.setSliderColor(normalColor, checkedColor);
        }
    }

    /** 0 centres the indicator placed by the banner, 2 puts it at the start, 4 at the end. */
    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        placeIndicator();
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        if (indicator instanceof View) {
            ((View) indicator).setVisibility(visibility);
        }
    }

    /** Builds the banner with the adapter's current data (empty until refreshData). */
    public void create() {
        create(adapter == null ? null : adapter.getData());
    }

    /** Builds the banner showing {@code data}. */
    public void create(List<T> data) {
        if (adapter == null) {
            throw new IllegalStateException("BannerViewPager: setAdapter must be called before create");
        }
        adapter.setLoop(canLoop);
        adapter.setPageClickListener(pageClickListener);
        adapter.setData(data == null ? null : new ArrayList<>(data));
        placeIndicator();
        viewPager.setAdapter(adapter);
        created = true;
        showFirstPage();
        if (autoPlay) {
            startLoop();
        }
    }

    /** Replaces the data and goes back to the first page. */
    public void refreshData(List<T> data) {
        if (!created) {
            create(data);
            return;
        }
        adapter.setData(data == null ? null : new ArrayList<>(data));
        adapter.notifyDataSetChanged();
        showFirstPage();
        // A started loop counts its interval again from the new first page.
        cancelAutoPlay();
        scheduleAutoPlay();
    }

    public void startLoop() {
        loopWanted = true;
        scheduleAutoPlay();
    }

    public void stopLoop() {
        loopWanted = false;
        cancelAutoPlay();
    }

    /** The data position of the page shown. */
    public int getCurrentItem() {
        return adapter == null ? 0 : adapter.realPosition(viewPager.getCurrentItem());
    }

    /** Shows the page of data position {@code item}, without animation. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getListSize() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getListSize() - 1));
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current - adapter.realPosition(current) + target, false);
        if (indicator != null) {
            indicator.onPageSelected(target);
        }
    }

    private void showFirstPage() {
        int size = adapter.getListSize();
        int start = adapter.isLooping() ? size * (BaseBannerAdapter.LOOP_REPEAT / 2) : 0;
        viewPager.setCurrentItem(start, false);
        if (indicator != null) {
            indicator.setPageSize(size);
            indicator.onPageSelected(0);
        }
    }

    /** Keeps a looping pager far from both ends of the repeated data. */
    private void recenterIfNearEnd() {
        if (adapter == null || !adapter.isLooping()) {
            return;
        }
        int size = adapter.getListSize();
        int current = viewPager.getCurrentItem();
        if (current < size || current >= adapter.getItemCount() - size) {
            viewPager.setCurrentItem(size * (BaseBannerAdapter.LOOP_REPEAT / 2) + adapter.realPosition(current), false);
        }
    }

    /** Adds the indicator at the bottom of the banner unless it already sits in a layout. */
    private void placeIndicator() {
        if (!(indicator instanceof View)) {
            return;
        }
        View view = (View) indicator;
        view.setVisibility(indicatorVisibility);
        if (view.getParent() != null && view.getParent() != this) {
            return;
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        if (indicatorGravity == GRAVITY_START) {
            lp.addRule(ALIGN_PARENT_START);
        } else if (indicatorGravity == GRAVITY_END) {
            lp.addRule(ALIGN_PARENT_END);
        } else {
            lp.addRule(CENTER_HORIZONTAL);
        }
        int margin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        lp.setMargins(margin, margin, margin, margin);
        if (view.getParent() == this) {
            view.setLayoutParams(lp);
        } else {
            addView(view, lp);
        }
    }

    private void scheduleAutoPlay() {
        if (!loopWanted || !autoPlay || pausedByTouch || loopScheduled || adapter == null
                || adapter.getListSize() <= 1 || !created) {
            return;
        }
        loopScheduled = true;
        handler.postDelayed(autoPlayTask, interval);
    }

    private void cancelAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        loopScheduled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No auto paging under the finger.
                pausedByTouch = true;
                cancelAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pausedByTouch = false;
                scheduleAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAutoPlay();
        super.onDetachedFromWindow();
    }
}
