/* Stand-in for the unserved WMRouter (com.sankuai.waimai.router): a table of paths to handlers and of
 * services by interface and key. The app registers both at its start (AppApplication), where the real
 * library would load tables generated from annotations. */
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    public static final int CODE_SUCCESS = 200, CODE_NOT_FOUND = 404;
    private static final Map<String, UriHandler> handlers = new HashMap<>();
    private static final Map<String, Object> services = new HashMap<>();

    private Router() {
    }

    public static void registerUri(String path, UriHandler handler) {
        handlers.put(path, handler);
    }

    public static <T> void registerService(Class<T> type, String key, T service) {
        services.put(type.getName() + key, service);
    }

    public static <T> T getService(Class<T> type, String key) {
        return type.cast(services.get(type.getName() + key));
    }

    public static void startUri(UriRequest request) {
        UriHandler handler = handlers.get(request.getPath());
        UriCallback done = new UriCallback() {
            @Override
            public void onNext() {
            }

            @Override
            public void onComplete(int resultCode) {
                request.setResultCode(resultCode);
            }
        };
        if (handler == null) done.onComplete(CODE_NOT_FOUND);
        else handler.handle(request, done);
    }
}
