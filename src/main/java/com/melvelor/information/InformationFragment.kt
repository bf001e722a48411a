/*
 * Shows a four-column grid of category flags above a paged news list, and loads the news for
 * whichever flag is selected. initData asks the view model for flags. setFlagDataSuccess fills the
 * grid, stores the first flag in entity and calls autoRefresh, whose refresh callback reaches
 * onRefresh, then initNewsOrInsurance, then viewModel.getNewsInformation. Results come back
 * through LiveData observers to setNewsSuccess or setNewsError. Each request path first resets or
 * advances the shared fields page, isLoadMore, entity and isOnSearch, and the response handlers
 * read those same fields to decide between appending and replacing and which refresh call to
 * finish. EventBus subscribers re-enter these same paths from outside events.
 */
package com.melvelor.information

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.eventbus.NetworkChangeEvent
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.information.adapter.InformationFlagAdapter
import com.melvelor.information.adapter.NewsAdapter
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationAllEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.entity.infomation.isInsurance
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.RefreshInformationEvent
import com.melvelor.module.eventbus.SelectTabEvent
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.SearchBarView
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InformationFragment : BaseVmFragment(), OnRefreshLoadMoreListener {
    private val viewModel by viewModels<InformationViewModel> { provideInformationViewModelFactory() }
    private lateinit var flagAdapter: InformationFlagAdapter
    private lateinit var flagRecyclerView: RecyclerView
    private lateinit var informationRecyclerView: RecyclerView
    private lateinit var informationAdapter: NewsAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * One-based page number. onLoadMore advances it before requesting, and setNewsError steps it
     * back after a failed load-more so the next attempt asks for the same page again.
     */
    private var page = 1
    /**
     * Currently selected flag. While it is null, initNewsOrInsurance sends no request and only
     * closes the refresh.
     */
    private var entity: FlagEntity? = null
    private var selectPosition = 0
    /**
     * Set only by onLoadMore and cleared by every refresh or search path, so a response is treated
     * as a load-more only when the last request came from one.
     */
    private var isLoadMore = false
    /**
     * Copied into loadingView.btnShow on each news response, so the retry button on the empty or
     * error state appears only in search mode.
     */
    private var isOnSearch = false
    private lateinit var loadingView: LoadingView
    /**
     * Covers the flag request. loadingView covers the news list.
     */
    private lateinit var loadingView2: LoadingView
    private lateinit var searchBar: SearchBarView
    private lateinit var ivbSearch: ImageButton
    private lateinit var ivbFlag: ImageButton
    private lateinit var tvTitle: TextView

    override fun getLayoutId(): Int = R.layout.fragment_information

    override fun getStatusBarView(): View = requireView().findViewById(R.id.topView)

    override fun getKeyboardEnable(): Boolean = false

    override fun getStatusBarColor(): Int = android.R.color.transparent

    override fun isImmersionBarEnabled(): Boolean = true

    override fun isRegisterEventBus(): Boolean = true

    override fun onPause() {
        super.onPause()
        searchBar.hideKeyboard()
    }

    /**
     * Closes any soft keyboard tied to this view's window. Flag 0 passes no extra hide options.
     */
    fun View.hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    }

    override fun initViews() {
        flagRecyclerView = requireView().findViewById(R.id.flagRecyclerView)
        informationRecyclerView = requireView().findViewById(R.id.informationRecyclerView)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        loadingView = requireView().findViewById(R.id.loadingView)
        loadingView2 = requireView().findViewById(R.id.loadingView2)
        searchBar = requireView().findViewById(R.id.searchBar)
        ivbSearch = requireView().findViewById(R.id.ivbSearch)
        ivbFlag = requireView().findViewById(R.id.ivbFlag)
        tvTitle = requireView().findViewById(R.id.tvTitle)
        flagRecyclerView.isNestedScrollingEnabled = false
        flagRecyclerView.layoutManager = GridLayoutManager(context, 4)
        flagAdapter = InformationFlagAdapter(R.layout.item_information_flag)
        flagRecyclerView.adapter = flagAdapter
        informationRecyclerView.layoutManager = LinearLayoutManager(context)
        informationAdapter = NewsAdapter()
        informationRecyclerView.adapter = informationAdapter
        // Load-more stays off until setNewsSuccess sees fewer loaded items than totalCount.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        loadingView2.loading()
        viewModel.getNewsFlag()
    }

    override fun initEvents() {
        ivbSearch.setOnClickListener {
            onSearch()
        }
        searchBar.onEnterClickListener = {
            onSearch()
            hideKeyBoard()
        }
        searchBar.onClearClickListener = {
            isOnSearch = false
            tvTitle.visibility = View.VISIBLE
            searchBar.visibility = View.GONE
            onRefresh(refreshLayout)
            hideKeyBoard()
        }
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // Tapping the flag that is already selected is ignored. Any other tap moves the selection,
        // replaces entity and reloads from page 1.
        flagAdapter.setOnItemClickListener { adapter, _, position ->
            if (selectPosition == position) return@setOnItemClickListener
            selectPosition = position
            flagAdapter.setSelection(position)
            entity = adapter.data[position] as FlagEntity
            onRefresh(refreshLayout)
            hideKeyBoard()
        }
        informationAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.data[position] as InformationListEntity
            // isInsurance reflects the flag of the last request. Insurance items open in the
            // titled web view; all others open in the title-less one, which also receives the
            // item's newsId.
            if (isInsurance) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("web_view_url", entity.url)
                startActivity(intent)
            } else {
                val intent = Intent(activity, WebViewNoTitleActivity::class.java)
                intent.putExtra("web_view_url", entity.url)
                intent.putExtra("id", entity.newsId)
                startActivity(intent)
            }
        }
        // Retry on the news loading view leaves search mode, clears the typed text and reloads
        // page 1 of the current flag.
        loadingView.onLoadingViewListener(true) {
            isOnSearch = false
            tvTitle.visibility = View.VISIBLE
            searchBar.visibility = View.GONE
            searchBar.searchText = ""
            onRefresh(refreshLayout)
            hideKeyBoard()
        }
        loadingView2.onReLoadingViewListener {
            viewModel.getNewsFlag()
        }
    }

    override fun addDataObserve() {
        // The fragment is the lifecycle owner, so these callbacks run only while it is active.
        viewModel.successFlagData.observe(this) {
            setFlagDataSuccess(it)
        }
        viewModel.flagErrorData.observe(this) {
            setFlagDataError(it)
        }
        viewModel.successNewsData.observe(this) {
            System.out.println("jordan0000$it")
            setNewsSuccess(it)
        }
        viewModel.errorData.observe(this) {
            println("jordan$it")
            setNewsError(it)
        }
    }

    private fun onSearch() {
        val keyWord = searchBar.searchKeyWord()
        // The first tap only reveals the search bar and keyboard, and a later tap with text starts
        // the search. Because isNotEmpty is already true for "  ", a keyword of spaces also
        // passes.
        if (searchBar.visibility == View.VISIBLE && (keyWord.isNotEmpty() || keyWord.isNotBlank())) {
            isOnSearch = true
            isLoadMore = false
            page = 1
            initNewsOrInsurance(entity, keyWord)
            hideKeyBoard()
        } else {
            tvTitle.visibility = View.GONE
            searchBar.visibility = View.VISIBLE
            showKeyBoard(searchBar.editSearch)
        }
    }

    private fun initNewsOrInsurance(flagEntity: FlagEntity?, keyWord: String? = null) {
        // No flag is selected, for example when the flag list came back empty. The refresh is
        // closed and marked as having no more data instead of sending a request.
        if (flagEntity == null) {
            refreshLayout.finishRefreshWithNoMoreData()
            return
        }
        // isInsurance is a top-level property imported from the entity package, so the value set
        // here is also visible outside this fragment.
        isInsurance = flagEntity.name == getString(com.melvelor.module.R.string.insurance_text)
        viewModel.getNewsInformation(page, flagEntity.id, keyWord)
    }

    private fun setNewsSuccess(it: InformationAllEntity) {
        setFlagViewStatus()
        // Finishes whichever gesture, pull-to-refresh or load-more, started this request.
        if (isLoadMore) refreshLayout.finishLoadMore() else refreshLayout.finishRefresh()
        val totalCount = it.totalCount
        // Zero results put the empty message on loadingView and return early, leaving the list
        // contents and the load-more setting unchanged.
        if (totalCount == 0) {
            refreshLayout.finishRefreshWithNoMoreData()
            loadingView.setErrorMessage("沒有搜尋結果")
            return
        }
        loadingView.setStatus(LoadingView.STOP_LOADING)
        informationRecyclerView.visibility = View.VISIBLE
        // A load-more appends its page. A refresh replaces the list and scrolls back to the top.
        if (isLoadMore) {
            it.dataList?.let { it1 -> informationAdapter.addData(it1) }
        } else {
            informationAdapter.setNewInstance(it.dataList?.toMutableList())
            informationRecyclerView.scrollToPosition(0)
        }
        // Example: with totalCount 25 and 10 items per page, after page 1 10 < 25 keeps load-more
        // on, and after page 3 25 < 25 is false, so it turns off.
        refreshLayout.setEnableLoadMore(informationAdapter.data.size < totalCount)
    }

    private fun setNewsError(it: ErrorInfo) {
        setFlagViewStatus()
        if (isLoadMore) {
            // Undoes the increment from onLoadMore.
            --page
            refreshLayout.finishLoadMore()
        } else refreshLayout.finishRefresh()
        refreshLayout.setEnableLoadMore(false)
        informationRecyclerView.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(it))
    }

    private fun setFlagDataSuccess(it: List<FlagEntity>) {
        flagRecyclerView.visibility = View.VISIBLE
        loadingView2.stopLoading()
        flagAdapter.setNewInstance(it.toMutableList())
        // The first flag becomes the selection, and autoRefresh then triggers its page-1 request
        // through onRefresh.
        entity = it.firstOrNull()
        refreshLayout.autoRefresh()
    }

    private fun setFlagDataError(it: ErrorInfo) {
        // The news list cannot load without flags, so both lists are hidden. The error goes on
        // loadingView2, whose reload calls getNewsFlag again.
        refreshLayout.finishRefreshWithNoMoreData()
        flagRecyclerView.visibility = View.GONE
        informationRecyclerView.visibility = View.GONE
        loadingView.stopLoading()
        loadingView2.setErrorMessage(getErrMsg(it))
    }

    private fun setFlagViewStatus() {
        loadingView.btnShow = isOnSearch
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // The page is advanced before the request, so setNewsError can roll it back.
        ++page
        initNewsOrInsurance(entity)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        // The keyword is used whenever the search bar is showing, even when it is empty.
        if (searchBar.visibility == View.VISIBLE) initNewsOrInsurance(entity, searchBar.searchKeyWord()) else initNewsOrInsurance(entity)
    }

    private fun showKeyBoard(editText: EditText?) {
        editText?.apply {
            // The field must hold focus before showSoftInput will attach the keyboard to it.
            isFocusableInTouchMode = true
            requestFocus()
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(this, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCollection(event: SelectTabEvent) {
        // Reacts only to tab-select events whose index is 3.
        if (event.index != 3) return
        val data = flagAdapter.data
        var indexOf = data.indexOf(event.flagEntity)
        // indexOf returns -1 when the flag is not in the list, and that falls back to the first
        // flag.
        if (indexOf >= data.size || indexOf < 0) indexOf = 0
        selectPosition = indexOf
        flagAdapter.setSelection(indexOf)
        // Flags may not be loaded yet
        entity = if (data.isEmpty()) null else if (isInsurance) data[indexOf] else data[0]
        isLoadMore = false
        page = 1
        // Starts a page-1 request and passes the search bar's current keyword whether or not the
        // bar is visible.
        initNewsOrInsurance(entity, searchBar.searchKeyWord())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInformation(event: RefreshInformationEvent) {
        onRefresh(refreshLayout)
        hideKeyBoard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSucceedEvent) {
        // A successful login restarts from loading the flags, which then reloads the news.
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChange(event: NetworkChangeEvent) {
        // Only a change to an available network reloads anything.
        if (!event.isAvailable) return
        initData()
    }
}
