/*
 * Stand-in for the unserved BannerViewPager (com.zhpan.bannerview): the dp-to-px helper.
 */
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public final class BannerUtils {
    private BannerUtils() {
    }

    /** Converts dp to whole pixels with the system display density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
