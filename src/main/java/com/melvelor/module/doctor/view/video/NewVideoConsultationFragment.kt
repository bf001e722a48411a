/*
 * Books a new video consultation: the user picks a doctor in SelectDoctorActivity, then a date, a
 * time slot and a card type, and submits. initViews binds every view, sets a date window from
 * today to one year ahead and loads the time slot strings. initEvents wires the clicks to the
 * doctor picker, the date and time pickers and commit, and starts with submit disabled. The chosen
 * doctor comes back through onActivityResult, which swaps the prompt for the info layout, binds
 * the doctor and rechecks submit. Commit outcomes arrive through the view model's observed streams
 * and go to the success or error handler.
 */
package com.melvelor.module.doctor.view.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.widget.dialog.LoadingDialog

import java.util.Calendar

class NewVideoConsultationFragment : BaseVmFragment() {

    /**
     * Created lazily through the module's factory on first access and scoped to this fragment, so
     * it keeps its state while the fragment lives.
     */
    val viewModel: VideoViewModel by viewModels {
        provideVideoViewModelFactory()
    }

    companion object {
        /**
         * onActivityResult matches this code to tell the doctor picker's result apart from any
         * other result the fragment receives.
         */
        private const val REQUEST_CODE_SELECT_DOCTOR = 1000
    }

    /* Views */
    private lateinit var topLayout: ConstraintLayout
    internal lateinit var ivInfoAvatar: ImageView
    private lateinit var rightLayout: ConstraintLayout
    internal lateinit var tvSelectDoctor: TextView
    internal lateinit var infoLayout: ConstraintLayout
    internal lateinit var tvInfoName: TextView
    lateinit var ivbInfoVideo: ImageButton
    internal lateinit var tvInfoSex: TextView
    internal lateinit var tvType: TextView
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var tvDateLabel: TextView
    internal lateinit var tvDate: TextView
    private lateinit var ivDate: ImageView
    private lateinit var tvTimeLabel: TextView
    internal lateinit var tvTime: TextView
    private lateinit var ivTime: ImageView
    private lateinit var line1: View
    private lateinit var line2: View
    private lateinit var tvPaymentLabel: TextView
    internal lateinit var rgPayment: RadioGroup
    private lateinit var rbVisa: RadioButton
    private lateinit var rbMaster: RadioButton
    private lateinit var rbUnionPay: RadioButton
    internal lateinit var tvTip: TextView
    internal lateinit var btnSubmit: Button

    /**
     * selectedDate starts at the current moment; startDate and endDate bound the range the date
     * picker can use.
     */
    lateinit var selectedDate: Calendar
    lateinit var startDate: Calendar
    lateinit var endDate: Calendar

    lateinit var timeList: MutableList<String>

    var selectDoctor: SelectDoctorEntity? = null
    var selectedDoctorId: String? = null
    /**
     * Index into timeList, starting at the first slot.
     */
    var selectTimeIndex = 0
    var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_video_consultation
    }

    override fun initViews() {
        topLayout = requireView().findViewById(R.id.topLayout)
        ivInfoAvatar = requireView().findViewById(R.id.ivInfoAvatar)
        rightLayout = requireView().findViewById(R.id.rightLayout)
        tvSelectDoctor = requireView().findViewById(R.id.tvSelectDoctor)
        infoLayout = requireView().findViewById(R.id.infoLayout)
        tvInfoName = requireView().findViewById(R.id.tvInfoName)
        ivbInfoVideo = requireView().findViewById(R.id.ivbInfoVideo)
        tvInfoSex = requireView().findViewById(R.id.tvInfoSex)
        tvType = requireView().findViewById(R.id.tvType)
        contentLayout = requireView().findViewById(R.id.contentLayout)
        tvDateLabel = requireView().findViewById(R.id.tvDateLabel)
        tvDate = requireView().findViewById(R.id.tvDate)
        ivDate = requireView().findViewById(R.id.ivDate)
        tvTimeLabel = requireView().findViewById(R.id.tvTimeLabel)
        tvTime = requireView().findViewById(R.id.tvTime)
        ivTime = requireView().findViewById(R.id.ivTime)
        line1 = requireView().findViewById(R.id.line1)
        line2 = requireView().findViewById(R.id.line2)
        tvPaymentLabel = requireView().findViewById(R.id.tvPaymentLabel)
        rgPayment = requireView().findViewById(R.id.rgPayment)
        rbVisa = requireView().findViewById(R.id.rbVisa)
        rbMaster = requireView().findViewById(R.id.rbMaster)
        rbUnionPay = requireView().findViewById(R.id.rbUnionPay)
        tvTip = requireView().findViewById(R.id.tvTip)
        btnSubmit = requireView().findViewById(R.id.btnSubmit)

        selectedDate = Calendar.getInstance()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        // set(year, month, day) leaves the hour, minute and second from getInstance in place, so
        // startDate is today at the current clock time.
        startDate.set(
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        // Adds one year to the same day. Calendar is lenient by default, so day 29 of month 1
        // (February) in a year without that day rolls to the first of March.
        endDate.set(
            selectedDate.get(Calendar.YEAR) + 1,
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )

        // The array comes from the shared module's resources, not this module's R, and is copied
        // into a list that can be changed.
        timeList = resources.getStringArray(com.melvelor.module.R.array.video_time).toMutableList()

        // Built only when a context is attached; otherwise loadingDialog stays null, so every use
        // of it has to allow for null.
        context?.let { loadingDialog = LoadingDialog(it).builder() }
    }

    override fun initEvents() {
        // The prompt and the info layout both open the same picker, so a doctor can be replaced
        // after one is chosen.
        tvSelectDoctor.onClick {
            startActivityForResult(Intent(activity, SelectDoctorActivity::class.java), REQUEST_CODE_SELECT_DOCTOR)
        }

        infoLayout.onClick {
            startActivityForResult(Intent(activity, SelectDoctorActivity::class.java), REQUEST_CODE_SELECT_DOCTOR)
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
            commit()
        }

        // Submit stays off until checkBtnSubmitEnable runs after a doctor is returned.
        btnSubmit.setEnabled(false)
    }

    override fun initData() {
        // selectDoctor is null here unless something set it before this call.
        bindData(selectDoctor)
    }

    override fun addDataObserve() {
        // The fragment is the lifecycle owner, so updates stop when it is destroyed.
        viewModel.commitVideoData.observe(this) {
            onCommitSucceed(it)
        }
        viewModel.onCommitVideoError.observe(this) {
            onCommitError(it.errorInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode ==
            REQUEST_CODE_SELECT_DOCTOR &&
            resultCode
            == Activity.RESULT_OK
        ) {
            // An OK result with no intent returns early and leaves the screen unchanged.
            val doctorEntity =
                if (data
                    == null
            ) {
                return
            } else {
                data.getSerializableExtra("serial_doctor_entity")
            }
            // The type check also smart-casts the extra; a missing extra or one of another type is
            // ignored.
            if (doctorEntity is SelectDoctorEntity) {
                tvSelectDoctor.gone()
                infoLayout.visible()
                bindDoctorData(doctorEntity)
                checkBtnSubmitEnable()

                // The tip shows this fixed amount whichever doctor was picked.
                val cost = "$100"
                setCostTipText(cost)
            }
        }
    }
}
