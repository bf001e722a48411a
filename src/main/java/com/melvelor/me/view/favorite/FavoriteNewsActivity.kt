/*
 * Shows the user's saved news, filtered by a row of tags, in a pull-to-refresh list that pages
 * further as it scrolls. Startup loads the tags through the view model, and the first tag's
 * arrival triggers a page-1 news request. Tag clicks, the refresh gesture, cancelled saves and bus
 * events all go through onRefresh, while scrolling to the end goes through onLoadMore. Both build
 * the request from the shared page and entity fields, and isLoadMore tells the result and error
 * observers whether to append or replace.
 */
package com.melvelor.me.view.favorite

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationAllEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.eventbus.CollectionEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的收藏资讯
 */
class FavoriteNewsActivity : BaseVmActivity(), OnRefreshLoadMoreListener {
    private lateinit var rvFlag: RecyclerView
    private lateinit var rvNews: RecyclerView
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var loadingView: LoadingView
    private lateinit var refreshLayout: SmartRefreshLayout
    private var adapter: FavoriteDoctorsAdapter? = null
    /**
     * Starts at 0 to match the first tag that onFlagsSucceed picks, so a click on that tag before
     * any other is ignored.
     */
    private var selectPosition = 0
    private lateinit var flagAdapter: FlagAdapter
    private lateinit var newsAdapter: NewsAdapter
    private var collectionPosition = -1
    /**
     * Every news request reads this tag's id, so a refresh must not run before tags have arrived;
     * the reload listener checks isInitialized for that reason.
     */
    private lateinit var entity: FlagEntity //標籤Entity
    /**
     * Set by onLoadMore and cleared by onRefresh; onNewsSucceed and onError read it to pick which
     * indicator to finish and whether to append or replace.
     */
    private var isLoadMore = false //是否加载更多
    /**
     * One-based page index: reset to 1 on refresh, raised before each load-more and lowered again
     * if that request fails.
     */
    private var page = 1
    private val viewModel: FavoriteNewsViewModel by viewModels { provideFavoriteNewsViewModelFactory() }

    override fun isImmersionBarEnabled(): Boolean = true

    override fun isRegisterEventBus(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite_news
    }

    override fun getStatusBarColor() = com.melvelor.common.R.color.colorPrimary

    override fun getStatusBarView(): View? {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }


