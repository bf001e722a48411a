package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import com.bumptech.glide.Glide
import com.melvelor.common.base.getResColor
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.getResDrawable
import com.melvelor.common.ext.visible
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.canVideo
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isMale
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.R as ModuleR
import com.melvelor.common.R as CommonR

/**
 * The entity is stored even when null, but the booking UI is only redrawn for a non-null entity; a
 * null leaves the current views as they are.
 */
fun VideoConsultationFragment.initData(historyEntity: VideoHistoryItemEntity?) {
    entity = historyEntity
    if (entity != null) {
        entity?.run {
            showHasVideoBookUI(this)
        }
    }
}

fun VideoConsultationFragment.showCancelBookDialog() {
    context?.let {
        CustomDialog(it).builder()
            .setTitle(getStr(R.string.doctor_cancel_book_tip))
            .setNegativeButton(getStr(ModuleR.string.no))
            .setPositiveButton(getStr(ModuleR.string.yes)) {
                cancelBook()
            }.show()
    }
}


/**
 * Nothing opens without an entity. The next screen reads it back under the
 * "serial_video_status_entity" key.
 */
fun VideoConsultationFragment.openRecommitUi() {
    entity?.let {
        val bundle = Bundle().apply {
            putSerializable("serial_video_status_entity", it)
        }
        val intent = Intent(this.activity, RecommitVideoConsultationActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}

fun VideoConsultationFragment.showHasVideoBookUI(item: VideoHistoryItemEntity) {
    // When topLayout is null nothing below runs, so roomNum and password keep their earlier
    // values.
    if (topLayout == null) return
    topLayout.visible()
    contentLayout.visible()

    btnStartVideo.visible()
    tvCancelBook.visible()
    tvReapply.visible()
    bindDoctorData(item)
    roomNum = item.roomNum
    password = item.roomPassword

    tvBookNum.text = item.number
    tvDate.text = item.date

    // time holds an index into timeList as text, e.g. "2" shows timeList[2]; a null time shows the
    // first slot.
    selectTimeIndex = item.time?.toInt() ?: 0
    tvTime.text = timeList[selectTimeIndex]
    btnStartVideo.isEnabled = item.canVideo()

    // Only status codes "0", "1" and "2" restyle the tag; any other code leaves its previous text
    // and colours.
    when (item.status) {
        "0" -> {
            tvStatusTag.text = getStr(R.string.doctor_applying)
            tvStatusTag.setTextColor(getResColor(ModuleR.color.doctor_apply_tag_color))
            tvStatusTag.setBackgroundResource(ModuleR.drawable.shape_red_white)
        }

        "1" -> {
            tvStatusTag.text = getStr(R.string.doctor_video_history_apply_success)
            tvStatusTag.setTextColor(getResColor(ModuleR.color.doctor_history_tag_color))
            tvStatusTag.setBackgroundResource(ModuleR.drawable.shape_green_white)
        }

        "2" -> {
            tvStatusTag.text = getStr(R.string.doctor_video_history_close)
            tvStatusTag.setTextColor(getResColor(CommonR.color.gray))
            tvStatusTag.setBackgroundResource(ModuleR.drawable.shape_gray_white)
        }
    }

}


private fun VideoConsultationFragment.bindDoctorData(doctor: VideoHistoryItemEntity) {
    loadAvatar(doctor.avatar)
    tvInfoName.text = doctor.fullName()
    ivbInfoVideo.visible()
    setGender(doctor)
    tvType.text = doctor.subject
}


private fun VideoConsultationFragment.loadAvatar(avatar: String?) {
    Glide.with(this).load(avatar).circleCrop().placeholder(ModuleR.drawable.ic_avatar)
        .error(ModuleR.drawable.ic_avatar)
        .into(ivInfoAvatar)
}


private fun VideoConsultationFragment.setGender(doctor: VideoHistoryItemEntity) {

    // Any doctor not flagged as male is shown as female.
    if (doctor.isMale()) {
        tvInfoSex.text = getString(ModuleR.string.male)
        tvInfoSex.background = getResDrawable(ModuleR.drawable.shape_bg_dark_blue)
    } else {
        tvInfoSex.text = getString(ModuleR.string.female)
        tvInfoSex.background = getResDrawable(ModuleR.drawable.shape_bg_dark_red)
    }
}


/**
 * No request is sent without an entity and its id. The loading dialog is shown before the call is
 * made.
 */
private fun VideoConsultationFragment.cancelBook() {
    entity?.let {
        it.id?.let { bookId ->
            loadingDialog?.show()
            viewModel.videoCancelBook(
                bookId,
                queryMap = NetworkCenter.getConstantParams()
            )
        }
    }
}


// Whether an installed app can open the video room link
fun VideoConsultationFragment.isSchemeValid(): Boolean {
    val packageManager = activity?.packageManager
    val intent = Intent(Intent.ACTION_VIEW).apply {
        this.data = schemeUri()
    }
    val list = packageManager?.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
    // Elvis binds tighter than the comparison, so this is (size ?: 0) > 0; no activity or package
    // manager means false.
    return list?.size ?: 0 > 0
}


/**
 * With no app able to handle the URI, startActivity throws ActivityNotFoundException;
 * isSchemeValid checks the same URI.
 */
fun VideoConsultationFragment.startToVideo() {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        this.data = schemeUri()
    }
    startActivity(intent)
}

private fun VideoConsultationFragment.schemeUri(): Uri =
    Uri.parse("supernova://supernova-app/index?room_id=${roomNum}&password=${password}")
