/*
 * Chainable view-holder extensions that fill one order row: the bill number, the formatted total,
 * an optional delivery date and a status badge. Every setter except setStatus returns the holder,
 * so the adapter calls setStatus last in its chain.
 */
@file:JvmName("ShoppingHistoryActivityKt")

package com.melvelor.me.view.shopping

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melvelor.common.ext.getStr
import com.melvelor.me.R

fun ShoppingHistoryViewHolder.setBillNumber(billNumber: String?): ShoppingHistoryViewHolder {
    setText(R.id.tvBillNumber, billNumber)
    return this
}

fun ShoppingHistoryViewHolder.setTotal(context: Context, total: String?): ShoppingHistoryViewHolder {
    // The string resource is used as a format pattern, with total as its only argument.
    val str = context.getStr(R.string.shopping_history_total).format(total)
    setText(R.id.tvTotal, str)
    return this
}

fun ShoppingHistoryViewHolder.setDeliveryDate(
    context: Context,
    deliveryDate: String?
): ShoppingHistoryViewHolder {
    // A null or empty date writes empty text instead of the label, so a recycled row never keeps
    // the date from an earlier order.
    val str = if (deliveryDate.isNullOrEmpty()) {
        ""
    } else {
        context.getStr(R.string.delivery_date).format(deliveryDate)
    }
    setText(R.id.tvDeliveryDate, str)
    return this
}

fun ShoppingHistoryViewHolder.setStatus(status: Int) {
    val tvStatus = getView<TextView>(R.id.tvStatus)
    // Codes 0, 1 and 2 each get a fixed label and a badge shape. Any other code, for example 5,
    // hides the badge.
    when (status) {
        0 -> {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "已付款"
            tvStatus.setBackgroundResource(R.drawable.shape_paid)
        }
        1 -> {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "已预约"
            tvStatus.setBackgroundResource(R.drawable.shape_processing)
        }
        2 -> {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "已签收"
            tvStatus.setBackgroundResource(R.drawable.shape_processed)
        }
        else -> {
            tvStatus.visibility = View.GONE
            tvStatus.setBackgroundResource(R.drawable.shape_processed)
        }
    }
}
