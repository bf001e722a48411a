/*
 * Stand-in for the unserved ViewPagerIndicator (com.zhpan.indicator): what BannerViewPager tells
 * an indicator (page count, current page and scroll, and the look set on the banner).
 */
package com.zhpan.indicator.base;

public interface IIndicator {
    void setPageSize(int pageSize);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset);

    void setIndicatorStyle(int style);

    void setSlideMode(int slideMode);

    void setSliderWidth(int normalWidth, int checkedWidth);

    void setSliderHeight(int height);

    void setSliderColor(int normalColor, int checkedColor);
}
