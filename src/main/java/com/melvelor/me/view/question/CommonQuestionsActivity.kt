/*
 * Shows a paged list of common questions, where pull-to-refresh, load-more and the loading view's
 * retry all call viewModel.getQuestion with a page number. Results come back through three
 * LiveData observers registered in addObserve. The page and isLoadMore fields are shared between
 * the request side and those observers, so every request path sets them before calling the view
 * model. Metadata decides whether the list or an empty state is shown and whether load-more is
 * enabled, and tapping a row opens QuestionDetailActivity with the row's qId as the "id" extra.
 */
package com.melvelor.me.view.question

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class CommonQuestionsActivity : BaseVmActivity(),OnRefreshLoadMoreListener {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private val viewModel: QuestionViewModel by viewModels { provideQuestionViewModelFactory() }
    private lateinit var adapter: QuestionsAdapter
    /**
     * Page 1 is the first page. Refresh resets it to 1, load-more adds one, and a failed load-more
     * takes one back off so the next attempt asks for the same page again.
     */
    private var page = 1
    /**
     * Set before each request so onSucceed and onError know whether to end the load-more or the
     * refresh animation, and whether to append rows or replace them.
     */
    private var isLoadMore = false


    override fun getLayoutId(): Int {
        return R.layout.activity_common_questions
    }

    override fun getStatusBarColor(): Int {
        return com.melvelor.common.R.color.colorPrimary
    }

    override fun getStatusBarView(): View {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = ::finish
        // The row is cast to QuestionEntity, which assumes the adapter only holds question
        // entities.
        adapter.setOnItemClickListener { adapter, _, position ->
            val questionEntity = adapter.data[position] as QuestionEntity
            val intent = Intent(this@CommonQuestionsActivity, QuestionDetailActivity::class.java)
            intent.putExtra("id",questionEntity.qId)
            startActivity(intent)
        }
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // Retrying from the loading view repeats the refresh path, starting again from page 1.
        loadingView.onLoadingViewListener(true) {
                isLoadMore = false
                page = 1
                viewModel.getQuestion(page)
        }
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        refreshLayout = findViewById(R.id.refreshLayout)
        loadingView = findViewById(R.id.loadingView)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = QuestionsAdapter(R.layout.item_question)
        recyclerView.adapter = adapter
        // Load-more stays off until onMetaData reports that pages remain after the current one.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        // The first load goes through autoRefresh, which relies on the listener set in initEvents
        // to reach onRefresh.
        refreshLayout.autoRefresh()
    }

    override fun addObserve() {
        viewModel.successData.observe(this, ::onSucceed)
        viewModel.metaData.observe(this, ::onMetaData)
        viewModel.errorData.observe(this, ::onError)
    }

    /**
     * On load-more a null list appends nothing, while a refresh passes the list, even null, to
     * setList and replaces the rows.
     */
    private fun onSucceed(it: List<QuestionEntity>?) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            it?.let { it1 -> adapter.addData(it1) }
        } else {
            refreshLayout.finishRefresh()
            adapter.setList(it)
        }
    }

    private fun onMetaData(it: MetaEntity?) {
        // A missing meta object or a zero total counts as empty: the list is hidden and the
        // loading view is set to NO_DATA.
        if (it == null || it.totalCount == 0) {
            loadingView.setStatus(LoadingView.NO_DATA)
            refreshLayout.gone()
            return
        }
        loadingView.stopLoading()
        refreshLayout.visible()
        // Load-more stays on only while pages remain, e.g. currentPage 2 of pageCount 3; on the
        // last page it is switched off.
        refreshLayout.setEnableLoadMore(it.currentPage < it.pageCount)
    }

    /**
     * A failed load-more undoes the page step, e.g. a failure on page 3 leaves page at 2 so the
     * next load-more requests 3 again. In both cases the whole list is hidden behind the error
     * message.
     */
    private fun onError(it: ErrorInfo) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            page -= 1
        } else {
            refreshLayout.finishRefresh()
        }
        refreshLayout.gone()
        loadingView.setErrorMessage(this.getErrMsg(it))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        page += 1
        viewModel.getQuestion(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        viewModel.getQuestion(page)
    }


}
