/*
 * Shows a paged list of transaction records with pull-to-refresh and load-more. The refresh and
 * load-more callbacks set page and isLoadMore, then ask ICoinViewModel for that page. Three
 * observers take the results: record lists fill the adapter, page metadata ends the refresh
 * animation and picks the list, empty or load-more state, and errors show a message in
 * loadingView. initViews must bind the views before initData or initEvents use them.
 */
package com.melvelor.me.view.icoin

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.TransactionRecordEntity
import com.melvelor.me.view.icoin.viewmodels.ICoinViewModel
import com.melvelor.me.view.icoin.viewmodels.provideICoinViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class TransactionRecordFragment:
    BaseVmFragment(),
    OnRefreshLoadMoreListener {

    private val viewModel: ICoinViewModel by viewModels { provideICoinViewModelFactory() }
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvTransactionRecord: RecyclerView
    private lateinit var adapter: TransactionRecordAdapter
    private lateinit var loadingView: LoadingView
    /**
     * One-based page number: reset to 1 on refresh, raised before each load-more and lowered again
     * if that load fails.
     */
    private var page = 1
    /**
     * Set by whichever callback ran last; all three result handlers read it to choose between
     * appending or replacing and between finishLoadMore or finishRefresh.
     */
    private var isLoadMore = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_transaction_record
    }

    override fun initViews() {
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        rvTransactionRecord = requireView().findViewById(R.id.rvTransactionRecord)
        loadingView = requireView().findViewById(R.id.loadingView)
        rvTransactionRecord.layoutManager = LinearLayoutManager(context)
        adapter = TransactionRecordAdapter(R.layout.item_transaction_record)
        rvTransactionRecord.adapter = adapter
        // Load-more stays off until metadata shows a later page exists.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        refreshLayout.autoRefresh()
    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        loadingView.onReLoadingViewListener {
            // A retry from the error or empty view always reloads from page 1, not the page that
            // failed.
            onRefresh(refreshLayout)
        }

    }

    private fun getTransactionRecord() {
        viewModel.getTransactionRecord(page)
    }

    override fun addDataObserve() {
        viewModel.transactionSuccessData.observe(this) {
            onSucceed(it)
        }
        viewModel.metaData.observe(this) {
            onMetaData(it)
        }
        viewModel.errorData.observe(this) {
            onError(it)
        }
    }

    private fun onSucceed(transactions: List<TransactionRecordEntity>?) {
        if (isLoadMore) {
            transactions?.let {
                adapter.addData(it)
            }
        } else {
            // On refresh the list is replaced outright; a null result is passed on as null instead
            // of an empty list.
            adapter.setNewInstance(transactions?.toMutableList())
        }
    }

    private fun onMetaData(meta: MetaEntity?) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // A missing meta is handled like an empty result: the list is hidden and loadingView shows
        // NO_DATA.
        if (meta == null) {
            refreshLayout.setEnableLoadMore(false)
            rvTransactionRecord.gone()
            loadingView.setStatus(LoadingView.NO_DATA)
            return
        }
        if (meta.totalCount == 0) {
            refreshLayout.setEnableLoadMore(false)
            rvTransactionRecord.gone()
            loadingView.setStatus(LoadingView.NO_DATA)
            return
        }
        loadingView.setStatus(LoadingView.STOP_LOADING)
        rvTransactionRecord.visible()
        // With pageCount 3, load-more stays on after pages 1 and 2 and turns off once page is 3.
        refreshLayout.setEnableLoadMore(page < meta.pageCount)
    }

    private fun onError(errorInfo: ErrorInfo) {
        if (isLoadMore) {
            // Rolls page back so the next load-more asks for the same page again, e.g. a failed
            // page 3 leaves page at 2.
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // Any error hides the whole list, even pages already shown, and turns load-more off; only
        // a refresh or the loadingView retry brings it back.
        refreshLayout.setEnableLoadMore(false)
        rvTransactionRecord.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // Raised before the request so the view model receives the next page number.
        page++
        getTransactionRecord()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getTransactionRecord()
    }
}
