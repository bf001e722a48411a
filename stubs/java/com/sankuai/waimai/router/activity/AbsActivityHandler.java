/* Stand-in for WMRouter's AbsActivityHandler: starts the Intent that the subclass creates, with the
 * request's text and number fields as extras. */
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.Map;

public abstract class AbsActivityHandler extends UriHandler {

    protected abstract Intent createIntent(UriRequest request);

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = createIntent(request);
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> field : request.getFields().entrySet()) {
            if (field.getValue() instanceof Serializable) extras.putSerializable(field.getKey(), (Serializable) field.getValue());
        }
        intent.putExtras(extras);
        if (!(request.getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start throws from here and sets no result, whereas WMRouter catches it and
        // reports an error code.
        request.getContext().startActivity(intent);
        callback.onComplete(Router.CODE_SUCCESS);
    }
}
