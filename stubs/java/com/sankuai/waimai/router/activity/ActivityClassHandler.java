/* Stand-in for WMRouter's handler of a path that names an Activity class. */
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public class ActivityClassHandler extends AbsActivityHandler {
    private final Class<?> activity;

    public ActivityClassHandler(Class<?> activity) {
        this.activity = activity;
    }

    @Override
    protected Intent createIntent(UriRequest request) {
        return new Intent(request.getContext(), activity);
    }
}
