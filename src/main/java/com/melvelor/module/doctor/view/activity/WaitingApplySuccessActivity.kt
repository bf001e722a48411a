package com.melvelor.module.doctor.view.activity

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.melvelor.common.base.BaseActivity
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.ApplyWaitingEntity
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import org.greenrobot.eventbus.EventBus

/**
 * 候诊申请成功
 */
class WaitingApplySuccessActivity : BaseActivity() {
    // 标题
    lateinit var backTitleBar: BackTitleBar

    lateinit var contentView: NestedScrollView
    lateinit var contentLayout: FrameLayout

    lateinit var btnBack: Button
    lateinit var loadingView: LoadingView

    lateinit var statusLayout: ConstraintLayout
    // 候诊状态
    lateinit var ivStatus: ImageView
    lateinit var tvStatus: TextView
    lateinit var tvStatusTip: TextView
    lateinit var tvNum: TextView
    lateinit var tvStatusTag: TextView

    /**
     * 当前候诊位置
     */
    lateinit var tvLocationLabel: TextView
    lateinit var tvLocation: TextView
    lateinit var line2: View
    /**
     * 医生
     */
    lateinit var tvDoctor: TextView
    lateinit var tvAddress: TextView
    /**
     * 患者信息
     */
    lateinit var tvName: TextView
    lateinit var tvSex: TextView
    lateinit var tvIdNumber: TextView
    lateinit var tvPhone: TextView

    lateinit var tvDateLabel: TextView
    lateinit var tvDate: TextView

    lateinit var tvTimeLabel: TextView
    lateinit var tvTime: TextView

    override fun getLayoutId(): Int = R.layout.activity_apply_success

    /**
     * requireViewById throws if the layout has no backTitleBar.
     */
    override fun getStatusBarView(): View =
        requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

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
    }

    override fun initData() {
        // Content starts hidden and only becomes visible once a valid entity is found.
        contentView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadingView.loading()

        // Anything but an ApplyWaitingEntity under this key, including a missing extra, leaves the
        // content hidden and binds nothing.
        intent.getSerializableExtra("serial_apply_waiting_entity").let {
            if (it is ApplyWaitingEntity) {
                contentView.visibility = View.VISIBLE
                bindData(it)
            }
        }

        // Binding runs synchronously, so the loading view is hidden here whether or not data was
        // bound. With no entity the screen stays blank.
        loadingView.visibility = View.GONE
    }

    override fun initEvents() {
        btnBack.onClick {
            // 回到首页
            // 使用eventBus发出事件通知
            EventBus.getDefault().post(DoctorBackToHomePageEvent())
            finish()
        }
    }

    private fun bindData(entity: ApplyWaitingEntity) {

        tvStatusTip.text = getStr(R.string.waiting_status_tips)
        tvNum.text = entity.number

        tvDoctor.text = entity.doctorName
        // A null or empty position hides the label, the value and the divider line together, so no
        // orphan divider is left.
        if (entity.position.isNullOrEmpty()) {
            tvLocationLabel.gone()
            tvLocation.gone()
            line2.gone()
        } else {
            tvLocationLabel.visible()
            tvLocation.visible()
            line2.visible()
            tvLocation.text = entity.position
        }

        tvAddress.text = entity.doctorAddress

        tvName.text = entity.userRealName
        // Only "2" shows female. Any other value, including null, shows male.
        tvSex.text = if (entity.userGender == "2") getString(com.melvelor.module.R.string.female)
        else getString(com.melvelor.module.R.string.male)
        tvIdNumber.text = entity.userIdCard
        tvPhone.text = entity.userPhone
        tvDate.text = SnTimeUtils.dateTimeYMD(entity.date)

        // 时间段编号 "1".."4" 对应数组下标 0..3，其他值取第一项
        val timeArray = resources.getStringArray(com.melvelor.module.R.array.doctor_time)
        // For example, time "3" gives index 2, the third entry. The doctor_time array needs at
        // least four entries for "4" to be valid.
        val timeTextIndex = when (entity.time) {
            "1" -> 0
            "2" -> 1
            "3" -> 2
            "4" -> 3
            else -> 0
        }
        tvTime.text = timeArray[timeTextIndex]
    }

    override fun isImmersionBarEnabled(): Boolean = true
}
