/*
 * Shows a paged list of exchangeable goods with pull-to-refresh and load-more. The refresh
 * layout's callbacks set the page and the isLoadMore flag and then ask the view model for that
 * page. LiveData observers read the same flag to append or replace rows and to close the matching
 * indicator. Page metadata decides whether load-more stays on or the empty state is shown, and a
 * failed load-more rolls the page back. A successful exchange reloads from the first page.
 */
package com.melvelor.home.icoin

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.home.R
import com.melvelor.home.entity.ExchangeGoodsEntity
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DailyChangeFragment : BaseVmFragment(), OnRefreshLoadMoreListener {

    private val viewModel by viewModels<DailyViewModel> { provideDailyViewModelFactory() }
    /**
     * Shared with the observers: page is the last requested page, and isLoadMore says whether that
     * request appends.
     */
    private var page = 1
    private var isLoadMore = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingView: LoadingView
    private lateinit var adapter: ExchangeGoodsAdapter


    override fun getLayoutId(): Int {
        return R.layout.fragment_icoin_change
    }

    override fun initViews() {
        recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        loadingView = requireView().findViewById<LoadingView>(R.id.loadingView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ExchangeGoodsAdapter(R.layout.item_daily_exchange_goods)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // Starts the refresh state, which reaches onRefresh through the listener registered in
        // initEvents.
        refreshLayout.autoRefresh()

    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        adapter.addChildClickViewIds(R.id.tvUse, R.id.btnCommit)
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            val entity = quickAdapter.data[position] as ExchangeGoodsEntity
            // Tapping tvUse or the row itself both flip isExpand and pass the position to
            // setSelection.
            if (view.id == R.id.tvUse) {
                entity.isExpand = !entity.isExpand
                adapter.setSelection(position)
            } else if (view.id == R.id.btnCommit) {
                // The result comes back through exchangeSuccessData or exchangeErrorData, not
                // here.
                viewModel.exchangeGroup(entity.couponId)
            }
        }
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            val entity = quickAdapter.data[position] as ExchangeGoodsEntity
            entity.isExpand = !entity.isExpand
            adapter.setSelection(position)
        }
        loadingView.onReLoadingViewListener {
            onRefresh(
                refreshLayout
            )
        }

    }

    override fun addDataObserve() {
        with(viewModel) {
            dailySuccessData.observe(this@DailyChangeFragment, ::setDailySuccessData)
            dailyLoadData.observe(this@DailyChangeFragment, ::setDailyLoadData)
            errorData.observe(this@DailyChangeFragment, ::setErrorData)
            exchangeSuccessData.observe(this@DailyChangeFragment) {
                ToastUtils.show(getString(R.string.change_success))
                // Reloads from page 1 so the list reflects the completed exchange.
                onRefresh(refreshLayout)
            }
            exchangeErrorData.observe(this@DailyChangeFragment) {
                ToastUtils.show(it?.errMsg ?: getString(R.string.change_error))
            }
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // The page advances before the request, so setErrorData must step it back if the request
        // fails.
        page++
        viewModel.getDaily(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        viewModel.getDaily(page)
    }

    private fun setDailySuccessData(items: List<ExchangeGoodsEntity>?) {
        items?.let { itemList ->
            recyclerView.visibility = View.VISIBLE
            if (isLoadMore) {
                // Load-more appends after the existing rows, while a refresh replaces the whole
                // list.
                adapter.addData(itemList)
            } else {
                adapter.setList(itemList)
            }
        }
    }

    private fun setDailyLoadData(metaEntity: MetaEntity?) {
        // Closes whichever indicator the current request opened, whether or not metadata arrived.
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else refreshLayout.finishRefresh()

        metaEntity?.let {
            if (metaEntity.totalCount == 0) {
                //数量为0 服务端没有数据返回空页面
                refreshLayout.setEnableLoadMore(false)
                refreshLayout.visibility = View.GONE
                loadingView.setStatus(LoadingView.NO_DATA)
                return
            }
            loadingView.stopLoading()
            refreshLayout.visibility = View.VISIBLE
            // For example, currentPage 2 of pageCount 3 keeps load-more on, while page 3 of 3
            // turns it off.
            refreshLayout.setEnableLoadMore(metaEntity.currentPage < metaEntity.pageCount)
        } ?: run {
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.visibility = View.GONE
            loadingView.setStatus(LoadingView.NO_DATA)
        }
    }

    private fun setErrorData(errorInfo: ErrorInfo?) {
        if (isLoadMore) {
            // If loading page 3 fails, page returns to 2, so the next load-more asks for 3 again.
            page--
            refreshLayout.finishLoadMore()
        } else refreshLayout.finishRefresh()

        // The list is hidden after any error, including a failed load-more.
        recyclerView.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }
}
