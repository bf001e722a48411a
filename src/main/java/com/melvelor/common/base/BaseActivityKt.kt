/*
 * Reified helpers that build an explicit Intent for activity T from a BaseActivity and copy an
 * optional Bundle into its extras, plus a helper that returns RESULT_OK with optional extras.
 */
package com.melvelor.common.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

inline fun <reified T: Activity> BaseActivity.startActivity(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if(bundle != null) intent.putExtras(bundle)
    startActivity(intent)
}

inline fun <reified T: Activity> BaseActivity.startActivityForResult(requestCode: Int, bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if(bundle != null) intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
}

fun BaseActivity.setResultOk(bundle: Bundle? = null) {
    val intent = Intent()
    if(bundle != null) intent.putExtras(bundle)
    // An Intent is attached even when there is no bundle, so the caller receives non-null but
    // empty data.
    setResult(Activity.RESULT_OK, intent)
    finish()
}
