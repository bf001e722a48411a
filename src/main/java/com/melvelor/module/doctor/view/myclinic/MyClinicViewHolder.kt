/*
 * Row holder that adds nothing to BaseViewHolder.
 */
package com.melvelor.module.doctor.view.myclinic

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyClinicViewHolder(view: View) : BaseViewHolder(view)
