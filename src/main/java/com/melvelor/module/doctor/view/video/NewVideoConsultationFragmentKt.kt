/*
 * Extension functions run a form for booking a video consultation. The form shows either a doctor
 * chooser or the chosen doctor's card, takes a date and a time slot from pickers, and turns submit
 * on only when all three are set. Both pickers write into the tvDate/tvTime views and into the
 * selectedDate/selectTimeIndex fields. commit reads those same fields and the payment group, shows
 * the loading dialog, and hands the request to the view model. Whichever result callback runs then
 * dismisses that dialog.
 */
package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.melvelor.common.base.getResColor
import com.melvelor.common.ext.getResDrawable
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.R
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.entity.VideoConsultationEntity
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isMale
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.net.NetworkCenter
import org.greenrobot.eventbus.EventBus

/**
 * The doctor is kept on the fragment even when bindData returns early because the view has not
 * been created yet.
 */
fun NewVideoConsultationFragment.initData(selectDoctor: SelectDoctorEntity?){
    this.selectDoctor = selectDoctor
    bindData(selectDoctor)
}

fun NewVideoConsultationFragment.bindData(selectDoctor: SelectDoctorEntity?){
    // nothing to bind until the views exist
    view ?: return
    // With a doctor given, the chooser is hidden and disabled so the choice stays fixed. With
    // null, the chooser shows and the info card hides. The payment group is visible in both cases.
    if (selectDoctor != null){
        tvSelectDoctor.isEnabled = false
        infoLayout.isEnabled = false
        tvSelectDoctor.gone()
        infoLayout.visible()
        rgPayment.visible()
        bindDoctorData(selectDoctor)
    }else{
        tvSelectDoctor.isEnabled = true
        infoLayout.isEnabled = true
        tvSelectDoctor.visible()
        rgPayment.visible()
        infoLayout.gone()
    }
}

fun NewVideoConsultationFragment.onCommitSucceed(entity: VideoConsultationEntity?){
    loadingDialog?.dismiss()
    // A refresh event goes to EventBus subscribers before this screen closes.
    EventBus.getDefault().post(RefreshDataEvent(4))
    val number = entity?.number
    // Name, date and time come from the views rather than the response, so the status screen shows
    // what was picked. The booking number is null when the entity is null.
    val name = tvInfoName.text.toString()
    val dateStr = tvDate.text.toString()
    val timeStr = tvTime.text.toString()
    val bundle = Bundle()
    bundle.putString("book_number", number)
    bundle.putString("name", name)
    bundle.putString("date", dateStr)
    bundle.putString("time", timeStr)
    val intent = Intent(activity, VideoConsultationStatusActivity::class.java)
    intent.putExtras(bundle)
    startActivity(intent)
    // Finishing the host activity keeps Back from returning to the submitted form.
    activity?.finish()
}

fun NewVideoConsultationFragment.onCommitError(errorInfo: ErrorInfo?){
    loadingDialog?.dismiss()
    toastErrorInfo(errorInfo)
}

fun NewVideoConsultationFragment.bindDoctorData(doctor: SelectDoctorEntity){
    // checkBtnSubmitEnable needs this id to be non-empty before submit turns on.
    selectedDoctorId = doctor.id
    loadAvatar(doctor.url)
    tvInfoName.text = doctor.fullName()
    ivbInfoVideo.visible()
    setGender(doctor)
    tvType.text = doctor.subject
}


private fun NewVideoConsultationFragment.loadAvatar(avatar: String?){
    // The image is cropped to a circle, and ic_avatar shows while it loads and if loading fails.
    Glide.with(this)
        .load(avatar)
        .circleCrop()
        .placeholder(R.drawable.ic_avatar)
        .error(R.drawable.ic_avatar)
        .into(ivInfoAvatar)
}

private fun NewVideoConsultationFragment.setGender(doctor: SelectDoctorEntity){
    // Any doctor for whom isMale is false gets the female label and the red background.
    if (doctor.isMale()){
        tvInfoSex.text = getString(R.string.male)
        tvInfoSex.background = getResDrawable(R.drawable.shape_bg_dark_blue)
    }else{
        tvInfoSex.text = getString(R.string.female)
        tvInfoSex.background = getResDrawable(R.drawable.shape_bg_dark_red)
    }
}

