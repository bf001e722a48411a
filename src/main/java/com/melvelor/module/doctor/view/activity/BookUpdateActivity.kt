/*
 * Lets the user edit and resubmit an existing doctor booking. initViews binds the widgets, loads
 * the gender and time lists and sets the date picker's one-year range. initData then asks
 * BookViewModel for the doctor (intent extra "doctor_id") and the booking (extra "id"); the two
 * replies arrive through the LiveData observers in addObserve in no fixed order. The doctor reply
 * fills the header and the clinic popup, and the booking reply fills the form and reveals it. The
 * pickers and the popup change the selection fields, and reCommit reads them together with entity
 * to send bookUpdate. On success it opens BookSuccessActivity and closes this screen.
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
import androidx.core.view.isVisible
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.widget.SpinnerPopupWindow
import com.melvelor.module.doctor.vm.BookViewModel
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.doctor.vm.entity.BooKDoctorDetailEntity
import com.melvelor.module.doctor.vm.entity.UpdateBookEntity
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.provideBookViewModelFactory
import com.melvelor.module.entity.doctor.AddressItemEntity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.LoadingDialog
import java.util.Calendar

class BookUpdateActivity : BaseVmActivity() {
    // 预约详情的数据，重新提交时需要用到其中现有的字段
    private lateinit var entity : ApplyStatusDetailEntity

    // 医生的信息
    private var doctorEntity: BooKDoctorDetailEntity? = null
    /**
     * Built in initViews, shown by reCommit, and dismissed by both the success and the error
     * observer of the update.
     */
    private var loadingDialog: LoadingDialog? = null
    private val viewModel: BookViewModel by viewModels { provideBookViewModelFactory() }
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var topLayout: ConstraintLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var ivAvatar: ImageView
    private lateinit var tvInfoName: TextView
    private lateinit var ivDropDown: ImageView
    private lateinit var selectLocationLayout: ConstraintLayout
    private lateinit var tvLocation: TextView
    private lateinit var tvLocationTip: TextView
    private lateinit var tvNameLabel: TextView
    private lateinit var etName: EditText
    private lateinit var tvSexLabel: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvIdNumLabel: TextView
    private lateinit var etIdNum: EditText
    private lateinit var tvPhoneLabel: TextView
    private lateinit var etPhone: EditText
    private lateinit var tvDateLabel: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvTimeLabel: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvTip: TextView
    private lateinit var btnRecommit: Button
    private lateinit var loadingView: LoadingView
    /**
     * Both lists come from string arrays in initViews; the pickers and bindData index into them
     * directly.
     */
    private lateinit var genderList: MutableList<String>
    private lateinit var timeList: MutableList<String>
    /**
     * 0 means no gender chosen, 1 means male and 2 means female; reCommit rejects 0 and maps 1 to
     * "1" and anything else to "2".
     */
    private var selectGenderIndex = 0
    /**
     * Zero-based index into timeList; reCommit sends it as index + 1.
     */
    private var selectTimeIndex = 0
    /**
     * startDate and endDate bound the date picker, and selectedDate is the day it opens on, which
     * bindData and each pick overwrite.
     */
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar
    private lateinit var selectedDate: Calendar
    private lateinit var addressPopupWindow: SpinnerPopupWindow
    /**
     * Null until a clinic is matched in bindDoctorData or picked in the popup; while null,
     * reCommit sends no address_id.
     */
    private var addressEntity: AddressItemEntity? = null
    override fun getLayoutId(): Int = R.layout.activity_book_update
    /**
     * Looks the bar up itself instead of reading backTitleBar, so it works whether or not
     * initView1 has run yet.
     */
    override fun getStatusBarView(): View = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    override fun isImmersionBarEnabled(): Boolean = true

    private fun initView1() {
        backTitleBar = findViewById(R.id.backTitleBar)
        topLayout = findViewById(R.id.topLayout)
        contentLayout = findViewById(R.id.contentLayout)
        selectLocationLayout = findViewById(R.id.selectLocationLayout)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvInfoName = findViewById(R.id.tvInfoName)
        tvLocation = findViewById(R.id.tvLocation)
        tvLocationTip = findViewById(R.id.tvLocationTip)
        ivDropDown = findViewById(R.id.ivDropDown)
        tvNameLabel = findViewById(R.id.tvNameLabel)
        etName = findViewById(R.id.etName)
        tvSexLabel = findViewById(R.id.tvSexLabel)
        tvSex = findViewById(R.id.tvSex)
        tvIdNumLabel = findViewById(R.id.tvIdNumLabel)
        etIdNum = findViewById(R.id.etIdNum)
        tvPhoneLabel = findViewById(R.id.tvPhoneLabel)
        etPhone = findViewById(R.id.etPhone)
        tvDateLabel = findViewById(R.id.tvDateLabel)
        tvDate = findViewById(R.id.tvDate)
        tvTimeLabel = findViewById(R.id.tvTimeLabel)
        tvTime = findViewById(R.id.tvTime)
        tvTip = findViewById(R.id.tvTip)
        btnRecommit = findViewById(R.id.btnRecommit)
        loadingView = findViewById(R.id.loadingView)
    }

    override fun initViews() {
        initView1()
        loadingDialog = LoadingDialog(this).builder()
        genderList = resources.getStringArray(com.melvelor.module.R.array.doctor_gender).toMutableList()
        timeList = resources.getStringArray(com.melvelor.module.R.array.doctor_time).toMutableList()
        // 设置日历 选择时间用到的参数
        selectedDate = Calendar.getInstance()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        // Calendar.set(year, month, date) changes only the date fields, so startDate keeps the
        // current time of day.
        startDate.set(selectedDate.get(Calendar.YEAR) , selectedDate.get(Calendar.MONTH) , selectedDate.get(Calendar.DATE))
        // Moves the year forward by one, so the range runs from today to the same day next year;
        // on the 29th of February the lenient Calendar rolls the end to the 1st of March.
        endDate.set(selectedDate.get(Calendar.YEAR) + 1, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE))
        // 设置popupWindow的参数
        addressPopupWindow = SpinnerPopupWindow(this)
    }

    override fun initData() {
        tvTip.setText(R.string.doctor_tip)
        getDoctorDetail() // 获取到医生的信息
        // The two requests are independent; neither waits for the other.
        getBookDetail()
    }

    private fun getDoctorDetail() {
        // Without the extra no request is made, and the header keeps its layout default.
        val doctor_id = intent.getStringExtra("doctor_id")
        doctor_id?.let { it1 -> viewModel.getDoctorDetail(it1) }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        // 性别选择
        tvSex.onClick {
            hideKeyBoard()
            showGender()
        }

        // 选择日期
        tvDate.onClick {
            hideKeyBoard()
            showDate()
        }

        // 选择时间
        tvTime.onClick {
            hideKeyBoard()
            showTime()
        }

        btnRecommit.onClick { reCommit() }
        // 点击地址区域选择地址
        selectLocationLayout.onClick {
            // Passes the row's width so the dropdown lines up with the location row.
            addressPopupWindow.showPopupWindow(selectLocationLayout, selectLocationLayout.width)
        }


        // 选择了地址
        addressPopupWindow.selectAddressListener = {
            addressEntity = it
            tvLocation.text = it.address
            tvLocationTip.text = it.addressDescribe
        }
    }

    override fun addObserve() {
        // 医生信息
        viewModel.doctorDetailData.observe(this) {
            // The header is shown only when doctor data arrives and hidden on error; the form does
            // not depend on it.
            topLayout.isVisible = true
            bindDoctorData(it)
        }

        viewModel.doctorDetailError.observe(this) {
            topLayout.isVisible = false
        }

        // 预约信息
        viewModel.bookDetailData.observe(this) {
            // The form, tip and resubmit button are revealed only here, after bindData has set
            // entity, which reCommit needs.
            loadingView.stopLoading()
            contentLayout.visible()
            tvTip.visible()
            btnRecommit.visible()
            bindData(it)
        }

        viewModel.onBookDetailError.observe(this) {
            loadingView.stopLoading()
            // On failure the form stays hidden and only the loading view's error message shows.
            loadingView.error(getErrMsg(it.errorInfo))
        }

        // 重新提交成功
        viewModel.bookUpdateData.observe(this) {
            loadingDialog?.dismiss()
            openBookSuccessUI(it)
        }

        viewModel.onBookUpdateError.observe(this) {
            loadingDialog?.dismiss()
            ToastUtils.show(getString(R.string.doctor_book_error))
        }

    }

    // 获取预约详情
    private fun getBookDetail() {
        // Without an "id" extra nothing is loaded and the loading view is never shown.
        val id = intent.getStringExtra("id")
        id?.let {
            loadingView.visible()
            loadingView.loading()
            viewModel.bookDetail(it)
        }
    }

    // region 选择各种的数据
    // 显示性别框
    private fun showGender() {
        // The callback receives the chosen row index, which is stored so that the next opening
        // preselects it through setSelectOptions. Choosing row 0 leaves selectGenderIndex at 0,
        // which reCommit then refuses.
        val pickerView = OptionsPickerBuilder(this) { options1, _, _, _ ->
            selectGenderIndex = options1
            tvSex.text = genderList[options1]
        }
            .setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setSelectOptions(selectGenderIndex)
            .build<String>()
        pickerView.setPicker(genderList)
        pickerView.show()
    }

    // 显示可预约时间段展示框
    private fun showTime() {
        // Works the same way as showGender, but over timeList and selectTimeIndex.
        val pickerView = OptionsPickerBuilder(this) { options1, _, _, _ ->
            selectTimeIndex = options1
            tvTime.text = timeList[options1]
        }
            .setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this, com.melvelor.module.R.color.picker_text_color))
            .setSelectOptions(selectTimeIndex)
            .build<String>()
        pickerView.setPicker(timeList)
        pickerView.show()
    }

    // 显示日期选择展示框
    private fun showDate() {
        // Shows only year, month and day, limited to startDate through endDate. The callback
        // writes selectedDate, so reopening starts at the last pick.
        val dateTimePickerView =
            TimePickerBuilder(this) { date, _ ->
                selectedDate.time = date
                // reCommit sends this label as "date", so the wire format is whatever formatter
                // wrote it last: getStringDate here, or dateTimeYMD in bindData.
                tvDate.text = SnTimeUtils.getStringDate(date)
            }
                .setType(booleanArrayOf(true, true, true, false, false, false))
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
        // When the picker runs as a dialog, its container is stretched to full width and pinned to
        // the bottom with a slide animation and a light dim.
        val mDialog = dateTimePickerView.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            dateTimePickerView.dialogContainerLayout.layoutParams = params
            mDialog.window?.apply {
                setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim)
                setGravity(Gravity.BOTTOM)
                setDimAmount(0.3f)
            }
        }
        dateTimePickerView.show()
    }

    //endregion

    // region 绑定数据
    // 绑定医生的数据
    private fun bindDoctorData(itemEntity: BooKDoctorDetailEntity) {
        doctorEntity = itemEntity

        // The clinic whose id matches this extra is preselected; an empty or missing extra
        // preselects none.
        val addressId = intent.getStringExtra("address_id")
        Glide.with(this)
            .load(itemEntity.avatar)
            .circleCrop()
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(ivAvatar)

        tvInfoName.text = itemEntity.fullName()

        // 地址信息初始化
        itemEntity.addressList?.let {
            // The popup gets its own list copy of every clinic.
            addressPopupWindow.setData(it.toMutableList())
            // 选中与传入的 address_id 相同的地址
            it.forEach { item ->
                if (!addressId.isNullOrEmpty() && item.addressId == addressId) {
                    // forEach does not stop at a match, so with duplicate ids the last matching
                    // clinic is the one kept.
                    addressEntity = item
                    tvLocation.text = item.address
                    tvLocationTip.text = item.addressDescribe
                }
            }
        }
    }


    private fun bindData(bookDetail: ApplyStatusDetailEntity) {
        // Stored for reCommit, which reads recordId and type from it.
        entity = bookDetail
        etName.setText(bookDetail.userRealName)
        // Only "1" counts as male; any other value, null included, shows female with index 2.
        if (bookDetail.userGender == "1") {
            tvSex.text = getString(com.melvelor.module.R.string.male)
            selectGenderIndex = 1
        } else {
            tvSex.text = getString(com.melvelor.module.R.string.female)
            selectGenderIndex = 2
        }
        etIdNum.setText(bookDetail.idCardNumber)
        etPhone.setText(bookDetail.userPhone)
        // The booked timestamp seeds selectedDate, so the date picker opens on the booked day.
        selectedDate.time = SnTimeUtils.timeStampToDate(bookDetail.date)
        tvDate.text = SnTimeUtils.dateTimeYMD(bookDetail.date)
        // Maps the server slot code to a list index: "3" gives index 2, shows timeList[2], and
        // reCommit sends it back as 2 + 1 = "3". "1", unknown codes and null all give 0.
        selectTimeIndex =
            when (bookDetail.time) {
                "2" -> 1
                "3" -> 2
                "4" -> 3
                else -> 0
            }
        // Requires the doctor_time array to have at least four entries.
        tvTime.text = timeList[selectTimeIndex]
    }
    // endregion

    // region 预约信息

    // 重新提交预约
    private fun reCommit() {
        // Checked before any form field, since the update is addressed by this id.
        val recordId = entity.recordId
        if (recordId.isNullOrEmpty()) {
            ToastUtils.show("record_id isNullOrEmpty")
            return
        }

        val userName = etName.text.toString()
        if (userName.isBlank()) {
            ToastUtils.show(R.string.doctor_waiting_real_name_hint)
            return
        }
        // 男性：1 女性：2
        if (selectGenderIndex == 0) { // 还是要判断下有没有触发
            // With no gender chosen, the first entry of genderList is shown as the prompt.
            ToastUtils.show(genderList[0])
            return
        }
        val gender = if (selectGenderIndex == 1) "1" else "2"

        val idCardNumber = etIdNum.text.toString()
        if (idCardNumber.isBlank()) {
            ToastUtils.show(R.string.doctor_id_card_number_hint)
            return
        }
        val userPhone = etPhone.text.toString()
        if (userPhone.isBlank()) {
            ToastUtils.show(R.string.doctor_waiting_phone_hint)
            return
        }
        // The date is not validated; it is whatever label showDate or bindData last set.
        val showDate = tvDate.text.toString()

        // Turns the zero-based index back into the slot code, for example index 0 into "1".
        val time = (selectTimeIndex + 1).toString()
        // The shared constant parameters are passed separately from the form fields in mParams.
        val params = NetworkCenter.constantParams
        val mParams: MutableMap<String, String> = mutableMapOf()
        mParams["real_name"] = userName
        mParams["gender"] = gender
        mParams["id_card"] = idCardNumber
        mParams["phone"] = userPhone
        mParams["date"] = showDate
        mParams["time"] =  time

        // The original booking's type is carried over only when present; otherwise the key is left
        // out.
        val id = entity.type
        id?.let {
            mParams["type"] = it
        }
        // The clinic picked in the location row, as BookNowActivity sends it.
        addressEntity?.addressId?.let { mParams["address_id"] = it }
        // Shown before the call, so that one of the two update observers can dismiss it.
        loadingDialog?.show()
        viewModel.bookUpdate(recordId, params, mParams)
    }
    //endregion

    // 重新提交成功，打开预约成功页面
    private fun openBookSuccessUI(response: UpdateBookEntity) {
        // The update result is passed on as a Serializable under "update_book"; finish() then
        // removes the edit screen from the back stack.
        val bundle = Bundle()
        bundle.putSerializable("update_book", response)
        val intent = Intent(this, BookSuccessActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()

    }
}
