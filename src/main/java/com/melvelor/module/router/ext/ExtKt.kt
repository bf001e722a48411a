/*
 * Starts a router request for a path from a fragment or activity; Java sees these as static
 * methods of ExtKt.
 */
@file:JvmName("ExtKt")

package com.melvelor.module.router.ext

import android.app.Activity
import androidx.fragment.app.Fragment
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.common.FragmentUriRequest

//调转到相应的UI
fun Fragment.openUi(routerPath: String) =
    FragmentUriRequest(this, routerPath).start()
fun Activity.openUi(routerPath: String) =
    DefaultUriRequest(this, routerPath).start()
