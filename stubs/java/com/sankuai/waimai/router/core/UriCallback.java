/* Stand-in for WMRouter's UriCallback: go on to the next step, or end with a result code. */
package com.sankuai.waimai.router.core;

public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
