/*
 * Stand-in for the unserved ViewPagerIndicator (com.zhpan.indicator): the stock indicator, a row
 * of sliders (dots when the style is 0, rounded bars otherwise), one per page, the current one
 * drawn wider and in the checked colour; with a non-zero slide mode it follows the page scroll.
 */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;

public class IndicatorView extends BaseIndicatorView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int gap() {
        return normalSliderWidth;
    }

    private int pitch() {
        return Math.max(normalSliderWidth, checkedSliderWidth) + gap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize <= 0 ? 0 : pitch() * pageSize - gap();
        int height = indicatorStyle == 0 ? Math.max(sliderHeight, normalSliderWidth) : sliderHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageSize <= 1) {
            return;
        }
        int pitch = pitch();
        int total = pitch * pageSize - gap();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float slotWidth = pitch - gap();

        paint.setColor(normalSliderColor);
        for (int i = 0; i < pageSize; i++) {
            float cx = left + i * pitch + slotWidth / 2f;
            drawSlider(canvas, cx, normalSliderWidth, top, bottom);
        }

        float position = currentPosition;
        if (slideMode != 0) {
            float moved = currentPosition + slideProgress;
            // From the last page back to the first (looping) the slider jumps instead of leaving the row.
            if (moved >= 0 && moved <= pageSize - 1) {
                position = moved;
            }
        }
        paint.setColor(checkedSliderColor);
        drawSlider(canvas, left + position * pitch + slotWidth / 2f, checkedSliderWidth, top, bottom);
    }

    private void drawSlider(Canvas canvas, float centerX, float width, float top, float bottom) {
        rect.set(centerX - width / 2f, top, centerX + width / 2f, bottom);
        if (indicatorStyle == 0) {
            float r = Math.min(width, bottom - top) / 2f;
            canvas.drawCircle(centerX, (top + bottom) / 2f, r, paint);
        } else {
            float r = (bottom - top) / 2f;
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
