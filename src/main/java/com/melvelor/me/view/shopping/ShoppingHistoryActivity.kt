/*
 * Shows a paged, sectioned list of past shopping orders with pull-to-refresh and load-more. The
 * refresh and load-more callbacks set isLoadMore and page, then ask the view model for that page.
 * Its successData and errorData streams call onSucceed and onError, which read the same isLoadMore
 * flag to decide whether to append or replace rows and which indicator to finish. initEvents uses
 * the views and adapter that initViews assigns to the lateinit fields, so those fields must be set
 * first.
 */
package com.melvelor.me.view.shopping

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.me.entity.ShoppingHistoryEntity
import com.melvelor.me.view.shopping.viewmodels.ShoppingHistoryViewModel
import com.melvelor.me.view.shopping.viewmodels.provideShoppingHistoryViewModelFactory
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ShoppingHistoryActivity : BaseVmActivity(), OnRefreshLoadMoreListener {
    private val viewModel by viewModels<ShoppingHistoryViewModel> { provideShoppingHistoryViewModelFactory() }
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var refreshLayout: RefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var adapter: ShoppingHistoryAdapter
    /**
     * Set by the latest refresh or load-more callback, so the result handlers know which kind of
     * request the incoming result answers.
     */
    private var isLoadMore = false
    /**
     * Page number sent to the view model, starting at 1. A refresh resets it to 1, each load-more
     * raises it first, and a failed load-more lowers it again. For example, if loading page 3
     * fails, page goes back to 2, so the next load-more asks for page 3 again.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_shoppiong_history
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return com.melvelor.common.R.color.colorPrimary
    }

    override fun getStatusBarView(): View {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        adapter.setOnItemClickListener { _, _, i ->
            // Section headers are not clickable
            if (adapter.data[i].isHeader) return@setOnItemClickListener
            // Every non-header row opens the detail screen with its order id.
            startActivity(Intent(this, ShoppingOrderDetailActivity::class.java).putExtra("id", adapter.data[i].id))
        }
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loadingView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter =
            ShoppingHistoryAdapter(R.layout.item_shopping, R.layout.item_shopping_header)
        recyclerView.adapter = adapter
        // Load-more stays off until onSucceed turns it on, so no request for page 2 can start
        // before the first page has arrived.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        // A refresh started this way goes through onRefresh, so the first load always asks for
        // page 1.
        refreshLayout.autoRefresh()
    }

    private fun getData() {
        viewModel.getShoppingHistory(page)
    }

    override fun addObserve() {
        viewModel.successData.observe(this, { onSucceed(it) })
        viewModel.errorData.observe(this, { onError(it) })
    }

    private fun onSucceed(it: List<ShoppingHistoryEntity>?) {
        refreshLayout.setEnableLoadMore(true)
        loadingView.setStatus(LoadingView.STOP_LOADING)
        recyclerView.visible()
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            // On load-more a null result leaves the list as it is, while a refresh passes the null
            // on to setNewInstance.
            it?.run {
                adapter.addData(it)
            }
        } else {
            refreshLayout.finishRefresh()
            // Replaces every row, so a refresh drops all pages that were appended earlier.
            adapter.setNewInstance(it?.toMutableList())
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        // Any failure, including a load-more failure, hides the whole list and shows the error
        // text in the loading view.
        recyclerView.gone()
        loadingView.setErrorMessage(getErrMsg(errorInfo))
        if (isLoadMore) {
            // Undoes the increment from onLoadMore so the failed page is asked for again next
            // time.
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        page++
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getData()
    }
}
