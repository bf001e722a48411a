/*
 * Handles matched router URI requests by building an intent for NoAccountActivity from the
 * request's context.
 */
package com.melvelor.login.view

import android.content.Intent
import com.sankuai.waimai.router.activity.AbsActivityHandler
import com.sankuai.waimai.router.core.UriRequest

class LoginRouterHandler: AbsActivityHandler() {

    override fun createIntent(request: UriRequest): Intent =
            Intent(request.context, NoAccountActivity::class.java)
}
