/*
 * Gathers a patient's details for a queueing request at one of a doctor's clinic addresses and
 * sends them through WaitingViewModel. initViews binds the views, hides the date and time rows,
 * and builds the calendars, the picker lists and the address popup. initData then fills the header
 * from the "doctor" extra and preselects the first address, which relies on those objects already
 * existing. apply checks the form and posts a body map. addObserve turns the result into either
 * the success screen or an error toast. The picker indices and addressEntity are shared between
 * the pickers, the popup callback and apply.
 */
package com.melvelor.module.doctor.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.widget.SpinnerPopupWindow
import com.melvelor.module.doctor.vm.WaitingViewModel
import com.melvelor.module.doctor.vm.entity.ApplyWaitingEntity
import com.melvelor.module.doctor.vm.provideWaitingViewModelFactory
import com.melvelor.module.entity.doctor.AddressItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar

import java.util.Calendar

import com.bigkoo.pickerview.view.TimePickerView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 拓展就诊诊所申请专家排队
 */
class WaitingActivity : BaseVmActivity() {

    /**
     * Built lazily by the factory on first access, which happens in addObserve or apply.
     */
    private val viewModel by viewModels<WaitingViewModel> {
        provideWaitingViewModelFactory()
    }

    private lateinit var backTitleBar: BackTitleBar

    private lateinit var ivAvatar: ImageView
    private lateinit var tvInfoName: TextView
    private lateinit var selectLocationLayout: ConstraintLayout
    private lateinit var ivLocation: ImageView
    private lateinit var tvLocation: TextView
    private lateinit var tvLocationTip: TextView
    private lateinit var ivDropDown: ImageView
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var tvNameLabel: TextView
    private lateinit var tvName: EditText
    private lateinit var line1: View
    private lateinit var tvSex: TextView
    private lateinit var tvSexLabel: TextView
    private lateinit var line2: View

    private lateinit var tvIdNumLabel: TextView
    private lateinit var etIdNum: EditText
    private lateinit var line5: View

    private lateinit var tvPhone: EditText
    private lateinit var tvPhoneLabel: TextView
    private lateinit var line3: View
    private lateinit var tvDate: TextView
    private lateinit var tvDateLabel: TextView
    private lateinit var line4: View
    private lateinit var tvTime: TextView
    private lateinit var tvTimeLabel: TextView
    private lateinit var tvTip: TextView
    private lateinit var btnApply: Button

    /**
     * Null until initData receives a DoctorDetailEntity; doctorId is copied from its id and is
     * sent only when non-null.
     */
    private var doctorDetailEntity: DoctorDetailEntity? = null
    private var doctorId: String? = null
    /**
     * The address currently shown; set from the first list entry or from the popup, and apply
     * refuses to submit while it or its addressId is missing.
     */
    private var addressEntity: AddressItemEntity? = null

    /**
     * selectedDate is the date picker's current value; startDate and endDate bound the range the
     * picker allows.
     */
    private lateinit var selectedDate: Calendar
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar

    private lateinit var addressPopupWindow: SpinnerPopupWindow

    private lateinit var genderList: List<String>
    private lateinit var timeList: List<String>


