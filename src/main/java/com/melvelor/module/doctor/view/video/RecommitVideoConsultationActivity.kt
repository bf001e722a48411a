/*
 * Resubmits a video consultation booking from a history record. initData reads a
 * VideoHistoryItemEntity from the intent, fills the doctor card, date and time slot, and locks
 * doctor selection. The date and time pickers write selectedDate or selectTimeIndex plus the
 * matching TextView, and then call checkBtnSubmitEnable. recommit sends the record id,
 * NetworkCenter.constantParams and a form map through VideoViewModel; the observers set in
 * addObserve dismiss the loading dialog and either open the status screen or show the error. The
 * lateinit views, calendars and timeList are assigned in initViews, so every other method depends
 * on it having run first.
 */
package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getResDrawable
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.VideoConsultationEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isMale
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.LoadingDialog
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

/**
 * 视频复诊预约
 */
class RecommitVideoConsultationActivity : BaseVmActivity() {
    private lateinit var backTitleBar: BackTitleBar
    internal lateinit var ivInfoAvatar: ImageView
    internal lateinit var tvInfoName: TextView
    internal lateinit var tvInfoSex: TextView
    internal lateinit var ivbInfoVideo: TextView
    internal lateinit var tvType: TextView
    internal lateinit var btnSubmit: Button
    internal lateinit var tvDate: TextView
    internal lateinit var tvTime: TextView
    private lateinit var tvSelectDoctor: TextView
    private lateinit var infoLayout: LinearLayout
    internal lateinit var rgPayment: RadioGroup

