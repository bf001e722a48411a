/*
 * Builds the doctor-list request and applies its outcome to SelectDoctorActivity's views.
 * getDoctors stores the refresh flag and resets page when refreshing. It then sends the constant
 * network params, the known location, the field list, paging and the video filter to the view
 * model. The response handlers read that flag to finish the matching gesture, and onSucceed
 * advances page.
 */
@file:JvmName("SelectDoctorActivityKt")

package com.melvelor.module.doctor.view.video

import com.melvelor.common.ext.gone
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.net.NetworkCenter

internal fun SelectDoctorActivity.getDoctors(isRefresh: Boolean) {
    this.isRefresh = isRefresh
    if (isRefresh) page = 1
    val headers = NetworkCenter.getConstantParams()
    // Each coordinate is sent only when known, so the request can go out with no location at all.
    if (LocationCenter.latitude != null)
        headers["latitude"] = "${LocationCenter.latitude}"
    if (LocationCenter.longitude != null)
        headers["longitude"] = "${LocationCenter.longitude}"
    headers["fields"] =
        "doctor_id,avatar,cn_name,en_name,gender,subject,medical_class,address,address_desc,latitude,longitude,score,queue,is_favorite,is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon,queue_data,booking"
    headers["page"] = page.toString()
    // This size must match the 200 that onSucceed compares against to detect the last page.
    headers["page_size"] = "200"
    headers["filter[is_video_consulting]"] = "1"
    viewModel.videoSelectDoctors(headers, isRefresh)
}

internal fun SelectDoctorActivity.onEmpty() {
    loadingView.noData()
    // Ending the refresh with no more data also stops further load-more attempts.
    smartRefreshLayout.finishRefreshWithNoMoreData()
}

internal fun SelectDoctorActivity.onSucceed(doctors: List<SelectDoctorEntity>?) {
    loadingView.gone()
    if (isRefresh) {
        smartRefreshLayout.finishRefresh()
        selectDoctorAdapter.setNewInstance(doctors?.toMutableList())
    } else {
        // A page shorter than the page size means there is nothing more to load
        if ((doctors?.size ?: 0) < 200) {
            // For example, 150 rows ends loading, while exactly 200 leaves load-more open even if
            // the next page is empty.
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else smartRefreshLayout.finishLoadMore()

        doctors?.let { selectDoctorAdapter.addData(it) }
    }
    // After a refresh this makes page 2, so the next load-more asks for the second page. Empty or
    // failed responses leave page unchanged, so a retry requests the same page.
    page++
}

internal fun SelectDoctorActivity.onError(errorInfo: ErrorInfo) {
    if (isRefresh) smartRefreshLayout.finishRefresh() else smartRefreshLayout.finishLoadMore()
    loadingView.error(getErrMsg(errorInfo))
}
