/*
 * Collects a booking form for one doctor, sends it through BookViewModel, and opens
 * BookSuccessActivity when the booking comes back. initViews binds the views, reads the gender and
 * time arrays and builds the one-year date range. initData then fills the header from the "doctor"
 * extra, so it relies on the lateinit views and lists assigned in initViews being set first. The
 * pickers and the address popup write the selection state (gender index, time index, selected
 * date, address) that bookNow later reads. The observers in addObserve react to the request
 * started in bookNow.
 */
package com.melvelor.module.doctor.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.widget.SpinnerPopupWindow
import com.melvelor.module.doctor.vm.BookViewModel
import com.melvelor.module.doctor.vm.entity.UpdateBookEntity
import com.melvelor.module.doctor.vm.provideBookViewModelFactory
import com.melvelor.module.entity.doctor.AddressItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar
import java.util.Calendar

class BookNowActivity : BaseVmActivity() {
    /**
     * Only one of this and doctorListItemEntity is set, depending on which type arrives in the
     * "doctor" extra; doctorId is copied from whichever one it is.
     */
    private var doctorDetailEntity: DoctorDetailEntity? = null
    private var doctorListItemEntity: DoctorListItemEntity? = null
    private var doctorId: String? = null
    /**
     * Index into genderList. Index 0 counts as "nothing chosen" and bookNow refuses to submit
     * while it stays 0.
     */
    private var selectGenderIndex = 0
    /**
     * Index into timeList. bookNow sends it as index + 1, not as the list text.
     */
    private var selectTimeIndex = 0
    /**
     * Address whose addressId is sent. It is set from the first entry of the detail entity's list
     * or from the popup, and stays null for a list-item doctor until the popup is used.
     */
    private var addressEntity: AddressItemEntity? = null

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
    private lateinit var tvSexLabel: TextView
    private lateinit var tvSex: TextView
    private lateinit var line2: View
    private lateinit var tvIdNumLabel: TextView
    private lateinit var etIdNum: EditText
    private lateinit var line5: View
    private lateinit var tvPhoneLabel: TextView
    private lateinit var tvPhone: EditText
    private lateinit var line3: View
    private lateinit var tvDateLabel: TextView
    private lateinit var tvDate: TextView
    private lateinit var line4: View
    private lateinit var tvTimeLabel: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvTip: TextView
    private lateinit var btnApply: Button

    private lateinit var genderList: MutableList<String>
    private lateinit var timeList: MutableList<String>
    /**
     * selectedDate only seeds and remembers the date picker; bookNow submits the formatted text in
     * tvDate instead.
     */
    private lateinit var selectedDate: Calendar
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar

    private lateinit var addressPopupWindow: SpinnerPopupWindow

    private val viewModel: BookViewModel by viewModels { provideBookViewModelFactory() }

    override fun getLayoutId() = R.layout.activity_waiting

    override fun getStatusBarView() = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun initViews() {
        this.backTitleBar = findViewById(R.id.backTitleBar)
        this.ivAvatar = findViewById(R.id.ivAvatar)
        this.tvInfoName = findViewById(R.id.tvInfoName)
        this.selectLocationLayout = findViewById(R.id.selectLocationLayout)
        this.ivLocation = findViewById(R.id.ivLocation)
        this.tvLocation = findViewById(R.id.tvLocation)
        this.tvLocationTip = findViewById(R.id.tvLocationTip)
        this.ivDropDown = findViewById(R.id.ivDropDown)

        this.contentLayout = findViewById(R.id.contentLayout)
        this.tvNameLabel = findViewById(R.id.tvNameLabel)
        this.tvName = findViewById(R.id.tvName)
        this.line1 = findViewById(R.id.line1)
        this.tvSexLabel = findViewById(R.id.tvSexLabel)
        this.tvSex = findViewById(R.id.tvSex)
        this.line2 = findViewById(R.id.line2)
        this.tvIdNumLabel = findViewById(R.id.tvIdNumLabel)
        this.etIdNum = findViewById(R.id.etIdNum)
        this.line5 = findViewById(R.id.line5)
        this.tvPhoneLabel = findViewById(R.id.tvPhoneLabel)
        this.tvPhone = findViewById(R.id.tvPhone)
        this.line3 = findViewById(R.id.line3)
        this.tvDateLabel = findViewById(R.id.tvDateLabel)
        this.tvDate = findViewById(R.id.tvDate)
        this.line4 = findViewById(R.id.line4)
        this.tvTimeLabel = findViewById(R.id.tvTimeLabel)
        this.tvTime = findViewById(R.id.tvTime)
        this.tvTip = findViewById(R.id.tvTip)
        this.btnApply = findViewById(R.id.btnApply)

        this.backTitleBar.titleRes = R.string.doctor_detail_book
        this.btnApply.text = getStr(R.string.doctor_detail_book)
        this.tvDateLabel.text = getStr(R.string.doctor_book_date)
        this.tvTimeLabel.text = getStr(R.string.doctor_book_time)

        // Both arrays come from the shared module's resources. initData reads index 0 of each, so
        // an empty array would throw there.
        this.genderList = resources.getStringArray(com.melvelor.module.R.array.doctor_gender).toMutableList()
        this.timeList = resources.getStringArray(com.melvelor.module.R.array.doctor_time).toMutableList()
        selectedDate = Calendar.getInstance()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        // The range runs from today's year, month and day up to the same day one year later. For
        // example, opening the screen on day D limits the picker to D through D plus one year.
        startDate.set(selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH], selectedDate[Calendar.DAY_OF_MONTH])
        endDate.set(
            selectedDate[Calendar.YEAR] + 1, selectedDate[Calendar.MONTH], selectedDate[Calendar.DAY_OF_MONTH]
        )