    /**
     * Starts at the current moment and is overwritten only by the date picker callback; filling
     * tvDate from a history record does not change it.
     */
    lateinit var selectedDate: Calendar
    /**
     * startDate and endDate bound the date picker through setRangDate, covering today through the
     * same month and day one year later.
     */
    lateinit var startDate: Calendar
    lateinit var endDate: Calendar
    var loadingDialog: LoadingDialog? = null
    lateinit var timeList: List<String>
    /**
     * Index into timeList; recommit sends this index, not the slot text, as "time", so picking the
     * third entry sends "2".
     */
    var selectTimeIndex = 0
    /**
     * Set only by bindData here; checkBtnSubmitEnable keeps submit disabled while it is null or
     * empty.
     */
    var selectedDoctorId: String? = null
    /**
     * Stays null unless the intent carried a VideoHistoryItemEntity, and recommit returns without
     * sending anything in that case.
     */
    var recordId: String? = null
    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }

    override fun getLayoutId(): Int {
        return R.layout.activity_recommit_video_consultation
    }

    override fun getStatusBarView(): View {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        ivInfoAvatar = findViewById(R.id.ivInfoAvatar)
        tvInfoName = findViewById(R.id.tvInfoName)
        btnSubmit = findViewById(R.id.btnSubmit)
        tvTime = findViewById(R.id.tvTime)
        tvSelectDoctor = findViewById(R.id.tvSelectDoctor)
        tvDate = findViewById(R.id.tvDate)
        infoLayout = findViewById(R.id.infoLayout)
        rgPayment = findViewById(R.id.rgPayment)
        tvInfoSex = findViewById(R.id.tvInfoSex)
        ivbInfoVideo = findViewById(R.id.ivbInfoVideo)
        tvType = findViewById(R.id.tvType)
        //初始化日期
        selectedDate = Calendar.getInstance()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        // The three-argument set changes only year, month and day, so the hour and minute fields
        // keep the current time.
        startDate.set(
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        // Adds one to the year and keeps the month and day, which gives a one-year booking window.
        endDate.set(
            selectedDate.get(Calendar.YEAR) + 1,
            selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        // The order of this array defines the slot indexes that are sent to the server and read
        // back from history records.
        timeList = resources.getStringArray(com.melvelor.module.R.array.video_time).toMutableList()
        loadingDialog = LoadingDialog(this).builder()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        backTitleBar.onRightClickListener = {
            startActivity(
                Intent(
                    this,
                    VideoHistoryActivity::class.java
                )
            )
        }
        // The text and the info card both open the doctor chooser with the same request code; the
        // resubmit branch of initData disables and hides these entry points.
        tvSelectDoctor.onClick {
            startActivityForResult(
                Intent(this, SelectDoctorActivity::class.java),
                REQUEST_CODE_SELECT_DOCTOR
            )
        }
        infoLayout.onClick {
            startActivityForResult(
                Intent(this, SelectDoctorActivity::class.java),
                REQUEST_CODE_SELECT_DOCTOR
            )
        }
        tvDate.onClick {
            hideKeyBoard()
            showDatePicker()
        }
        tvTime.onClick {
            hideKeyBoard()
            showTimePicker()
        }
        btnSubmit.onClick {
            recommit()
        }
        // Submit starts disabled and only checkBtnSubmitEnable turns it on, which happens after a
        // date, a time and a doctor id are all present.
        btnSubmit.isEnabled = false
    }

    override fun initData() {
        // There is only one branch, so a missing extra or another type leaves the form empty,
        // recordId null and submit disabled.
        when (val videoStatusEntity = intent.getSerializableExtra("serial_video_status_entity")) {
            is VideoHistoryItemEntity -> {
                btnSubmit.setText(R.string.doctor_book_recommit)
                tvSelectDoctor.isEnabled = false
                infoLayout.isEnabled = false
                tvSelectDoctor.gone()
                infoLayout.visible()
                rgPayment.gone()
                bindData(entity = videoStatusEntity)
                recordId = videoStatusEntity.id
                tvDate.text = videoStatusEntity.date
                // The record stores the slot as an index string, and null falls back to the first
                // slot. A non-numeric value makes toInt throw, and an index past the end of
                // timeList makes the next line throw.
                selectTimeIndex = (videoStatusEntity.time ?: "0").toInt()
                tvTime.text = timeList[selectTimeIndex]
                // Runs after bindData has set selectedDoctorId, so a record with a date and a
                // doctor id enables submit immediately.
                checkBtnSubmitEnable()
            }
        }
    }

    override fun addObserve() {
        // Each commit result goes through exactly one of these two observers, and both dismiss the
        // dialog shown in recommit.
        viewModel.commitVideoData.observe(this) { onCommitSucceed(it) }
        viewModel.onCommitVideoError.observe(this, Observer {
            onCommitError(it.errorInfo)
        })
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    companion object {
        private const val REQUEST_CODE_SELECT_DOCTOR = 1000
    }
}

/**
 * Posts RefreshDataEvent(4) so subscribers can reload, then passes the returned number and the
 * name, date and time shown on screen to the status screen. finish() takes the form off the back
 * stack. A null entity or number is passed on as a null "book_number".
 */
fun RecommitVideoConsultationActivity.onCommitSucceed(entity: VideoConsultationEntity?) {
    loadingDialog?.dismiss()
    EventBus.getDefault().post(RefreshDataEvent(4))
    val bookNumber = entity?.number
    val name = tvInfoName.text.toString()
    val date = tvDate.text.toString()
    val time = tvTime.text.toString()
    val bundle = Bundle()
    bundle.putString("book_number", bookNumber)
    bundle.putString("name", name)
    bundle.putString("date", date)
    bundle.putString("time", time)
    val intent = Intent(this, VideoConsultationStatusActivity::class.java)
    intent.putExtras(bundle)
    startActivity(intent)
    finish()
}

/**
 * Closes the dialog opened in recommit before showing the error, so the form stays usable for
 * another try.
 */
fun RecommitVideoConsultationActivity.onCommitError(errorInfo: ErrorInfo?) {
    loadingDialog?.dismiss()
    toastErrorInfo(errorInfo)
}

/**
 * Stores the doctor id first, because checkBtnSubmitEnable requires it and initData calls that
 * check afterwards.
 */
fun RecommitVideoConsultationActivity.bindData(entity: VideoHistoryItemEntity) {
    selectedDoctorId = entity.doctorId
    loadAvatar(entity.avatar)
    tvInfoName.text = entity.fullName()
    ivbInfoVideo.visibility = View.VISIBLE
    setGender(entity)
    tvType.text = entity.subject
}

/**
 * circleCrop makes the avatar round, and ic_avatar shows both while loading and when the load
 * fails.
 */
private fun RecommitVideoConsultationActivity.loadAvatar(avatar: String?) {
    Glide.with(this)
        .load(avatar)
        .circleCrop()
        .placeholder(R.drawable.ic_avatar)
        .error(R.drawable.ic_avatar)
        .into(ivInfoAvatar)
}

/**
 * Any entity for which isMale() is false gets the female label and the red background.
 */
private fun RecommitVideoConsultationActivity.setGender(entity: VideoHistoryItemEntity) {
    if (entity.isMale()) {
        tvInfoSex.text = getString(R.string.male)
        tvInfoSex.background = getResDrawable(R.drawable.shape_bg_dark_blue)
    } else {
        tvInfoSex.text = getString(R.string.female)
        tvInfoSex.background = getResDrawable(R.drawable.shape_bg_dark_red)
    }
}

fun RecommitVideoConsultationActivity.showTimePicker() {
    // Only the first option index is used because a single list is set. The callback updates the
    // index and the text together, so the value submitted always matches the slot shown.
    val pvOptions = OptionsPickerBuilder(this) { options1, _, _, _ ->
        selectTimeIndex = options1
        tvTime.text = timeList[options1]
        checkBtnSubmitEnable()
    }.setSubmitText(getString(R.string.confirm))
        .setCancelText(getString(R.string.cancel))
        .setSubmitColor(getResColor(R.color.picker_text_color))
        .setCancelColor(getResColor(R.color.picker_text_color))
        .setSelectOptions(selectTimeIndex)
        .build<Any>()

    // A single list makes a one-column picker, and setSelectOptions above preselects the current
    // slot.
    pvOptions.setPicker(timeList)
    pvOptions.show()
}

/**
 * Checks the displayed text rather than separate fields, and sets the enabled state and background
 * together so the button looks the way it behaves.
 */
fun RecommitVideoConsultationActivity.checkBtnSubmitEnable() {
    val date = tvDate.text.toString()
    val time = tvTime.text.toString()
    if (date.isNotEmpty() && time.isNotEmpty() && !selectedDoctorId.isNullOrEmpty()) {
        btnSubmit.isEnabled = true
        btnSubmit.background = getResDrawable(R.drawable.shape_green_normal)
    } else {
        btnSubmit.isEnabled = false
        btnSubmit.background = getResDrawable(R.drawable.shape_green_un_normal)
    }
}

/**
 * setType shows only year, month and day. The picker opens on selectedDate and is limited to the
 * startDate to endDate window; the picked date is formatted by SnTimeUtils for display and
 * submission.
 */
fun RecommitVideoConsultationActivity.showDatePicker() {
    val pvTime = TimePickerBuilder(this) { date, _ ->
        selectedDate.time = date
        tvDate.text = SnTimeUtils.getStringDate(date)
        checkBtnSubmitEnable()
    }.setType(booleanArrayOf(true, true, true, false, false, false))
        .setSubmitText(getString(R.string.confirm))
        .setCancelText(getString(R.string.cancel))
        .setSubmitColor(getResColor(R.color.picker_text_color))
        .setCancelColor(getResColor(R.color.picker_text_color))
        .isCyclic(false)
        .setTitleBgColor(getResColor(R.color.white))
        .setDate(selectedDate)
        .setRangDate(startDate, endDate)
        .setLabel(" ", " ", " ", " ", " ", " ")
        .isCenterLabel(true) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
        .isDialog(true)
        .build()
    // The dialog exists only because isDialog(true) was set. The container is pinned full width to
    // the bottom, and the window gets a slide animation and a 30% dim.
    pvTime.dialog?.let { dialogContext ->
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        params.leftMargin = 0
        params.rightMargin = 0
        pvTime.dialogContainerLayout.layoutParams = params
        dialogContext.window?.let{window->
            window.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim)
            window.setGravity(Gravity.BOTTOM)
            window.setDimAmount(0.3f)
        }
    }
    pvTime.show()
}

fun RecommitVideoConsultationActivity.recommit() {
    // Submitting without a history record does nothing.
    val recordId = this.recordId ?: return
    // Sent to recommitVideo as the second argument.
    val token = NetworkCenter.constantParams
    val params = linkedMapOf<String, String>()
    // doctor_id is left out of the map when no doctor is set.
    selectedDoctorId?.let {
        params["doctor_id"] = it
    }
    params["date"] = tvDate.text.toString()
    params["time"] = "$selectTimeIndex"
    // rgPayment is hidden in the resubmit branch, so this is whichever button the group had
    // checked, or empty if none.
    params["payment"] = getPayment()
    // The loading dialog is shown before the request, and both result callbacks dismiss it.
    loadingDialog?.show()
    viewModel.recommitVideo(recordId, token, params)
}

/**
 * Maps the checked button to a code: Visa is "1", Master "2", UnionPay "3", and no checked or
 * unknown button gives an empty string.
 */
private fun RecommitVideoConsultationActivity.getPayment(): String {
    return when (rgPayment.checkedRadioButtonId) {
        com.melvelor.module.doctor.R.id.rbVisa -> "1"
        com.melvelor.module.doctor.R.id.rbMaster -> "2"
        com.melvelor.module.doctor.R.id.rbUnionPay -> "3"
        else -> ""
    }
}
