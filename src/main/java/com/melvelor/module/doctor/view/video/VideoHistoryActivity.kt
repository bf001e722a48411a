/*
 * Shows a paged list of video consultation history records, filtered by three status checkboxes,
 * and opens a detail screen when a record is tapped. Pull-to-refresh, load-more and checkbox taps
 * all call getHistories, which stores the refresh mode and page number on the activity and asks
 * VideoViewModel to fetch. The view model's LiveData then routes to the empty, success or error
 * extension handlers. Those handlers read isRefresh to choose between replacing and appending
 * adapter data. initViews must run before initEvents and the handlers, because they use the
 * lateinit views and adapter.
 */
package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.constant.ParamConst
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.adapter.HistoryDoctorAdapter
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.webview.TWebViewActivity
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class VideoHistoryActivity : BaseVmActivity(), OnRefreshLoadMoreListener {

    override fun getLayoutId() = R.layout.activity_view_history

    private lateinit var backTitleBar: BackTitleBar
    /**
     * Page opened by toVideoInquiry; when it is null or empty, a toast is shown instead.
     */
    private var videoUrl = ParamConst.UrlValue.videoUrl
    /**
     * Internal so the top-level extension functions below can reach these views.
     */
    internal lateinit var cbApplying: CheckBox
    internal lateinit var cbApplySuccess: CheckBox
    internal lateinit var cbClose: CheckBox

    private lateinit var line: View
    internal lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: HistoryDoctorAdapter
    internal lateinit var loadingView: LoadingView

    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }

    override fun getStatusBarView(): View {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }


    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        cbApplying = findViewById(R.id.cbApplying)
        cbApplySuccess = findViewById(R.id.cbApplySuccess)
        cbClose = findViewById(R.id.cbClose)
        line = findViewById(R.id.line)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loadingView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HistoryDoctorAdapter(R.layout.item_history_doctor)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // autoRefresh fires onRefresh, so the first load also goes through getHistories(true).
        smartRefreshLayout.autoRefresh()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        smartRefreshLayout.setOnRefreshLoadMoreListener(this)

        // Every tap on any of the checkboxes reloads from page 1 with the new filter set.
        cbApplying.onClick {
            getHistories(true)
        }
        cbApplySuccess.onClick {
            getHistories(true)
        }
        cbClose.onClick {
            getHistories(true)
        }

        adapter.setOnItemClickListener { _, _, position ->
            // position 是被點擊項的索引
            val data = adapter.data
            // The cast assumes every adapter item is a VideoHistoryItemEntity.
            val item = data[position] as VideoHistoryItemEntity
            val id = item.id
            // 將記錄 id 傳給詳情頁
            val bundle = Bundle().apply {
                putString("id", id)
            }
            val intent = Intent(this, VideoHistoryDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }

    }

    override fun addObserve() {
        viewModel.onVideoHistoryEmpty.observe(this) {
            onVideoHistoryEmpty()
        }
        viewModel.videoHistoryData.observe(this) {
            onVideoHistorySucceed(it.toMutableList())
        }
        viewModel.onVideoHistoryError.observe(this) {
            onVideoHistoryError(it.errorInfo)
        }
    }

    /**
     * Shared with the extension functions: getHistories writes both values, and the success
     * handler reads isRefresh and advances page.
     */
    var isRefresh = true
    var page = 1


    override fun onRefresh(refreshLayout: RefreshLayout) {
        getHistories(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getHistories(false)
    }

    fun toVideoInquiry() {
        Logger.e("LoginCenter.memberId = " + LoginCenter.memberId)
        // Both the login flag and a non-empty memberId are required; otherwise the user is sent to
        // NoAccountActivity.
        if (LoginCenter.isLogin && !LoginCenter.memberId.isNullOrEmpty()) {
            if (videoUrl.isNullOrEmpty()) {
                ToastUtils.show("暫時無法訪問")
                return
            }
            val intent = Intent(this, TWebViewActivity::class.java)
            intent.putExtra("web_view_url", videoUrl)
            startActivity(intent)
        } else {
            startActivity(Intent(this, NoAccountActivity::class.java))
        }

    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

}

/**
 * An empty result hides the list and turns the loading view into a prompt whose button starts a
 * video inquiry.
 */
fun VideoHistoryActivity.onVideoHistoryEmpty() {
    smartRefreshLayout.finishRefreshWithNoMoreData()
    smartRefreshLayout.gone()
    loadingView.visible()
    loadingView.error(getStr(R.string.doctor_no_book_records))
    loadingView.btnText = getStr(R.string.doctor_detail_book)
    loadingView.onLoadingViewListener(false) {
        toVideoInquiry()
    }
}

fun VideoHistoryActivity.onVideoHistorySucceed(datas: MutableList<VideoHistoryItemEntity>?) {
    smartRefreshLayout.visible()
    loadingView.stopLoading()
    // A refresh replaces the whole list, while a load-more appends only a non-empty page.
    if (isRefresh) {
        smartRefreshLayout.finishRefresh()
        adapter.setNewInstance(datas)
    } else {
        smartRefreshLayout.finishLoadMore()
        if (!datas.isNullOrEmpty()) adapter.addData(datas)
    }
    // Load-more stays enabled only when a full page of 200 came back, matching page_size; for
    // example, 150 items means this was the last page.
    smartRefreshLayout.setEnableLoadMore((datas?.size ?: 0) >= 200)
    // Advanced after each success, so after the first refresh (page 1) the next load-more asks for
    // page 2.
    page += 1
}

fun VideoHistoryActivity.onVideoHistoryError(err: ErrorInfo) {
    if (isRefresh) smartRefreshLayout.finishRefresh() else smartRefreshLayout.finishLoadMore()
    // Even a failed load-more clears the list. The retry button calls autoRefresh, which restarts
    // from page 1.
    adapter.setNewInstance(null)
    smartRefreshLayout.gone()
    loadingView.visible()
    loadingView.error(getErrMsg(err))
    loadingView.btnText = getStr(com.melvelor.module.R.string.loading_again)
    loadingView.onLoadingViewListener(false) {
        smartRefreshLayout.visible()
        loadingView.gone()
        smartRefreshLayout.autoRefresh()
    }
}

 fun VideoHistoryActivity.getHistories(refresh: Boolean) {
    isRefresh = refresh
    // A load-more keeps the page value left by the last successful response.
    if (refresh) {
        page = 1
    }
    val status = getStatusFilter() // 获取过滤菜单状态
    val map = NetworkCenter.getConstantParams()
    map["status"] = status
    map["page"] = page.toString()
    map["page_size"] = "200"
    Logger.e(map.toString())
    viewModel.videoHistory(map, refresh)
}

/**
 * Builds the status filter from the checked boxes using ArrayList.toString. With "applying" and
 * "closed" checked it returns "[0, 2]"; with none checked it returns "[]".
 */
private fun VideoHistoryActivity.getStatusFilter(): String {
    val filterList = ArrayList<String>()
    if (cbApplying.isChecked) {
        filterList.add("0")
    }
    if (cbApplySuccess.isChecked) {
        filterList.add("1")
    }
    if (cbClose.isChecked) {
        filterList.add("2")
    }
    return filterList.toString()
}
