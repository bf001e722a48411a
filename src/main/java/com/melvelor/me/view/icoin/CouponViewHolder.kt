/*
 * Concrete holder type that the coupon binding extensions are declared on.
 */
package com.melvelor.me.view.icoin

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CouponViewHolder(view: View) : BaseViewHolder(view)
