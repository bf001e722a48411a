/* Stand-in for WMRouter's DefaultUriRequest: a UriRequest from a Context. */
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.UriRequest;

public class DefaultUriRequest extends UriRequest {
    public DefaultUriRequest(Context context, String path) {
        super(context, path);
    }
}
