/*
 * Row holder type for DoctorAdapter. It adds no members to BaseViewHolder, and its behaviour comes
 * from the extension functions.
 */
package com.melvelor.map.view.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DoctorViewHolder(view: View) : BaseViewHolder(view)
