package com.melvelor.module.doctor.view.video

import com.bumptech.glide.Glide
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.R
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.vm.entity.VideoHistoryDetailEntity
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isWomen
import com.melvelor.module.net.NetworkCenter

/**
 * 获取视屏问诊记录详情
 */
internal fun VideoHistoryDetailActivity.getVideoHistoryDetail() {
    // Both panels stay hidden behind the loading view until onSucceed shows them; on error they
    // stay hidden and only the error message is shown.
    topLayout.gone()
    contentLayout.gone()
    loadingView.loading()
    // Without an "id" extra no request is sent and the loading view is left running.
    intent.getStringExtra("id")?.let { id ->
        NetworkCenter.constantParams.apply {
            // Asks only for the fields that bindData reads.
            put("fields", "record_id,number,doctor_id,cn_name,en_name,gender,avatar,subject,date,time,status")
        }.also {
            viewModel.videoHistoryDetail(id, it)
        }
    }
}

/**
 * 获取视屏问诊记录详情成功
 */
internal fun VideoHistoryDetailActivity.onSucceed(entity: VideoHistoryDetailEntity) {
    // Data is bound before the panels are made visible.
    bindData(entity)
    loadingView.stopLoading()
    topLayout.visible()
    contentLayout.visible()
}

/**
 * 获取视屏问诊记录详情失败
 */
internal fun VideoHistoryDetailActivity.onError(errorInfo: ErrorInfo) {
    loadingView.stopLoading()
    loadingView.error(getErrMsg(errorInfo))
}

/**
 * 绑定数据
 */
private fun VideoHistoryDetailActivity.bindData(entity: VideoHistoryDetailEntity) {
    loadAvatar(entity.avatar)
    tvInfoName.text = entity.fullName()
    setGender(entity)
    tvType.text = entity.subject
    tvNum.text = entity.number
    // time is an index into timeList, e.g. "2" shows timeList[2]; a missing time falls back to 0,
    // but a non-numeric or out-of-range value throws here.
    selectTimeIndex = entity.time?.toInt() ?: 0
    tvTime.text = timeList[selectTimeIndex]
    tvDate.text = entity.date
    setStatus(entity.status)
}

private fun VideoHistoryDetailActivity.loadAvatar(avatar: String?) {
    Glide.with(this)
        .load(avatar)
        .circleCrop()
        .placeholder(R.drawable.ic_avatar)
        .error(R.drawable.ic_avatar)
        .into(ivInfoAvatar)
}

private fun VideoHistoryDetailActivity.setGender(entity: VideoHistoryDetailEntity) {
    // Anything that isWomen does not match is shown as male.
    if (entity.isWomen()) {
        tvInfoSex.text = getStr(R.string.female)
        tvInfoSex.setBackgroundResource(R.drawable.shape_bg_dark_red)
    } else {
        tvInfoSex.text = getStr(R.string.male)
        tvInfoSex.setBackgroundResource(R.drawable.shape_bg_dark_blue)
    }
}

/**
 * Any other status, null included, leaves the tag unchanged.
 */
private fun VideoHistoryDetailActivity.setStatus(status: String?) {
    when (status) {
        "0" -> {
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_applying)
            tvStatusTag.setTextColor(getResColor(R.color.doctor_apply_tag_color))
            tvStatusTag.setBackgroundResource(R.drawable.shape_red_white)
        }
        "1" -> {
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_apply_success)
            tvStatusTag.setTextColor(getResColor(R.color.doctor_history_tag_color))
            tvStatusTag.setBackgroundResource(R.drawable.shape_green_white)
        }
        "2" -> {
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_close)
            tvStatusTag.setTextColor(getResColor(com.melvelor.common.R.color.gray))
            tvStatusTag.setBackgroundResource(R.drawable.shape_gray_white)
        }
    }
}
