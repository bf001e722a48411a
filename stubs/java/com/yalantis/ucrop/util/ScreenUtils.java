/*
 * Stand-in for the unserved com.yalantis.ucrop.util.ScreenUtils (only this class; the rest of
 * uCrop is served): dp-to-px conversion.
 */
package com.yalantis.ucrop.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** {@code dpValue} in whole pixels for the context's display density. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
