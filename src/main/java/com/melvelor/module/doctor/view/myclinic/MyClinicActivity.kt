package com.melvelor.module.doctor.view.myclinic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.BookDetailActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.vm.MyClinicViewModel
import com.melvelor.module.doctor.vm.entity.MyClinicItemEntity
import com.melvelor.module.doctor.vm.provideMyClinicViewModelFactory
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.webview.QueueWebViewActivity
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyClinicActivity : BaseVmActivity(), OnRefreshLoadMoreListener{

    val viewModel by viewModels<MyClinicViewModel> { provideMyClinicViewModelFactory() }

    override fun getLayoutId(): Int = R.layout.activity_your_clinic

    override fun getStatusBarView(): View {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    var page = 1

    var isLoadMore = false

    lateinit var backTitleBar: BackTitleBar
    lateinit var cbApplying: CheckBox
    lateinit var cbApplySuccess: CheckBox
    lateinit var cbClose: CheckBox
    lateinit var line: View
    lateinit var btnLookQueue: Button
    lateinit var btnBookNow: Button
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var loadingView: LoadingView
    lateinit var btnBook: Button

    lateinit var adapter: MyClinicAdapter

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        cbApplying = findViewById(R.id.cbApplying)
        cbApplySuccess = findViewById(R.id.cbApplySuccess)
        cbClose = findViewById(R.id.cbClose)
        line = findViewById(R.id.line)
        btnLookQueue = findViewById(R.id.btnLookQueue)
        btnBookNow = findViewById(R.id.btnBookNow)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loadingView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MyClinicAdapter(R.layout.item_your_clinic)
        recyclerView.adapter = adapter

        // Load-more is off, so the list is filled by refresh alone; page stays 1 unless paging is
        // turned back on.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // The loading view's action opens the doctor list, the same target as the book-now button.
        loadingView.onLoadingViewListener(false) {
            startActivity(Intent(this, DoctorListActivity::class.java))
        }
        btnBookNow.onClick {
            startActivity(Intent(this, DoctorListActivity::class.java))
        }
        btnLookQueue.onClick {
            viewModel.getQueueLink()
        }
        adapter.setOnItemClickListener { _, _, position ->
            val entity = adapter.data[position] as MyClinicItemEntity
            val bundle = Bundle()
            // The detail screen reads the record under the "id" key.
            bundle.putString("id", entity.recordId)
            val intent = Intent(this, BookDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Each status filter reloads from page 1, because a changed filter gives a different
        // result set.
        cbApplying.onClick {
            onRefresh(smartRefreshLayout)
        }
        cbApplySuccess.onClick {
            onRefresh(smartRefreshLayout)
        }
        cbClose.onClick {
            onRefresh(smartRefreshLayout)
        }
    }

    private fun toLookQueue(link: String?){
        // A null or empty link means no queue record, so a toast is shown and no web page opens.
        if (link.isNullOrEmpty()) {
            ToastUtils.show("暫無排隊記錄")
            return
        }
        // The login token goes on as a query parameter so the queue page gets the current session.
        val url = link + "?token=" + LoginCenter.token
        val intent = Intent(this, QueueWebViewActivity::class.java)
        intent.putExtra("web_view_url",url)
        startActivity(intent)
    }

    override fun initData() {
        // The loading state is shown before the first request; the first fetch reuses the refresh
        // path.
        loadingView.loading()
        onRefresh(smartRefreshLayout)
    }

    override fun addObserve() {
        viewModel.myClinicData.observe(this, ::onMyClinicSucceed)
        viewModel.metaData.observe(this, ::onMetaData)
        viewModel.onMyClinicError.observe(this) { onMyClinicError(it.errorInfo) }
        viewModel.queueLinkSuccess.observe(this) {
            Logger.e("鏈接：$it")
            toLookQueue(it?.queueUrl)
        }
        viewModel.queueLinkError.observe(this) { ToastUtils.show(getErrMsg(it.errorInfo)) }
    }

    /**
     * The page number goes up before the request, so from page 1 the next call asks for page 2.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        page++
        getMyClinic()
    }

    /**
     * A refresh always starts again from page 1 and clears the load-more flag.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getMyClinic()
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread because the refresh touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: DoctorBackToHomePageEvent) {
        onRefresh(smartRefreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDeleteData(event: RefreshDataEvent) {
        // Only events with type 3 reload this list; events with any other type are ignored.
        if (event.type == 3) onRefresh(smartRefreshLayout)
    }
}
