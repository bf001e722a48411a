/* Stand-in for WMRouter's UriHandler: runs its interceptors in order, then handles the request. */
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class UriHandler {
    private final List<UriInterceptor> interceptors = new ArrayList<>();

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * WMRouter first asks shouldHandle and passes on a request the handler declines, while this
     * stub handles every request.
     */
    public void handle(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(int index, UriRequest request, UriCallback callback) {
        if (index == interceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}
