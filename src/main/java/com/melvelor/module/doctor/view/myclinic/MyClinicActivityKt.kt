/*
 * Extension functions on MyClinicActivity and MyClinicViewHolder that request the clinic list,
 * apply each response to the list and the loading screen, and fill in each row. getMyClinic sends
 * the page number, a fixed page size and a JSON status filter to viewModel.myClinic.
 * onMyClinicSucceed, onMetaData and onMyClinicError handle the result, and each one checks
 * isLoadMore to choose between appending and replacing, or between finishing a load-more and
 * finishing a refresh. Every row setter returns the holder, so the adapter can chain them.
 */
package com.melvelor.module.doctor.view.myclinic

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.MyClinicItemEntity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.LoadingView
import org.json.JSONArray

/**
 * On a load-more, non-null items are appended. Otherwise the whole list is replaced, so a refresh
 * discards the pages shown earlier.
 */
fun MyClinicActivity.onMyClinicSucceed(items: List<MyClinicItemEntity>?) {
    if (isLoadMore) {
        items?.also { adapter.addData(it) }
    } else {
        adapter.setNewInstance(items?.toMutableList())
    }
}

/**
 * Stops whichever spinner matches isLoadMore, then uses the paging metadata to choose between the
 * empty screen and the list.
 */
fun MyClinicActivity.onMetaData(meta: MetaEntity?) {
    if (isLoadMore) {
        smartRefreshLayout.finishLoadMore()
    } else {
        smartRefreshLayout.finishRefresh()
    }

    when {
        // Missing metadata is treated the same as zero results: the list and booking button are
        // hidden, and the no-data screen shows its button.
        meta == null -> {
            smartRefreshLayout.setEnableLoadMore(false)
            recyclerView.gone()
            btnBookNow.gone()


            loadingView.btnShow = true
            loadingView.setStatus(LoadingView.NO_DATA)
        }
        meta.totalCount == 0 -> { // 无数据
            smartRefreshLayout.setEnableLoadMore(false)
            recyclerView.gone()
            btnBookNow.gone()

            loadingView.btnShow = true
            loadingView.setStatus(LoadingView.NO_DATA)
        }
        else -> {
            loadingView.stopLoading()
            btnBookNow.visible()
            recyclerView.visible()
            // Auto load-more stays on only while the current page is below pageCount. For example,
            // page 1 of 3 keeps it on, and page 3 of 3 turns it off.
            smartRefreshLayout.setEnableAutoLoadMore(page < meta.pageCount)
        }
    }
}

/**
 * A failure hides the list and booking button, turns off load-more and shows the error text. Here
 * btnShow is false, unlike the no-data case.
 */
fun MyClinicActivity.onMyClinicError(errorInfo: ErrorInfo?) {
    if (isLoadMore) {
        // Steps the page counter back by one after a failed load-more.
        --page
        smartRefreshLayout.finishLoadMore()
    } else {
        smartRefreshLayout.finishRefresh()
    }

    smartRefreshLayout.setEnableLoadMore(false)
    loadingView.btnShow = false
    btnBookNow.gone()
    recyclerView.gone()
    loadingView.setErrorMessage(getErrMsg(errorInfo))
}

/**
 * page must be set before this call, because it is read straight into the request parameters.
 */
fun MyClinicActivity.getMyClinic() {
    val params = NetworkCenter.getConstantParams()
    params["page"] = page.toString()
    // A fixed size of 200 is requested for every page.
    params["page_size"] = "200"
    params["filter[status]"] = getFilterStatus()
    viewModel.myClinic(params)
}

/**
 * Builds a JSON array of the checked status codes. For example, checking applying and closed gives
 * "[1,3]". Status 4 is never requested here, even though setStatus can display it.
 */
private fun MyClinicActivity.getFilterStatus(): String {
    val array = JSONArray()
    if (cbApplying.isChecked) {
        array.put(1)
    }

    if (cbApplySuccess.isChecked) {
        array.put(2)
    }

    if (cbClose.isChecked) {
        array.put(3)
    }

    // Nothing selected means all statuses
    if (array.length() == 0) {
        array.put(1)
        array.put(2)
        array.put(3)
    }

    // With no boxes checked, the result is "[1,2,3]".
    return array.toString()
}

/**
 * The avatar is cropped to a circle, and ic_avatar is shown both while it loads and when it fails.
 */
fun MyClinicViewHolder.loadAvatar(context: Context, avatar: String?): MyClinicViewHolder {
    Glide.with(context)
        .load(avatar)
        .circleCrop()
        .placeholder(com.melvelor.module.R.drawable.ic_avatar)
        .error(com.melvelor.module.R.drawable.ic_avatar)
        .into(getView<ImageView>(R.id.ivAvatar))
    return this
}

fun MyClinicViewHolder.setName(fullName: String?): MyClinicViewHolder {
    setText(R.id.tvName, fullName)
    return this
}

fun MyClinicViewHolder.setDate(date: String?): MyClinicViewHolder {
    setText(R.id.tvDateTime, SnTimeUtils.dateTimeYMD(date))
    return this
}

fun MyClinicViewHolder.setAddress(
    address: String?,
    addressDes: String?
): MyClinicViewHolder {
    setText(R.id.tvLocation, address)
    setText(R.id.tvLocationTips, addressDes)
    return this
}

/**
 * Styles the status label for the codes "1" to "4", and codes "3" and "4" share the gray closed
 * look. Any other value, null included, leaves the label as it was.
 */
fun MyClinicViewHolder.setStatus(context: Context, status: String?): MyClinicViewHolder {
    val tvLabelStatus = getView<TextView>(R.id.tvLabelStatus)

    when (status) {
        "1" -> {
            tvLabelStatus.setTextColor(context.getResColor(com.melvelor.module.R.color.doctor_apply_tag_color))
            tvLabelStatus.setText(R.string.doctor_video_history_applying)
            tvLabelStatus.setBackgroundResource(com.melvelor.module.R.drawable.shape_red_white)
        }
        "2" -> {
            tvLabelStatus.setTextColor(context.getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_green))
            tvLabelStatus.setText(R.string.doctor_video_history_apply_success)
            tvLabelStatus.setBackgroundResource(R.drawable.shape_apply_succeed)
        }
        "3" -> {
            tvLabelStatus.setTextColor(context.getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_gray))
            tvLabelStatus.setText(R.string.doctor_video_history_close)
            tvLabelStatus.setBackgroundResource(R.drawable.shape_closed)
        }
        "4" -> {
            tvLabelStatus.setTextColor(context.getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_gray))
            tvLabelStatus.setText(R.string.doctor_video_history_cancel)
            tvLabelStatus.setBackgroundResource(R.drawable.shape_closed)
        }
    }

    return this
}
