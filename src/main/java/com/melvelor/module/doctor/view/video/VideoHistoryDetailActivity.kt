package com.melvelor.module.doctor.view.video

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView

class VideoHistoryDetailActivity : BaseVmActivity() {

    lateinit var timeList: MutableList<String>

    var selectTimeIndex: Int = 0

    private lateinit var backTitleBar: BackTitleBar
    /**
     * These are internal so other code in this module can reach them.
     */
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
        // Looks the bar up by id instead of reading the backTitleBar field, so it also works if
        // called before initViews assigns that field. requireViewById throws if the layout has no
        // R.id.backTitleBar.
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

        // The array comes from the shared module's resources and is copied into a mutable list, so
        // later changes never touch the resource.
        timeList = resources.getStringArray(com.melvelor.module.R.array.video_time).toMutableList()

    }

    override fun initData() {
        getVideoHistoryDetail(this)
    }

    override fun initEvents() {
        backTitleBar.setOnBackTitleBarClickListener {
            finish()
        }

        // Retrying sends the same request as initData.
        loadingView.onReLoadingViewListener { getVideoHistoryDetail(this) }
    }

    /**
     * Created lazily on first access and kept across configuration changes.
     */
    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }

    override fun addObserve() {
        // Observers are bound to this activity's lifecycle. They only get values while it is
        // started and are removed on destroy.
        viewModel.videoHistoryDetailData.observe(this){
             onSucceed(this,it)
         }

        viewModel.onVideoHistoryDetailError.observe(this){
            onError(this,it.errorInfo)
        }
    }

}