fun NewVideoConsultationFragment.setCostTipText(price: String?){
    // The price sits inside a coloured font tag, and Html.fromHtml turns these tags into styled
    // text. A null price is printed as the text "null" by the string template.
    val tipText = "一次視像諮詢要${"<font color =\"#F9C946\">"}${price}</font>," +
            "會在提交申請時扣除。" +
            "提交申請後，請<font color =\"#F17777\">等候通知</font>並確認預約時間，" +
            "如果不成功會返回iCoin。"
    tvTip.text = Html.fromHtml(tipText)
}


fun NewVideoConsultationFragment.showTimePicker(){
    // Only the first-level index is used. Storing it makes the next opening preselect it, and
    // commit sends this index rather than the text.
    val pvOptions = OptionsPickerBuilder(context) { options1: Int, _, _, _ ->
        // 返回的分别是三个级别的选中位置
        selectTimeIndex = options1
        tvTime.text = timeList[options1]
        checkBtnSubmitEnable()
    }
        .setSubmitText(getString(R.string.confirm))
        .setCancelText(getString(R.string.cancel))
        .setSubmitColor(getResColor(R.color.picker_text_color))
        .setCancelColor(getResColor(R.color.picker_text_color))
        .setSelectOptions(selectTimeIndex)
        .build<String>()
    pvOptions.setPicker(timeList)
    pvOptions.show()
}


fun NewVideoConsultationFragment.checkBtnSubmitEnable(){
    val dateStr = tvDate.text.toString()
    val timeStr = tvTime.text.toString()
    // For example, a picked date with an empty time keeps the button disabled and swaps in the
    // un_normal background.
    val isEnable = dateStr.isNotEmpty()
            && timeStr.isNotEmpty()
            && !selectedDoctorId.isNullOrEmpty()
    if (isEnable){
        btnSubmit.isEnabled = true
        btnSubmit.background = getResDrawable(R.drawable.shape_green_normal)
    }else{
        btnSubmit.isEnabled = false
        btnSubmit.background = getResDrawable(R.drawable.shape_green_un_normal)
    }
}


fun NewVideoConsultationFragment.showDatePicker(){
    //时间选择器
    val pvTime = TimePickerBuilder(context) { date, _ ->
        selectedDate.time = date
        // selectedDate is updated so the next picker opens on this day. setRangDate limits choices
        // to startDate through endDate.
        tvDate.text = SnTimeUtils.getStringDate(date)
        checkBtnSubmitEnable()
    }
        //年月日时分秒 的显示与否，不设置则默认全部显示
        .setType(booleanArrayOf(true, true, true, false, false, false))
        .setSubmitText(getString(R.string.confirm))
        .setCancelText(getString(R.string.cancel))
        .setSubmitColor(getResColor(R.color.picker_text_color))
        .setCancelColor(getResColor(R.color.picker_text_color))
        .isCyclic(false)
        .setTitleBgColor(getResColor(R.color.white))
        .setDate(selectedDate)
        .setRangDate(startDate, endDate)
        .setLabel(" ", " ", " ", " ", " ", " ")
        .isCenterLabel(true)
        .isDialog(true)
        .build()

    // In dialog mode the picker is pinned to the bottom at full width, slides in, and dims the
    // screen behind by 0.3.
    pvTime.dialog?.also {
        val params = FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM)
        params.leftMargin = 0
        params.rightMargin = 0
        pvTime.dialogContainerLayout.layoutParams = params
        it.window?.also {
            it.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);
            it.setGravity(Gravity.BOTTOM);
            it.setDimAmount(0.3F);
        }
    }
    pvTime.show()

}

fun NewVideoConsultationFragment.commit(){
    val paramsBase = NetworkCenter.getConstantParams()
    val queryMap = mutableMapOf<String, String>()
    selectedDoctorId?.let {
        queryMap["doctor_id"] = it
    }
    queryMap["date"] = tvDate.text.toString()
    // The time is sent as the slot's index in timeList, so the third option is sent as "2".
    queryMap["time"] = selectTimeIndex.toString()
    queryMap["payment"] = getPayment()
    loadingDialog?.show()
    viewModel.commitVideo(paramsBase, queryMap)
}

/**
 * The ids for Visa, Master and UnionPay map to "1", "2" and "3". Any other id, including no
 * selection, gives an empty string.
 */
private fun NewVideoConsultationFragment.getPayment(): String{
    return when(rgPayment.checkedRadioButtonId){
        com.melvelor.module.doctor.R.id.rbVisa -> "1"
        com.melvelor.module.doctor.R.id.rbMaster -> "2"
        com.melvelor.module.doctor.R.id.rbUnionPay -> "3"
        else -> ""
    }
}
