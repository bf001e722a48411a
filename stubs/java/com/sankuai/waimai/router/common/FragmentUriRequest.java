/* Stand-in for WMRouter's FragmentUriRequest: a UriRequest from a Fragment's Activity. */
package com.sankuai.waimai.router.common;

import androidx.fragment.app.Fragment;

import com.sankuai.waimai.router.core.UriRequest;

public class FragmentUriRequest extends UriRequest {
    public FragmentUriRequest(Fragment fragment, String path) {
        super(fragment.requireActivity(), path);
    }
}