    // 选择器当前选中的下标
    private var selectGenderIndex = 0
    /**
     * Index 0 of each list is treated as the unchosen state; apply rejects gender index 0, while
     * selectTimeIndex only restores the time picker's position and is never sent.
     */
    private var selectTimeIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_waiting
    }

    /**
     * Looks the title bar up by id rather than reading backTitleBar, so it does not depend on
     * initView1 having run.
     */
    override fun getStatusBarView(): View {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    /**
     * Binds every lateinit view; any access before this call throws
     * UninitializedPropertyAccessException.
     */
    private fun initView1() {
        backTitleBar = findViewById(R.id.backTitleBar)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvInfoName = findViewById(R.id.tvInfoName)
        selectLocationLayout = findViewById(R.id.selectLocationLayout)
        ivLocation = findViewById(R.id.ivLocation)
        tvLocation = findViewById(R.id.tvLocation)
        tvLocationTip = findViewById(R.id.tvLocationTip)
        ivDropDown = findViewById(R.id.ivDropDown)
        contentLayout = findViewById(R.id.contentLayout)
        tvNameLabel = findViewById(R.id.tvNameLabel)
        tvName = findViewById(R.id.tvName)
        line1 = findViewById(R.id.line1)
        tvSex = findViewById(R.id.tvSex)
        tvSexLabel = findViewById(R.id.tvSexLabel)
        line2 = findViewById(R.id.line2)

        tvIdNumLabel = findViewById(R.id.tvIdNumLabel)
        etIdNum = findViewById(R.id.etIdNum)
        line5 = findViewById(R.id.line5)

        tvPhone = findViewById(R.id.tvPhone)
        tvPhoneLabel = findViewById(R.id.tvPhoneLabel)
        line3 = findViewById(R.id.line3)
        tvDate = findViewById(R.id.tvDate)
        tvDateLabel = findViewById(R.id.tvDateLabel)
        line4 = findViewById(R.id.line4)
        tvTime = findViewById(R.id.tvTime)
        tvTimeLabel = findViewById(R.id.tvTimeLabel)
        tvTip = findViewById(R.id.tvTip)
        btnApply = findViewById(R.id.btnApply)

    }

    override fun initViews() {
        initView1()
        // 隐藏日期和时间选择
        tvDateLabel.gone()
        tvDate.gone()
        line4.gone()
        tvTimeLabel.gone()
        tvTime.gone()

        selectedDate = Calendar.getInstance()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        // set(y, m, d) keeps the time of day from getInstance; endDate becomes the same day and
        // month one year later, and a leap day rolls forward to the first of March under the
        // lenient default Calendar.
        startDate.set(
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        endDate.set(
            selectedDate.get(Calendar.YEAR) + 1,
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        // Arrays are copied into lists; genderList[0] doubles as the prompt shown by apply when no
        // gender has been picked.
        genderList = resources.getStringArray(com.melvelor.module.R.array.doctor_gender).toMutableList()
        timeList = resources.getStringArray(com.melvelor.module.R.array.doctor_time).toMutableList()

        tvTip.setText(R.string.doctor_tip)

        // Created empty here and filled in initData only when the doctor has addresses.
        addressPopupWindow = SpinnerPopupWindow(this)

    }

    override fun initData() {
        // A missing or differently typed extra leaves doctor fields null and the address empty, so
        // apply later stops at the address check.
        val obj = intent.getSerializableExtra("doctor")
        if(obj is DoctorDetailEntity) {
            doctorDetailEntity = obj
            doctorId = doctorDetailEntity?.id
            Glide.with(this@WaitingActivity)
                .load(doctorDetailEntity?.avatar)
                .circleCrop()
                .placeholder(com.melvelor.module.R.drawable.ic_avatar)
                .error(com.melvelor.module.R.drawable.ic_avatar)
                .into(ivAvatar)

            tvInfoName.text = doctorDetailEntity?.fullName()

            val addresses = doctorDetailEntity?.addressList
            // The first address is preselected, and the popup gets its own list copy to choose
            // from.
            if(!addresses.isNullOrEmpty()) {
                val first = addresses[0]
                addressEntity = first
                tvLocation.text = first.address
                tvLocationTip.text = first.addressDescribe

                addressPopupWindow.setData(addresses.toMutableList())
            }
        }

        // Labels start at index 0, matching the initial selection indices.
        tvSex.text = genderList[0]

        // Shows the date held in selectedDate at this point in the date label's format.
        tvDate.text = SnTimeUtils.getStringDate(selectedDate.time)

        tvTime.text = timeList[0]
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { this@WaitingActivity.finish() }

        tvSex.onClick {
            hideKeyBoard()
            showGender()
        }

        tvDate.onClick {
            hideKeyBoard()
            showDate()
        }

        tvTime.onClick {
            hideKeyBoard()
            showTime()
        }

        btnApply.onClick { apply() }

        selectLocationLayout.onClick {
            // The popup is anchored to the location row and given its width so it lines up under
            // it.
            addressPopupWindow.showPopupWindow(selectLocationLayout, selectLocationLayout.width)
        }

        // A popup choice replaces addressEntity, which is what apply reads for address_id.
        addressPopupWindow.selectAddressListener = { item ->
            addressEntity = item
            tvLocation.text = item.address
            tvLocationTip.text = item.addressDescribe
        }

    }

    override fun addObserve() {
        // On success the confirmation screen opens and this one finishes, so Back does not return
        // to the submitted form.
        viewModel.waitingData.observe(this) {
            openWaitingSuccessUI(it)
            finish()
        }

        // On failure only a toast appears; the typed fields stay for another try.
        viewModel.onWaitingError.observe(this) {
            ToastUtils.show("申請提交失敗")
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread and closes this screen when a DoctorBackToHomePageEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackToHomePageEvent(event: DoctorBackToHomePageEvent) {
        finish()
    }

    private fun showGender() {
        // A new picker is built on every tap and opens at selectGenderIndex; as a one-column list
        // only options1 matters, and confirming stores both the index and its label.
        val pvOptions = OptionsPickerBuilder(this) { options1: Int, options2: Int, options3: Int, _ ->
            selectGenderIndex = options1
            tvSex.text = genderList[options1]
        }.setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setSelectOptions(selectGenderIndex)
            .build<String>()

        pvOptions.setPicker(genderList)
        pvOptions.show()
    }

    private fun showTime() {
        // Same single-column pattern as showGender, over timeList and selectTimeIndex.
        val pvOptions = OptionsPickerBuilder(this) { options1: Int, options2: Int, options3: Int, _ ->
            selectTimeIndex = options1
            tvTime.text = timeList[options1]
        }.setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setSelectOptions(selectTimeIndex)
            .build<String>()

        pvOptions.setPicker(timeList)
        pvOptions.show()
    }

    private fun showDate() {
        // The callback writes the picked date back into selectedDate, so the next opening starts
        // on it.
        val pvTime: TimePickerView = TimePickerBuilder(this@WaitingActivity
        ) { date, _ ->
            selectedDate.time = date
            tvDate.text = SnTimeUtils.getStringDate(date)
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年月日
            .setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .isCyclic(false)
            .setTitleBgColor(ContextCompat.getColor(this, com.melvelor.module.R.color.white))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel(" ", " ", " ", " ", " ", " ")
            .isCenterLabel(true)
            .isDialog(true)
            .build()

        // With isDialog(true) the picker lives in a dialog; its container is stretched to full
        // width with zero side margins and pinned to the bottom.
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params

            val dialogWindow = mDialog.window
            dialogWindow?.let {
                it.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim) //修改动画样式
                it.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                it.setDimAmount(0.3f)
            }
        }
        pvTime.show()
    }

    /**
     * Checks run in a fixed order (address, name, gender, ID number, phone), and the first failure
     * shows one toast and returns without sending anything.
     */
    private fun apply() {
        // get addressId
        val addressId = addressEntity?.addressId
        if(addressId.isNullOrEmpty()) {
            ToastUtils.show(R.string.doctor_waiting_select_address_toast)
            return
        }

        // get name
        val name = tvName.text.toString()
        // isBlank only gates the check; the text is sent as typed, surrounding spaces included.
        if(name.isBlank()) {
            ToastUtils.show(R.string.doctor_waiting_real_name_hint)
            return
        }

        // get gender
        if(selectGenderIndex == 0) {
            ToastUtils.show(genderList[0])
            return
        }

        // get idNum
        val idNum = etIdNum.text.toString()
        if(idNum.isBlank()) {
            ToastUtils.show(R.string.doctor_id_card_number_hint)
            return
        }

        // Index 1 maps to "1" and index 2 to "2"; since 0 was rejected above, any index of 2 or
        // more also becomes "2".
        val sex = if(selectGenderIndex == 1) "1" else "2"

        // get phone
        val phone = tvPhone.text.toString()
        if(phone.isBlank()) {
            ToastUtils.show(R.string.doctor_waiting_phone_hint)
            return
        }

        // The shared request parameters go alongside the body map to applyClinicWaiting.
        val params = NetworkCenter.getConstantParams()

        val bodyMap = mutableMapOf<String, String>()
        // doctor_id is left out when doctorId is null; the other keys are always present.
        doctorId?.let { bodyMap["doctor_id"] = it }
        bodyMap["address_id"] = addressId
        bodyMap["real_name"] = name
        bodyMap["gender"] = sex
        bodyMap["id_card"] = idNum
        bodyMap["phone"] = phone
        bodyMap["type"] = "2" // 2:排队
        viewModel.applyClinicWaiting(params, bodyMap)
    }

    /**
     * The result entity travels serialized under "serial_apply_waiting_entity" in the intent
     * extras.
     */
    private fun openWaitingSuccessUI(entity: ApplyWaitingEntity) {
        val bundle = Bundle()
        bundle.putSerializable("serial_apply_waiting_entity", entity)
        val intent = Intent(this, WaitingApplySuccessActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}
