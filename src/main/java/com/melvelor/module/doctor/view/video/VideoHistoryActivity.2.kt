package com.melvelor.module.doctor.view.video

import com.melvelor.common.ext.gone
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

fun VideoHistoryActivity.onVideoHistoryEmpty() {
    smartRefreshLayout.finishRefreshWithNoMoreData()
    smartRefreshLayout.gone()
    loadingView.visible()
    loadingView.error(getStr(R.string.doctor_no_book_records))
    loadingView.setBtnText(getStr(R.string.doctor_detail_book))
    loadingView.onLoadingViewListener(false) {
        toVideoInquiry()
    }
}

fun VideoHistoryActivity.onVideoHistorySucceed(datas: MutableList<VideoHistoryItemEntity>?) {
    smartRefreshLayout.visible()
    loadingView.stopLoading()
    if (isRefresh) {
        smartRefreshLayout.finishRefresh()
        adapter.setNewInstance(datas)
    } else {
        smartRefreshLayout.finishLoadMore()
        if (!datas.isNullOrEmpty()) adapter.addData(datas)
    }
    // A page shorter than the 200 requested in getHistories means the last page was reached, so
    // load-more stays off. Both numbers must change together.
    smartRefreshLayout.setEnableLoadMore((datas?.size ?: 0) >= 200)
    // This advances after every success, so after a refresh the next load-more asks for page 2.
    page += 1
}

fun VideoHistoryActivity.onVideoHistoryError(err: ErrorInfo) {
    if (isRefresh) smartRefreshLayout.finishRefresh() else smartRefreshLayout.finishLoadMore()
    // Even a failed load-more clears the rows already shown.
    adapter.setNewInstance(null)
    smartRefreshLayout.gone()
    loadingView.visible()
    loadingView.error(getErrMsg(err))
    loadingView.setBtnText(getStr(com.melvelor.module.R.string.loading_again))
    loadingView.onLoadingViewListener(false) {
        smartRefreshLayout.visible()
        loadingView.gone()
        smartRefreshLayout.autoRefresh()
    }
}

 fun VideoHistoryActivity.getHistories(refresh: Boolean) {
    isRefresh = refresh
    if (refresh) {
        page = 1
    }
    val status = getStatusFilter() // 获取过滤菜单状态
    val map = NetworkCenter.getConstantParams()
    map["status"] = status
    map["page"] = page.toString()
    map["page_size"] = "200"
    Logger.e(map.toString())
    viewModel.videoHistory(map, refresh)
}

private fun VideoHistoryActivity.getStatusFilter(): String {
    val filterList = ArrayList<String>()
    if (cbApplying.isChecked) {
        filterList.add("0")
    }
    if (cbApplySuccess.isChecked) {
        filterList.add("1")
    }
    if (cbClose.isChecked) {
        filterList.add("2")
    }
    // ArrayList.toString gives a bracketed list, e.g. "[0, 2]" for applying and closed. With no
    // box checked it sends "[]".
    return filterList.toString()
}
