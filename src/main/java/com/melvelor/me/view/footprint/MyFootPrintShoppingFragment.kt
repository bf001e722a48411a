/*
 * Shows the goods footprint as a two-column grid with pull-to-refresh and paging. A refresh resets
 * page to 1, and a load-more advances it. Both ask the view model for that page, and the observers
 * route the success or error result back here. The isLoadMore flag, set by whichever callback
 * fired, decides whether the result replaces or extends the list. If a load-more fails, page is
 * stepped back.
 */
package com.melvelor.me.view.footprint

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.me.view.footprint.viewmodels.FootPrintShoppingViewModel
import com.melvelor.me.view.footprint.viewmodels.provideFootPrintShoppingViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 个人中心-我的足迹-商品足迹
 * 描述：商品足迹
 */
class MyFootPrintShoppingFragment : BaseVmFragment(), OnRefreshLoadMoreListener {

    /**
     * The page to request next. It is 1-based and is changed before the request is sent.
     */
    private var page = 1
    private val viewModel: FootPrintShoppingViewModel by viewModels { provideFootPrintShoppingViewModelFactory() }

    /**
     * Set by the refresh or load-more callback before the request and read when its result
     * arrives. A second callback before the first result changes how that first result is applied.
     */
    private var isLoadMore = false
    private lateinit var adapter: GoodsAdapter
    private lateinit var rvGoods: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingView: LoadingView

    override fun getLayoutId(): Int = R.layout.fragment_footprint_shopping

    override fun initViews() {

        rvGoods = requireView().findViewById(R.id.rvGoods)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        loadingView = requireView().findViewById(R.id.loadingView)

        rvGoods.layoutManager = GridLayoutManager(context, 2)
        adapter = GoodsAdapter(R.layout.item_footprint_goods)
        rvGoods.adapter = adapter

        // Load-more stays off until onSucceed receives a non-empty page and turns it on.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // Only sets the loading view's status. No page is requested here.
        loadingView.setStatus(LoadingView.OTHER)
    }

    private fun getData() {
        viewModel.getFootPrintShopping(page)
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


    override fun addDataObserve() {
        viewModel.successData.observe(this) {
            onSucceed(it)
        }
        viewModel.errorData.observe(this) {
            onError(it)
        }
    }

    private fun onSucceed(goods: List<GoodsEntity>?) {
        // An empty page is the end of the list.
        refreshLayout.setEnableLoadMore(!goods.isNullOrEmpty())
        loadingView.setStatus(LoadingView.STOP_LOADING)
        rvGoods.visibility = View.VISIBLE
        // A load-more appends the new page to the list, while a refresh replaces the whole list
        // with it.
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            goods?.let { adapter.addData(it) }
        } else {
            refreshLayout.finishRefresh()
            adapter.setList(goods)
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        // The list is hidden on any failure, including a failed load-more, and the error text is
        // shown in the loading view.
        rvGoods.visibility = View.GONE
        if (isLoadMore) {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again. For example, if page 3 fails, page goes back to 2 and the retry requests 3.
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

}
