package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.LoadingDialog
import java.util.Calendar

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

    lateinit var selectedDate: Calendar
    lateinit var startDate: Calendar
    lateinit var endDate: Calendar
    var loadingDialog: LoadingDialog? = null
    lateinit var timeList: List<String>
    var selectTimeIndex = 0
    var selectedDoctorId: String? = null
    var recordId: String? = null
    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }

    override fun getLayoutId(): Int {
        return R.layout.activity_recommit_video_consultation
    }

    override fun getStatusBarView(): View {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).getStatusBarView()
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
        // Only the date fields are set, so startDate keeps the current time of day.
        startDate.set(
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        // The bookable range ends one year after today; with the lenient default Calendar, day 29
        // of February rolls to 1 March when the next year has no leap day.
        endDate.set(
            selectedDate.get(Calendar.YEAR) + 1,
            selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        // Positions in this list must match the time indexes stored on history records.
        timeList = resources.getStringArray(com.melvelor.module.R.array.video_time).toMutableList()
        loadingDialog = LoadingDialog(this).builder()
    }

    override fun initEvents() {
        backTitleBar.setOnBackTitleBarClickListener { finish() }
        backTitleBar.setOnRightClickListener {
            startActivity(
                Intent(
                    this,
                    VideoHistoryActivity::class.java
                )
            )
        }
        tvSelectDoctor.onClick {
            startActivityForResult(
                Intent(this, SelectDoctorActivity::class.java),
                REQUEST_CODE_SELECT_DOCTOR
            )
        }
        // The info card opens the same picker with the same request code as tvSelectDoctor, so one
        // result path serves both.
        infoLayout.onClick {
            startActivityForResult(
                Intent(this, SelectDoctorActivity::class.java),
                REQUEST_CODE_SELECT_DOCTOR
            )
        }
        tvDate.onClick {
            hideKeyBoard()
            showDatePicker(this)
        }
        tvTime.onClick {
            hideKeyBoard()
            showTimePicker(this)
        }
        btnSubmit.onClick {
            recommit(this)
        }
        // Submit starts disabled and is only re-enabled through checkBtnSubmitEnable.
        btnSubmit.isEnabled = false
    }

    override fun initData() {
        // Only a VideoHistoryItemEntity extra switches to recommit mode; without it the screen
        // stays a new booking with submit disabled.
        when (val videoStatusEntity = intent.getSerializableExtra("serial_video_status_entity")) {
            is VideoHistoryItemEntity -> {
                btnSubmit.setText(R.string.doctor_book_recommit)
                // The doctor and payment are fixed in recommit mode, so both doctor entry points
                // are disabled as well as the payment group hidden.
                tvSelectDoctor.isEnabled = false
                infoLayout.isEnabled = false
                tvSelectDoctor.gone()
                infoLayout.visible()
                rgPayment.gone()
                bindData(videoStatusEntity = videoStatusEntity)
                recordId = videoStatusEntity.id
                tvDate.text = videoStatusEntity.date
                // The stored time is an index into timeList, not a label; null falls back to slot
                // 0, and a non-numeric or out-of-range value throws here.
                selectTimeIndex = (videoStatusEntity.time ?: "0").toInt()
                tvTime.text = timeList[selectTimeIndex]
                checkBtnSubmitEnable()
            }
        }
    }

    override fun addObserve() {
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
