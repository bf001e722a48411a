/*
 * Row holder for shopping history that adds nothing to BaseViewHolder.
 */
package com.melvelor.me.view.shopping

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShoppingHistoryViewHolder(view : View) : BaseViewHolder(view) {
}
