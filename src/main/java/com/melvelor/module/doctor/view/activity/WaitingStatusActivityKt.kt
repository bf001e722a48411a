/*
 * Extension functions on WaitingStatusActivity that request a registration's status and then fill
 * its views from an ApplyStatusDetailEntity. getWaitingStatus hides the content, shows the loading
 * view and asks the view model for the record. bindData then writes the entity's fields into text
 * views. Private helpers turn the coded status, gender and time strings into labels, colours and
 * backgrounds.
 */
package com.melvelor.module.doctor.view.activity

import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.R
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.net.NetworkCenter

/**
 * The content stays hidden and loading stays visible until something reacts to the view model's
 * result. The request carries the shared constant network parameters.
 */
fun WaitingStatusActivity.getWaitingStatus(recordId: String) {
    contentView.gone()
    loadingView.visible()
    loadingView.loading()
    viewModel.waitingStatus(recordId, NetworkCenter.getConstantParams())
}

fun WaitingStatusActivity.bindData(entity: ApplyStatusDetailEntity) {


    tvNum.text = entity.number

    setStatus(entity.status)

    tvDoctor.text = entity.doctorCnName

    // Only position gets a "-" fallback here; the other fields are assigned as they come.
    tvLocation.text = entity.position ?: "-"

    tvAddress.text = entity.doctorAddress

    tvName.text = entity.userRealName

    setGender(entity.userGender)

    tvIdNumber.text = entity.idCardNumber

    tvPhone.text = entity.userPhone

    //挂号时间
    tvDate.text = SnTimeUtils.dateTimeYMD(entity.date)

    setTime(entity.time)
}

private fun WaitingStatusActivity.setGender(gender: String?) {
    // Only the code "2" maps to female; null or any other value shows male.
    tvSex.text = if (gender == "2") {
        getStr(R.string.female)
    } else {
        getStr(R.string.male)
    }
}

private fun WaitingStatusActivity.setTime(time: String?) {

    val stringArray = resources.getStringArray(R.array.doctor_time)

    // Codes "1" to "4" pick indexes 0 to 3 of doctor_time, so "3" shows stringArray[2]. Null or
    // unknown codes fall back to the first entry. The array must hold at least four entries.
    tvTime.text = when (time) {
        "1" -> stringArray[0]
        "2" -> stringArray[1]
        "3" -> stringArray[2]
        "4" -> stringArray[3]
        else -> stringArray[0]
    }

}

private fun WaitingStatusActivity.setStatus(status: String?) {
    // Codes 3 and 4 share the gray colour and closed background and differ only in text. A null or
    // unknown status leaves the tag's text, colour and background as they were.
    when (status) {
        //1、门诊申请中，2、通过，3、关闭,4、用户取消  挂号状态
        "1" -> {
            tvStatusTag.setTextColor(getResColor(R.color.doctor_apply_tag_color))
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_applying)
            tvStatusTag.setBackgroundResource(R.drawable.shape_red_white)
        }
        "2" -> {
            tvStatusTag.setTextColor(getResColor(R.color.doctor_apply_tag_color_green))
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_apply_success)
            tvStatusTag.setBackgroundResource(com.melvelor.module.doctor.R.drawable.shape_apply_succeed)
        }
        "3" -> {
            tvStatusTag.setTextColor(getResColor(R.color.doctor_apply_tag_color_gray))
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_close)
            tvStatusTag.setBackgroundResource(com.melvelor.module.doctor.R.drawable.shape_closed)
        }
        "4" -> {
            tvStatusTag.setTextColor(getResColor(R.color.doctor_apply_tag_color_gray))
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_cancel)
            tvStatusTag.setBackgroundResource(com.melvelor.module.doctor.R.drawable.shape_closed)
        }
        else -> {

        }
    }
}
