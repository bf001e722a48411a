/*
 * Plain view holder that adds nothing to BaseViewHolder.
 */
package com.melvelor.me.view.favorite

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FavoriteViewHolder(view: View) : BaseViewHolder(view)
