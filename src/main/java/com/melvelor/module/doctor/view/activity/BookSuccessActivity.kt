/*
 * Shows the result screen for a doctor booking, filled from an UpdateBookEntity passed in the
 * launching intent under the key "update_book". initViews looks up every view, initData reads the
 * extra and hands it to bindData, and initEvents wires the back button. bindData fills the status
 * card and the patient, doctor, date and time fields, and picks the status tag's colour, text and
 * background from the status code. Pressing back posts a DoctorBackToHomePageEvent over EventBus
 * and then closes this screen.
 */
package com.melvelor.module.doctor.view.activity

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.melvelor.common.base.BaseActivity
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.UpdateBookEntity
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView

import org.greenrobot.eventbus.EventBus

class BookSuccessActivity : BaseActivity() {

    /**
     * All view fields are lateinit and are assigned only in initViews, so reading any of them
     * before initViews runs throws UninitializedPropertyAccessException.
     */
    lateinit var backTitleBar: BackTitleBar

    lateinit var contentView: NestedScrollView
    lateinit var contentLayout: FrameLayout
    lateinit var btnBack: Button

    lateinit var loadingView: LoadingView

    lateinit var statusLayout: ConstraintLayout
    lateinit var ivStatus: ImageView
    lateinit var tvStatus: TextView
    lateinit var tvStatusTip: TextView
    lateinit var tvNum: TextView
    lateinit var tvStatusTag: TextView

    lateinit var tvLocationLabel: TextView
    lateinit var tvLocation: TextView
    lateinit var line2: View
    lateinit var tvDoctor: TextView
    lateinit var tvAddress: TextView
    lateinit var tvName: TextView
    lateinit var tvSex: TextView
    lateinit var tvIdNumber: TextView
    lateinit var tvPhone: TextView

    lateinit var tvDateLabel: TextView
    lateinit var tvDate: TextView
    lateinit var tvTimeLabel: TextView
    lateinit var tvTime: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_success
    }

    override fun getStatusBarView(): View? {
        // Finds the title bar again instead of reading backTitleBar, so this works even if it is
        // called before initViews assigns that field.
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)

        contentView = findViewById(R.id.contentView)
        contentLayout = findViewById(R.id.contentLayout)
        btnBack = findViewById(R.id.btnBack)

        loadingView = findViewById(R.id.loadingView)

        statusLayout = findViewById(R.id.statusLayout)
        ivStatus = findViewById(R.id.ivStatus)
        tvStatus = findViewById(R.id.tvStatus)
        tvStatusTip = findViewById(R.id.tvStatusTip)
        tvNum = findViewById(R.id.tvNum)
        tvStatusTag = findViewById(R.id.tvStatusTag)

        tvLocationLabel = findViewById(R.id.tvLocationLabel)
        tvLocation = findViewById(R.id.tvLocation)
        line2 = findViewById(R.id.line2)
        tvDoctor = findViewById(R.id.tvDoctor)
        tvAddress = findViewById(R.id.tvAddress)
        tvName = findViewById(R.id.tvName)
        tvSex = findViewById(R.id.tvSex)
        tvIdNumber = findViewById(R.id.tvIdNumber)
        tvPhone = findViewById(R.id.tvPhone)

        tvDateLabel = findViewById(R.id.tvDateLabel)
        tvDate = findViewById(R.id.tvDate)
        tvTimeLabel = findViewById(R.id.tvTimeLabel)
        tvTime = findViewById(R.id.tvTime)

        backTitleBar.titleRes = R.string.doctor_detail_book
        // The tip is made visible every time, but its text is set only in bindData when data is
        // non-null; with no data it keeps whatever the layout defines.
        tvStatusTip.visibility = View.VISIBLE
    }

    override fun initData() {
        // A missing extra gives null, and bindData then only swaps the loading view for the
        // content. An extra of another type makes this cast throw ClassCastException.
        val data = intent.getSerializableExtra("update_book") as UpdateBookEntity?
        bindData(data)
    }

    override fun initEvents() {
        btnBack.onClick {
            // 发送事件，回到首页
            EventBus.getDefault().post(DoctorBackToHomePageEvent())
            // finish closes only this activity; any further navigation depends on whoever handles
            // the posted event.
            finish()
        }
    }

    private fun bindData(data: UpdateBookEntity?) {
        // These two lines run even for null data, so the loading indicator never stays on screen.
        loadingView.visibility = View.GONE
        contentView.visibility = View.VISIBLE

        if (data != null) {
            tvStatusTip.text = getStr(R.string.waiting_status_tips)
            tvNum.text = data.number
            tvDoctor.text = data.doctorName
            // The location label, its value and the divider line are hidden for every booking
            // shown here.
            tvLocationLabel.visibility = View.GONE
            tvLocation.visibility = View.GONE
            line2.visibility = View.GONE
            tvAddress.text = data.doctorAddress
            tvName.text = data.userRealName
            // Only gender "2" maps to female. Any other value, including "1", an empty string or
            // null, shows male.
            tvSex.text = getString(if (data.userGender == "2") com.melvelor.module.R.string.female else com.melvelor.module.R.string.male)
            tvPhone.text = data.userPhone
            tvIdNumber.text = data.idCardNumber
            val time = SnTimeUtils.dateTimeYMD(data.date)
            tvDate.text = time
            val timeArray = resources.getStringArray(com.melvelor.module.R.array.doctor_time)
            var index = 0
            when (data.time) {
                "1" -> index = 0
                "2" -> index = 1
                "3" -> index = 2
                "4" -> index = 3
            }
            tvTime.text = timeArray[index]
            // A status outside "1" to "4" leaves the tag's colour, text and background as set in
            // the layout. Codes "3" and "4" share the gray colour and the shape_closed background
            // and differ only in their text.
            when (data.status) {
                "1" -> { // 待审批
                    tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color))
                    tvStatusTag.text = getStr(R.string.doctor_applying)
                    tvStatusTag.setBackgroundResource(com.melvelor.module.R.drawable.shape_red_white)
                }
                "2" -> {
                    // 已通过
                    tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_green))
                    tvStatusTag.text = getStr(R.string.doctor_video_history_apply_success)
                    tvStatusTag.setBackgroundResource(R.drawable.shape_apply_succeed)
                }
                "3" -> {
                    // 已关闭
                    tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_gray))
                    tvStatusTag.text = getStr(R.string.doctor_video_history_close)
                    tvStatusTag.setBackgroundResource(R.drawable.shape_closed)
                }
                "4" -> {
                    // 已撤销
                    tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_gray))
                    tvStatusTag.text = getStr(R.string.doctor_video_history_cancel)
                    tvStatusTag.setBackgroundResource(R.drawable.shape_closed)
                }
            }
        }
    }

    /**
     * Always returns true, so this screen opts in to the base class's immersion bar behaviour.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

}