    override fun initViews() {
        rvFlag = findViewById(R.id.rvFlag)
        rvNews = findViewById(R.id.rvNews)
        backTitleBar = findViewById(R.id.backTitleBar)
        loadingView = findViewById(R.id.loadingView)
        refreshLayout = findViewById(R.id.refreshLayout)

        rvFlag.isNestedScrollingEnabled = false
        rvFlag.layoutManager = GridLayoutManager(this, 4)
        flagAdapter = FlagAdapter(R.layout.item_favorite_news_flag)
        rvFlag.adapter = flagAdapter

        rvNews.layoutManager = LinearLayoutManager(this)
        newsAdapter = NewsAdapter(R.layout.item_favorite_news)
        rvNews.adapter = newsAdapter

        // Paging stays off until onNewsSucceed sees that fewer items are shown than the reported
        // total.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        refreshLayout.setOnRefreshLoadMoreListener(this)

        // Re-tapping the selected tag does nothing; any other tag becomes the filter and reloads
        // from page 1.
        flagAdapter.setOnItemClickListener { adapter, view, position ->
            if (selectPosition == position) return@setOnItemClickListener

            selectPosition = position
            flagAdapter.setSelection(position)

            val item = adapter.data[position] as FlagEntity
            entity = item
            onRefresh(refreshLayout)
        }
        // Taps on ivFlag reach the child listener below, which cancels the save, instead of
        // opening the article.
        newsAdapter.addChildClickViewIds(R.id.ivFlag)
        newsAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as InformationListEntity
            openWebViewActivityUi(item.url, item.newsId)
        }
        newsAdapter.setOnItemChildClickListener { adapter, view, position ->
            collectionPosition = position
            val data: InformationListEntity = adapter.data[position] as InformationListEntity
            // Items without a newsId send no request; the outcome arrives through
            // collectionCancelSuccess or collectionCancelError.
            data.newsId?.let { viewModel.deleteCollection(it) }
        }
        // Before any tag is known, a retry fetches the tags again, because a news request needs
        // entity.
        loadingView.onReLoadingViewListener {
            if (::entity.isInitialized) onRefresh(refreshLayout)
            else viewModel.getNewsFlag()
        }

    }

    /**
     * 初始化消息, 保險快官
     */
    private fun initNewsOrInsurance(entity: FlagEntity) {
        viewModel.getFavoriteNews(page, entity.id)
    }

    override fun initData() {
        loadingView.loading()
        viewModel.getNewsFlag()

    }

    override fun addObserve() {
        viewModel.successFlagData.observe(this, ::onFlagsSucceed)
        viewModel.successNewsData.observe(this, ::onNewsSucceed)
        viewModel.collectionCancelSuccess.observe(this) { onCollectionCancelSucceed() }
        viewModel.collectionCancelError.observe(this, ::onCollectionCancelError)
        viewModel.errorData.observe(this, ::onError)
    }

    private fun onFlagsSucceed(data: List<FlagEntity>?) {
        flagAdapter.setNewInstance(data?.toMutableList())
        // The first tag becomes the filter right away, so news loads without a tag click.
        entity = data!![0]
        onRefresh(refreshLayout)

    }

    private fun onNewsSucceed(data: InformationAllEntity) {
        if (isLoadMore) refreshLayout.finishLoadMore()
        else refreshLayout.finishRefresh()

        // A zero total clears and hides the list and shows the empty message instead.
        if (data.totalCount == 0) {
            newsAdapter.setNewInstance(null)
            rvNews.visibility = View.GONE
            refreshLayout.finishRefreshWithNoMoreData()
            loadingView.setErrorMessage("沒有搜尋結果")
            return
        }

        rvNews.visible()
        loadingView.setStatus(LoadingView.STOP_LOADING)
        // A null dataList leaves the list as it was, but the paging switch below is still
        // recomputed.
        data.dataList?.let {
            if (isLoadMore) {
                refreshLayout.finishLoadMore()
                newsAdapter.addData(it)
            } else {
                refreshLayout.finishRefresh()
                newsAdapter.setNewInstance(it.toMutableList())
            }
        }
        // For example, with totalCount 25 and pages of 10, load-more stays on after 10 and 20
        // items and turns off at 25.
        refreshLayout.setEnableLoadMore(newsAdapter.data.size < data.totalCount)

    }

    private fun onCollectionCancelSucceed() {
        ToastUtils.show(com.melvelor.module.R.string.collection_cancel_success)
        // Reloading from page 1 drops the removed item and refreshes the total.
        onRefresh(refreshLayout)
    }

    private fun onCollectionCancelError(error: ErrorInfo) {
        // A message resource on the error wins; otherwise its text is shown, or the generic
        // cancel-failure string if it has none.
        if (error.errResId != null) ToastUtils.show(error.errResId!!)
        else this.toastErrorInfo(
            error,
            error.errMsg ?: getString(com.melvelor.module.R.string.collection_cancel_fail)
        )
    }

    private fun onError(error: ErrorInfo) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            // Undoes the increment from onLoadMore, so the next load-more asks for the same page
            // again, e.g. page 2 becomes 3, fails, and returns to 2.
            page--
        } else refreshLayout.finishRefresh()

        // On error the list is hidden and the loading view shows the message. Its reload action
        // refreshes from page 1, or loads the tags again if none is set yet.
        rvNews.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(error))
    }

    private fun openWebViewActivityUi(url: String?, id: String?) {
        val intent = Intent(this, WebViewNoTitleActivity::class.java)
        // The article URL and id are passed under the keys web_view_url and id.
        intent.putExtra("web_view_url", url)
        intent.putExtra("id", id)
        startActivity(intent)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // The page is raised before the request, so a failure must lower it again in onError.
        page++

        initNewsOrInsurance(entity)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        // Restarting at page 1 makes onNewsSucceed replace the list rather than append to it.
        page = 1
        initNewsOrInsurance(entity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCollection(event: CollectionEvent) {
        // Only type 1 triggers a reload; any other type is ignored.
        when (event.type) {
            1 -> onRefresh(refreshLayout)
        }
    }

}
