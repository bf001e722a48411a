/*
 * Shows the details of one video consultation record. initData starts getVideoHistoryDetail, which
 * hides both layouts, shows the loading view and asks VideoViewModel for the record named by the
 * "id" extra. The observers in addObserve pass a result to onSucceed, which binds and reveals the
 * layouts, or to onError, which shows an error on the loading view. From that error state, the
 * reload listener runs the same request again. initViews must fill timeList before any result is
 * bound, because bindData indexes into it.
 */
package com.melvelor.module.doctor.view.video

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.VideoHistoryDetailEntity
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isWomen
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView

class VideoHistoryDetailActivity : BaseVmActivity() {

    /**
     * Time-slot labels from the video_time array, indexed by the record's numeric time value.
     */
    lateinit var timeList: MutableList<String>

    /**
     * Set in bindData from entity.time, or 0 when time is null.
     */
    var selectTimeIndex: Int = 0

    private lateinit var backTitleBar: BackTitleBar
    internal lateinit var loadingView: LoadingView
    internal lateinit var topLayout: ConstraintLayout
    internal lateinit var ivInfoAvatar: ImageView
    internal lateinit var tvInfoName: TextView
    private lateinit var ivbInfoVideo: ImageButton
    internal lateinit var tvInfoSex: TextView
    internal lateinit var tvType: TextView
    internal lateinit var contentLayout: ConstraintLayout
    private lateinit var tvNumLabel: TextView
    internal lateinit var tvNum: TextView
    internal lateinit var tvStatusTag: TextView
    private lateinit var line1: View
    private lateinit var tvDateLabel: TextView
    internal lateinit var tvDate: TextView
    private lateinit var line3: View
    private lateinit var tvTimeLabel: TextView
    internal lateinit var tvTime: TextView

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }
    override fun getStatusBarView(): View? {
        // Looks the title bar up directly rather than through the backTitleBar field.
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_history_detail
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        topLayout = findViewById(R.id.topLayout)
        ivInfoAvatar = findViewById(R.id.ivInfoAvatar)
        tvInfoName = findViewById(R.id.tvInfoName)
        ivbInfoVideo = findViewById(R.id.ivbInfoVideo)
        tvInfoSex = findViewById(R.id.tvInfoSex)
        tvType = findViewById(R.id.tvType)
        contentLayout = findViewById(R.id.contentLayout)
        tvNumLabel = findViewById(R.id.tvNumLabel)
        tvNum = findViewById(R.id.tvNum)
        tvStatusTag = findViewById(R.id.tvStatusTag)
        line1 = findViewById(R.id.line1)
        tvDateLabel = findViewById(R.id.tvDateLabel)
        tvDate = findViewById(R.id.tvDate)
        line3 = findViewById(R.id.line3)
        tvTimeLabel = findViewById(R.id.tvTimeLabel)
        tvTime = findViewById(R.id.tvTime)
        loadingView = findViewById(R.id.loadingView)

        // Needed before bindData runs, since tvTime reads timeList[selectTimeIndex].
        timeList = resources.getStringArray(com.melvelor.module.R.array.video_time).toMutableList()

    }

    override fun initData() {
        getVideoHistoryDetail()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        // A retry repeats the full request, so both layouts are hidden again and loading restarts.
        loadingView.onReLoadingViewListener { getVideoHistoryDetail() }
    }

    /**
     * The viewModels delegate creates the activity-scoped model lazily, on first access, using the
     * factory.
     */
    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }

    override fun addObserve() {
        // Each success value replaces the bound data and reveals the content layouts.
        viewModel.videoHistoryDetailData.observe(this){
             onSucceed(it)
         }

        // Only the errorInfo of the emitted error object is used.
        viewModel.onVideoHistoryDetailError.observe(this){
            onError(it.errorInfo)
        }
    }

}

/**
 * 获取视屏问诊记录详情
 */
internal fun VideoHistoryDetailActivity.getVideoHistoryDetail() {
    topLayout.gone()
    contentLayout.gone()
    loadingView.loading()
    // With no "id" extra, no request is sent and the loading view stays in its loading state.
    intent.getStringExtra("id")?.let { id ->
        NetworkCenter.getConstantParams().apply {
            // Adds the comma-separated list of record fields to the shared constant parameters.
            put("fields", "record_id,number,doctor_id,cn_name,en_name,gender,avatar,subject,date,time,status")
        }.also {
            viewModel.videoHistoryDetail(id, it)
        }
    }
}

/**
 * 获取视屏问诊记录详情成功
 */
internal fun VideoHistoryDetailActivity.onSucceed(entity: VideoHistoryDetailEntity) {
    // Binding happens before the layouts are shown, so they never appear with unbound text.
    bindData(entity)
    loadingView.stopLoading()
    topLayout.visible()
    contentLayout.visible()
}

/**
 * 获取视屏问诊记录详情失败
 */
internal fun VideoHistoryDetailActivity.onError(errorInfo: ErrorInfo) {
    loadingView.stopLoading()
    // The layouts stay hidden from the earlier request, so only the message from getErrMsg is
    // visible.
    loadingView.error(getErrMsg(errorInfo))
}

/**
 * 绑定数据
 */
private fun VideoHistoryDetailActivity.bindData(entity: VideoHistoryDetailEntity) {
    loadAvatar(entity.avatar)
    tvInfoName.text = entity.fullName()
    setGender(entity)
    tvType.text = entity.subject
    tvNum.text = entity.number
    // The time string is parsed as an index into timeList. For example, "2" selects the third
    // label, and a null time selects the first.
    selectTimeIndex = entity.time?.toInt() ?: 0
    tvTime.text = timeList[selectTimeIndex]
    tvDate.text = entity.date
    setStatus(entity.status)
}

private fun VideoHistoryDetailActivity.loadAvatar(avatar: String?) {
    // Crops the avatar to a circle and shows ic_avatar both while it loads and when loading fails.
    Glide.with(this)
        .load(avatar)
        .circleCrop()
        .placeholder(R.drawable.ic_avatar)
        .error(R.drawable.ic_avatar)
        .into(ivInfoAvatar)
}

private fun VideoHistoryDetailActivity.setGender(entity: VideoHistoryDetailEntity) {
    // Any entity for which isWomen returns false gets the male text and the blue background.
    if (entity.isWomen()) {
        tvInfoSex.text = getStr(R.string.female)
        tvInfoSex.setBackgroundResource(R.drawable.shape_bg_dark_red)
    } else {
        tvInfoSex.text = getStr(R.string.male)
        tvInfoSex.setBackgroundResource(R.drawable.shape_bg_dark_blue)
    }
}

private fun VideoHistoryDetailActivity.setStatus(status: String?) {
    // Maps "0" to applying, "1" to success and "2" to closed, each with its own text colour and
    // background. Any other value, including null, leaves the tag as it already is.
    when (status) {
        "0" -> {
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_applying)
            tvStatusTag.setTextColor(getResColor(R.color.doctor_apply_tag_color))
            tvStatusTag.setBackgroundResource(R.drawable.shape_red_white)
        }
        "1" -> {
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_apply_success)
            tvStatusTag.setTextColor(getResColor(R.color.doctor_history_tag_color))
            tvStatusTag.setBackgroundResource(R.drawable.shape_green_white)
        }
        "2" -> {
            tvStatusTag.text = getStr(com.melvelor.module.doctor.R.string.doctor_video_history_close)
            tvStatusTag.setTextColor(getResColor(com.melvelor.common.R.color.gray))
            tvStatusTag.setBackgroundResource(R.drawable.shape_gray_white)
        }
    }
}