        this.addressPopupWindow = SpinnerPopupWindow(this@BookNowActivity)
    }

    override fun initData() {
        // A missing extra or any other type matches neither branch. doctorId then stays null and
        // bookNow stops at its first check.
        val entity: Any? = this.intent.getSerializableExtra("doctor")
        if (entity is DoctorDetailEntity) {
            this.doctorDetailEntity = entity
            this.doctorId = doctorDetailEntity?.id
            Glide.with(this)
                .load(doctorDetailEntity?.avatar)
                .circleCrop()
                .placeholder(com.melvelor.module.R.drawable.ic_avatar)
                .error(com.melvelor.module.R.drawable.ic_avatar)
                .into(this.ivAvatar)
            this.tvInfoName.text = entity.fullName()
            // Only a non-empty address list picks a default address and fills the popup. A null or
            // empty list leaves the location row and the popup data untouched.
            doctorDetailEntity?.addressList?.let { list ->
                if (list.isNotEmpty()) {
                    this.addressEntity = list[0]
                    this.tvLocation.text = addressEntity?.address
                    this.tvLocationTip.visibility =
                        if (addressEntity?.addressDescribe.isNullOrEmpty()) View.GONE else View.VISIBLE
                    this.tvLocationTip.text = addressEntity?.addressDescribe
                    this.addressPopupWindow.setData(list.toMutableList())
                }
            }
        } else if (entity is DoctorListItemEntity) {
            this.doctorListItemEntity = entity
            this.doctorId = doctorListItemEntity?.doctorId
            Glide.with(this)
                .load(doctorListItemEntity?.avatar)
                .circleCrop()
                .placeholder(com.melvelor.module.R.drawable.ic_avatar)
                .error(com.melvelor.module.R.drawable.ic_avatar)
                .into(this.ivAvatar)
            this.tvInfoName.text = entity.fullName()
            // This branch shows the address text but never sets addressEntity or the popup data.
            // No address_id is sent unless the user later picks one in the popup.
            this.tvLocation.text = doctorListItemEntity?.address
            this.tvLocationTip.text = doctorListItemEntity?.addressDescribe
            this.tvLocationTip.visibility =
                if (doctorListItemEntity?.addressDescribe.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Defaults are the first gender entry, which bookNow rejects until it is changed, today's
        // date, and the first time slot, which matches selectTimeIndex 0.
        this.tvSex.text = this.genderList[0]
        this.tvDate.text = SnTimeUtils.getStringDate(selectedDate.time)
        this.tvTime.text = this.timeList[0]
        this.tvTip.setText(R.string.doctor_tip)
    }

    override fun initEvents() {
        this.backTitleBar.onBackTitleBarClickListener = { finish() }
        // Each picker closes the soft keyboard first, so a text field still being edited does not
        // stay open over the picker.
        this.tvSex.onClick {
            this.hideKeyBoard()
            this.showGender()
        }
        this.tvDate.onClick {
            this.hideKeyBoard()
            this.showDate()
        }
        this.tvTime.onClick {
            this.hideKeyBoard()
            this.showTime()
        }
        this.btnApply.onClick { this.bookNow() }
        // Clicking the location row opens the address picker
        this.selectLocationLayout.onClick {
            // The popup is anchored under the location row and given the row's width.
            this.addressPopupWindow.showPopupWindow(this.selectLocationLayout, this.selectLocationLayout.width)
        }
        // Picking an address replaces addressEntity, so the next submit sends the new address_id,
        // and the location texts are refreshed to match.
        this.addressPopupWindow.selectAddressListener = { addressEntity ->
            this.addressEntity = addressEntity
            this.tvLocation.text = addressEntity.address
            this.tvLocationTip.text = addressEntity.addressDescribe
            this.tvLocationTip.visibility =
                if (addressEntity.addressDescribe.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun addObserve() {
        // A null result is treated as a failure and shows a toast. A non-null result opens the
        // success screen and finishes this one, so Back does not return to the filled form.
        this.viewModel.bookData.observe(this) { updateBookEntity ->
            if (updateBookEntity != null) {
                this.openBookSuccessUI(updateBookEntity)
                finish()
            } else {
                ToastUtils.show("申請提交失敗")
            }
        }
        // Errors reported by the view model show the same toast as a null result.
        this.viewModel.onBookError.observe(this) {
            ToastUtils.show("申請提交失敗")
        }
    }

    private fun showGender() {
        // The callback stores the chosen index. setSelectOptions reopens the wheel at the last
        // choice.
        val pvOptions = OptionsPickerBuilder(this) { options1, _, _, _ ->
            this.selectGenderIndex = options1
            this.tvSex.text = this.genderList[options1]
        }.setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.picker_text_color))
            .setSelectOptions(selectGenderIndex).build<String>()
        pvOptions.setPicker(genderList)
        pvOptions.show()
    }

    private fun showTime() {
        // Works like showGender, for timeList and selectTimeIndex.
        val pvOptions = OptionsPickerBuilder(this) { options1, _, _, _ ->
            this.selectTimeIndex = options1
            this.tvTime.text = this.timeList[options1]
        }.setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.picker_text_color))
            .setSelectOptions(selectTimeIndex).build<String>()
        pvOptions.setPicker(timeList)
        pvOptions.show()
    }

    private fun showDate() {
        // setType shows only year, month and day. The callback moves selectedDate so the next open
        // starts there, and it rewrites tvDate, which is the value bookNow submits. setRangDate
        // keeps choices between startDate and endDate.
        val pvTime = TimePickerBuilder(this) { date, _ ->
            this.selectedDate.time = date
            this.tvDate.text = SnTimeUtils.getStringDate(date)
        }.setType(booleanArrayOf(true, true, true, false, false, false))
            .setSubmitText(getString(com.melvelor.module.R.string.confirm))
            .setCancelText(getString(com.melvelor.module.R.string.cancel))
            .setSubmitColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.picker_text_color))
            .setCancelColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.picker_text_color))
            .isCyclic(false)
            .setTitleBgColor(ContextCompat.getColor(this@BookNowActivity, com.melvelor.module.R.color.white))
            .setDate(selectedDate).setRangDate(startDate, endDate).setLabel(" ", " ", " ", " ", " ", " ")
            .isCenterLabel(true).isDialog(true).build()

        // getDialog is used here because isDialog(true) was set. Its container is stretched to
        // full width at the bottom with no side margins, and the window slides in with a 0.3 dim
        // behind it. Both null checks skip this styling and still show the picker.
        val mDialog = pvTime.getDialog()
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim)
                dialogWindow.setGravity(Gravity.BOTTOM)
                dialogWindow.setDimAmount(0.3f)
            }
        }
        pvTime.show()
    }

    private fun bookNow() {
        // Checks run in this order: doctor id, name, gender, id number, phone. The first failure
        // shows a toast and returns before any request. Date and time always hold a value, so they
        // are not checked.
        if (this.doctorId.isNullOrEmpty()) {
            ToastUtils.show("doctor_id 不能為空")
            return
        }
        val realName = this.tvName.text.toString()
        if (realName.isBlank()) {
            ToastUtils.show(R.string.doctor_waiting_real_name_hint)
            return
        }
        // The toast text is the first gender entry itself, the same label that tvSex shows while
        // nothing is chosen.
        if (selectGenderIndex == 0) {
            ToastUtils.show(this.genderList[0])
            return
        }
        // Index 1 maps to "1"; index 2, or any higher index, maps to "2".
        val gender = if (selectGenderIndex == 1) "1" else "2"
        val idNum = this.etIdNum.text.toString()
        if (idNum.isBlank()) {
            ToastUtils.show(R.string.doctor_id_card_number_hint)
            return
        }
        val phone = tvPhone.text.toString()
        if (phone.isBlank()) {
            ToastUtils.show(R.string.doctor_waiting_phone_hint)
            return
        }
        val date = this.tvDate.text.toString()
        // The time code is the list position counted from 1. For example, index 0 sends "1" and
        // index 3 sends "4".
        val time = (this.selectTimeIndex + 1).toString()

        // The constant parameters from NetworkCenter go to the view model as a separate map from
        // the form fields.
        val map = NetworkCenter.getConstantParams()
        val params = mutableMapOf<String, String>()
        // doctorId was checked non-empty above, so this let always adds doctor_id.
        doctorId?.let { params["doctor_id"] = it }
        params["real_name"] = realName
        params["gender"] = gender
        params["id_card"] = idNum
        params["phone"] = phone
        params["date"] = date
        params["time"] = time
        params["type"] = "1"
        // address_id is left out when no address is chosen or the chosen one has a null addressId.
        this.addressEntity?.addressId?.let { params["address_id"] = it }
        this.viewModel.bookNow(map, params)
    }

    private fun openBookSuccessUI(updateBookEntity: UpdateBookEntity) {
        val bundle = Bundle()
        // The result is passed whole as a Serializable under "update_book" for BookSuccessActivity
        // to read.
        bundle.putSerializable("update_book", updateBookEntity)
        val intent = Intent(this, BookSuccessActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun isImmersionBarEnabled() = true
}
