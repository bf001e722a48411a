/*
 * Shows a pull-to-refresh, paged list of activity images and opens an item's url in a web view
 * when tapped. Refresh and load-more ask the view model for a page number. The three observed
 * streams then fill the list, finish the spinner and switch between list, empty and error states.
 * The fields page and isLoadMore are set before each request and read by those observers to choose
 * between appending and replacing, and which spinner to stop.
 */
package com.melvelor.home.icoin

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.home.R
import com.melvelor.home.entity.ActivityEntity
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.webview.WebViewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ActivityChangeFragment : BaseVmFragment(), OnRefreshLoadMoreListener {

    private val viewModel: ActivityViewModel by viewModels { provideActivityViewModelFactory() }


    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingView: LoadingView
    private lateinit var adapter: ActivityAdapter

    /**
     * Tells the observers whether the latest request was a load-more, so results are appended
     * rather than replacing the list.
     */
    private var isLoadMore = false
    /**
     * Number of the last requested page; it starts at 1 and each refresh resets it.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_icoin_change
    }

    /**
     * Must run before initEvents and initData, since both use the lateinit adapter and refresh
     * layout that only this method assigns.
     */
    override fun initViews() {
        recyclerView = requireView().findViewById(R.id.recyclerView)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        loadingView = requireView().findViewById(R.id.loadingView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ActivityAdapter(R.layout.item_icoin_image)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        refreshLayout.autoRefresh()
    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.data[position] as ActivityEntity
            val intent = Intent(activity, WebViewActivity::class.java)
            // The entity's url is passed under the key "web_view_url" for the web view screen to
            // read.
            intent.putExtra("web_view_url", entity.url)
            startActivity(intent)
        }
        // Retrying from the loading view always restarts at page 1, not at the page that failed.
        loadingView.onReLoadingViewListener {
            onRefresh(refreshLayout)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // The page is advanced before the request, and setErrorData steps it back on failure: if
        // page 2 fails, page returns to 1 and the next load-more asks for page 2 again.
        page++
        viewModel.getActivity(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        viewModel.getActivity(page)
    }

    override fun addDataObserve() {
        viewModel.successData.observe(this) { data -> setDataSuccess(data) }
        viewModel.loadData.observe(this) { meta -> setLoadData(meta) }
        viewModel.errorData.observe(this) { error -> setErrorData(error) }
    }

    private fun setDataSuccess(data: List<ActivityEntity>?) {
        if (data == null) {
            return
        }
        recyclerView.visibility = View.VISIBLE
        if (isLoadMore) {
            adapter.addData(data)
        } else {
            adapter.setList(data)
        }
    }

    private fun setLoadData(meta: MetaEntity?) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // Without paging info the list is hidden, load-more is disabled and loadingView is set to
        // NO_DATA.
        if (meta == null) {
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.visibility = View.GONE
            loadingView.setStatus(LoadingView.NO_DATA)
            return
        }
        if (meta.totalCount == 0) {
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.visibility = View.GONE
            loadingView.setStatus(LoadingView.NO_DATA)
            return
        }
        refreshLayout.visibility = View.VISIBLE
        loadingView.stopLoading()
        // Load-more stays enabled only while pages remain: currentPage 2 of pageCount 3 enables
        // it, and 3 of 3 disables it.
        refreshLayout.setEnableLoadMore(meta.currentPage < meta.pageCount)
    }

    private fun setErrorData(error: ErrorInfo?) {
        if (isLoadMore) {
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // Any error hides the list and shows the message, even after a failed load-more when items
        // were already shown.
        recyclerView.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(error))
    }

}
