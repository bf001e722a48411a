/*
 * Row holder for doctor items, filled by the adapter's chained setters.
 */
package com.melvelor.me.view.footprint

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DoctorViewHolder(view: View) : BaseViewHolder(view)
