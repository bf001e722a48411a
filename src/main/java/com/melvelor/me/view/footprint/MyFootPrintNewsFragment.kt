/*
 * Shows a two-column grid of news items that the user pages through with pull-to-refresh and
 * load-more. Each refresh or load-more first sets the page number and the isLoadMore flag, then
 * asks the view model for that page. LiveData observers send the results back: a success replaces
 * or appends the list, and an error undoes a load-more page step and shows the message in the
 * loading view. When adding or removing a collection succeeds, a toast is shown and the list
 * reloads from page 1. Tapping an item opens a web view for it.
 */
package com.melvelor.me.view.footprint

import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.me.view.footprint.viewmodels.FootPrintNewsViewModel
import com.melvelor.me.view.footprint.viewmodels.provideFootPrintNewsViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MyFootPrintNewsFragment : BaseVmFragment(), OnRefreshLoadMoreListener {
    private lateinit var rvNews: RecyclerView
    private lateinit var refreshLayout: RefreshLayout
    private lateinit var loadingView: LoadingView
    /**
     * This is the 1-based page last requested. onLoadMore raises it before the request, and a
     * failed load-more lowers it again, so a failed page 3 goes back to 2 and the next load-more
     * asks for page 3 again.
     */
    private var page = 1
    private val viewModel: FootPrintNewsViewModel by viewModels { provideFootPrintNewsViewModelFactory() }
    private lateinit var adapter: NewsAdapter
    /**
     * Marks whether the pending request came from load-more. The success and error handlers read
     * it to choose append or replace and finishLoadMore or finishRefresh. One flag serves every
     * request, so overlapping requests share it.
     */
    private var isLoadMore = false

    override fun getLayoutId(): Int = R.layout.fragment_footprint_news

    override fun initViews() {
        rvNews = requireView().findViewById(R.id.rvNews)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        loadingView = requireView().findViewById(R.id.loadingView)
        rvNews.layoutManager = GridLayoutManager(context, 2)
        adapter = NewsAdapter(R.layout.item_foortprint_news)
        rvNews.adapter = adapter
        // Load-more starts disabled.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        adapter.addChildClickViewIds(R.id.ivFlag)
        adapter.setOnItemClickListener { _, _, position ->
            val news = adapter.data[position]
            // Null url or newsId values are passed on as empty strings.
            openWebViewActivity(news.url ?: "", news.newsId ?: "")
        }
    }

    override fun initData() {
        // Only the loading view's status is set here. No news request is made in this method.
        loadingView.setStatus(LoadingView.OTHER)
    }

    private fun getData() {
        viewModel.getFootPrintNews(page)
    }

    override fun addDataObserve() {
        viewModel.run {
            successData.observe(this@MyFootPrintNewsFragment, ::onNewsSucceed)
            errorData.observe(this@MyFootPrintNewsFragment, ::onNewsError)
            collectionSuccess.observe(this@MyFootPrintNewsFragment) { onCollectionSucceed() }
            collectionError.observe(this@MyFootPrintNewsFragment, ::onCollectionError)
            deleteCollectionSuccess.observe(this@MyFootPrintNewsFragment) { onDeleteCollectionSucceed() }
            deleteCollectionError.observe(this@MyFootPrintNewsFragment, ::onDeleteCollectionError)
        }
    }

    /**
     * Load more stays off until the first successful response, so paging cannot start before page
     * 1 has arrived, and goes off again at an empty page, the end of the list.
     */
    private fun onNewsSucceed(news: List<InformationListEntity>) {
        refreshLayout.setEnableLoadMore(news.isNotEmpty())
        loadingView.setStatus(LoadingView.STOP_LOADING)
        rvNews.visible()
        // The flag set by the last onRefresh or onLoadMore decides whether this page extends the
        // list or replaces it.
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            adapter.addData(news)
        } else {
            refreshLayout.finishRefresh()
            adapter.setList(news)
        }
    }

    private fun onNewsError(errorInfo: ErrorInfo) {
        if (isLoadMore) {
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // The grid is hidden on any error, even when earlier pages were already shown, so the
        // loading view's message replaces the list.
        rvNews.gone()
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    private fun onCollectionSucceed() {
        ToastUtils.show(com.melvelor.module.R.string.collection_success)
        // Calling onRefresh directly resets page to 1 and clears isLoadMore, then reloads, so the
        // list shows the new collection state.
        onRefresh(refreshLayout)
    }

    private fun onCollectionError(errorInfo: ErrorInfo) {
        // A resource id takes priority, then the server message, and the generic failure string is
        // used only when both are missing.
        if (errorInfo.errResId != null) {
            ToastUtils.show(errorInfo.errResId!!)
        } else {
            toastErrorInfo(
                errorInfo,
                errorInfo.errMsg ?: getString(com.melvelor.module.R.string.collection_fail)
            )
        }
    }

    private fun onDeleteCollectionSucceed() {
        ToastUtils.show(com.melvelor.module.R.string.collection_cancel_success)
        onRefresh(refreshLayout)
    }

    private fun onDeleteCollectionError(errorInfo: ErrorInfo) {
        if (errorInfo.errResId != null) {
            ToastUtils.show(errorInfo.errResId!!)
        } else {
            toastErrorInfo(
                errorInfo,
                errorInfo.errMsg ?: getString(com.melvelor.module.R.string.collection_cancel_fail)
            )
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // The page is raised before the request, so getData asks for the next page.
        page++
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getData()
    }

    private fun openWebViewActivity(url: String, newsId: String) {
        startActivity(Intent(activity, WebViewNoTitleActivity::class.java).apply {
            // The URL and id go to WebViewNoTitleActivity under the keys "web_view_url" and "id".
            putExtra("web_view_url", url)
            putExtra("id", newsId)
        })
    }
}
