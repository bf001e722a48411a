/*
 * Stand-in for the unserved ViewPagerIndicator (com.zhpan.indicator): the base indicator View.
 * It keeps what the banner reports (page count, current page, scroll offset, look) and redraws;
 * subclasses draw it.
 */
package com.zhpan.indicator.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class BaseIndicatorView extends View implements IIndicator {

    protected int pageSize;
    protected int currentPosition;
    protected float slideProgress;
    protected int indicatorStyle;
    protected int slideMode;
    protected int normalSliderWidth;
    protected int checkedSliderWidth;
    protected int sliderHeight;
    protected int normalSliderColor = Color.parseColor("#8C6C6D72");
    protected int checkedSliderColor = Color.parseColor("#8C18171C");
    /** Text size in px for subclasses that draw text; null until set. */
    protected Integer indicatorTextSize;

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int eight = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        normalSliderWidth = eight;
        checkedSliderWidth = eight;
        sliderHeight = eight / 2;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setTextSize(Integer textSize) {
        indicatorTextSize = textSize;
        invalidate();
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (currentPosition >= pageSize) {
            currentPosition = 0;
        }
        slideProgress = 0f;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        slideProgress = 0f;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        // Only the current page and its left neighbour count: with current page 3, position 2 at
        // offset 0.25 gives a progress of -0.75, and other positions leave the slider alone.
        if (position == currentPosition || position + 1 == currentPosition) {
            // Progress of the slide from the current page (positive = towards the next one).
            slideProgress = position == currentPosition ? positionOffset : positionOffset - 1f;
            invalidate();
        }
    }

    @Override
    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        invalidate();
    }

    @Override
    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
        invalidate();
    }

    @Override
    public void setSliderWidth(int normalWidth, int checkedWidth) {
        normalSliderWidth = normalWidth;
        checkedSliderWidth = checkedWidth;
        requestLayout();
        invalidate();
    }

    @Override
    public void setSliderHeight(int height) {
        sliderHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    public void setSliderColor(int normalColor, int checkedColor) {
        normalSliderColor = normalColor;
        checkedSliderColor = checkedColor;
        invalidate();
    }
}
