/*
 * Runs the map's search screen in one of two modes: a filter bar with four filter popups, or a
 * content area showing nearby top-rated doctors, search history, matching addresses and paged
 * doctor results. Requests go to MapViewModel with parameter maps built from
 * NetworkCenter.getConstantParams(). The observers in addObserve draw the results. Shared fields
 * such as isLoadMore, page and currentRequestType tell those observers and the show/hide helpers
 * which mode is active. Every filter confirm or reset, doctor pick and address pick posts an
 * EventBus event and finishes the activity, so the caller acts on the choice, not this screen.
 */
package com.melvelor.map.view.search

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.map.R
import com.melvelor.map.eventbus.AddressSelectEvent
import com.melvelor.map.eventbus.FilterEvent
import com.melvelor.map.view.adapter.DoctorAdapter
import com.melvelor.map.vm.MapViewModel
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.MapFlagEntity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.DoctorSearchCache
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.doctor.view.activity.BookNowActivity
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.entity.filter.TimeEntity
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.FilterBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.DoctorSubjectDialog
import com.melvelor.module.widget.popupwindow.OtherPopupWindow
import com.melvelor.module.widget.popupwindow.PlacePopupWindow
import com.melvelor.module.widget.popupwindow.SubjectPopupWindow
import com.melvelor.module.widget.popupwindow.TimePopupWindow
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * 地图搜索界面
 */
class MapSearchActivity : BaseVmActivity(), OnRefreshLoadMoreListener {
    /**
     * Holds 1 for the best/history view or 2 for search results, and showContentViews reads it to
     * decide what to restore when the filter bar closes. requestBestHistory sets 1 but ends with
     * search(false), so the value is 2 after it returns.
     */
    private var currentRequestType = 1
    /**
     * search sets this before each doctor request. The searchDoctorsData and onSearchDoctorsError
     * observers read it to choose between appending with finishLoadMore and replacing with
     * finishRefresh.
     */
    private var isLoadMore = false
    /**
     * Next doctor page to request. search(false) resets it to 1, and each non-empty first page and
     * each load-more response adds 1. For example, a first page followed by two load-mores leaves
     * it at 4.
     */
    private var page = 1
    private var isShowFilterBar = false
    /**
     * Filters the caller already applied, read from the "selected_filter_data" extra. Entries of
     * type 1 to 4 preselect the place, subject, time and other popups just before each one is
     * shown; null or empty skips preselection.
     */
    private var mapFlags: ArrayList<MapFlagEntity>? = null
    /**
     * Either the best observer or the history observer sets it, so one success stops later
     * search-field taps and filter-bar closes from asking again. The error observers leave it
     * false.
     */
    private var isBestHistoryLoaded = false  // 跟踪Best+History是否已完成
    /**
     * Last subject tapped in the subject popup. Its id becomes the parent id of a confirmed child,
     * or it is posted itself when the "全部" child is confirmed.
     */
    private var parentSubjectEntity: SubjectEntity? = null
    /**
     * Child confirmed in subjectDialog, used to preselect the dialog the next time a parent with
     * children is tapped.
     */
    private var childSubjectEntity: SubjectEntity? = null
    private val viewModel by viewModels<MapViewModel>(factoryProducer = MapSearchViewModelProvider)
    /**
     * Height passed to every popup's showPopupWindow. It stays 0 until the filterBar.post block in
     * initEvents computes it.
     */
    private var popupWindowHeight = 0
    // 当前显示的筛选窗口index，index不变时不重新显示popup窗口
    private var currentPopupWindowIndex = 1
    private lateinit var placePopupWindow: PlacePopupWindow
    private lateinit var subjectPopupWindow: SubjectPopupWindow
    private lateinit var otherPopupWindow: OtherPopupWindow
    private lateinit var timePopupWindow: TimePopupWindow
    private lateinit var subjectDialog: DoctorSubjectDialog
    private lateinit var doctorAdapter: DoctorAdapter
    private lateinit var locationAdapter: LocationAdapter
    private lateinit var loadingView: LoadingView
    private lateinit var topView: View
    private lateinit var imBack: ImageView
    private lateinit var btnFilter: ImageButton
    private lateinit var clSearch: ConstraintLayout
    private lateinit var ivSearch: ImageView
    private lateinit var etSearch: EditText
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var filterBarUnderLine: View
    private lateinit var filterBar: FilterBar
    private lateinit var ivLocation: ImageView
    private lateinit var tvTitleLocation: TextView
    private lateinit var rvLocation: RecyclerView
    private lateinit var tvTitleDoctors: TextView
    private lateinit var rvDoctors: RecyclerView
    private lateinit var layoutNearbyHighestScore: ConstraintLayout
    private lateinit var tvTitleNearbyHighestScore: TextView
    // nearby_highest_score
    private lateinit var llNearbyHighestScore: LinearLayout
    /**
     * Three fixed slots for the top-rated doctors; setNearByHighestScore fills as many as the list
     * allows.
     */
    private lateinit var clDoctor1: ConstraintLayout
    private lateinit var ivAvatar1: ImageView
    private lateinit var tvName1: TextView
    private lateinit var line1: View
    private lateinit var tvDoctorType1: TextView
    private lateinit var tvDepartment1: TextView
    private lateinit var tvScore1: TextView
    private lateinit var clDoctor2: ConstraintLayout
    private lateinit var ivAvatar2: ImageView
    private lateinit var tvName2: TextView
    private lateinit var line2: View
    private lateinit var tvDoctorType2: TextView
    private lateinit var tvDepartment2: TextView
    private lateinit var tvScore2: TextView
    private lateinit var clDoctor3: ConstraintLayout
    private lateinit var ivAvatar3: ImageView
    private lateinit var tvName3: TextView
    private lateinit var line3: View
    private lateinit var tvDoctorType3: TextView
    private lateinit var tvDepartment3: TextView
    private lateinit var tvScore3: TextView

    override fun getLayoutId(): Int = R.layout.activity_map_search

    override fun getStatusBarColor(): Int = com.melvelor.module.R.color.transparent

    override fun getStatusBarView(): View? = requireViewById<View>(R.id.topView)

    override fun isImmersionBarEnabled(): Boolean = true

    override fun isStatusBarDarkFont(): Boolean = true

    override fun getKeyboardEnable(): Boolean = false

    /**
     * Binds every view and sets up both lists with nested scrolling off, so the surrounding
     * NestedScrollView does the scrolling. It also builds the popups and the subject dialog that
     * initEvents later wires.
     */
    override fun initViews() {
        topView = findViewById(R.id.topView)
        imBack = findViewById(R.id.imBack)
        btnFilter = findViewById(R.id.btnFilter)
        clSearch = findViewById(R.id.clSearch)
        ivSearch = findViewById(R.id.ivSearch)
        etSearch = findViewById(R.id.etSearch)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        nestedScrollView = findViewById(R.id.nestedScrollView)
        filterBar = findViewById(R.id.filterBar)
        filterBarUnderLine = findViewById(R.id.filterBarUnderLine)
        ivLocation = findViewById(R.id.ivLocation)
        tvTitleLocation = findViewById(R.id.tvTitleLocation)
        rvLocation = findViewById(R.id.rvLocation)
        tvTitleDoctors = findViewById(R.id.tvTitleDoctors)
        rvDoctors = findViewById(R.id.rvDoctors)
        loadingView = findViewById(R.id.loadingView)
        layoutNearbyHighestScore = findViewById(R.id.layoutNearbyHighestScore)
        tvTitleNearbyHighestScore = findViewById(R.id.tvTitleNearbyHighestScore)
        llNearbyHighestScore = findViewById(R.id.llNearbyHighestScore)

        clDoctor1 = findViewById(R.id.clDoctor1)
        ivAvatar1 = findViewById(R.id.ivAvatar1)
        tvName1 = findViewById(R.id.tvName1)
        line1 = findViewById(R.id.line1)
        tvDoctorType1 = findViewById(R.id.tvDoctorType1)
        tvDepartment1 = findViewById(R.id.tvDepartment1)
        tvScore1 = findViewById(R.id.tvScore1)

        clDoctor2 = findViewById(R.id.clDoctor2)
        ivAvatar2 = findViewById(R.id.ivAvatar2)
        tvName2 = findViewById(R.id.tvName2)
        line2 = findViewById(R.id.line2)
        tvDoctorType2 = findViewById(R.id.tvDoctorType2)
        tvDepartment2 = findViewById(R.id.tvDepartment2)
        tvScore2 = findViewById(R.id.tvScore2)

        clDoctor3 = findViewById(R.id.clDoctor3)
        ivAvatar3 = findViewById(R.id.ivAvatar3)
        tvName3 = findViewById(R.id.tvName3)
        line3 = findViewById(R.id.line3)
        tvDoctorType3 = findViewById(R.id.tvDoctorType3)
        tvDepartment3 = findViewById(R.id.tvDepartment3)
        tvScore3 = findViewById(R.id.tvScore3)

        // 不显示place过滤项
        filterBar.setPlaceVisibility(View.GONE)
        rvDoctors.isNestedScrollingEnabled = false
        rvDoctors.layoutManager = LinearLayoutManager(this)
        doctorAdapter = DoctorAdapter()
        rvDoctors.adapter = doctorAdapter

        rvLocation.isNestedScrollingEnabled = false
        rvLocation.layoutManager = LinearLayoutManager(this)
        locationAdapter = LocationAdapter()
        rvLocation.adapter = locationAdapter

        // 初始化popup window
        initPopupWindow()
        // Second-level subject picker opened from the subject popup. A touch outside does not
        // close it, and it shows a confirm button.
        subjectDialog = DoctorSubjectDialog(this).builder().setCanceledOnTouchOutside(false).showConfirm(true)

        //点击
        etSearch.setOnClickListener {
            Logger.e("xxx Map: setOnClickListener")
            // Tapping the search field closes the open popup at once, without animation, and
            // leaves filter mode with delay 0. The filter button instead animates and waits 250
            // ms.
            dismissPopupWindowWithoutAnim(currentPopupWindowIndex)
            if (filterBar.visibility == View.VISIBLE) {
                hideFilterBar(0)
                smartRefreshLayout.setEnableRefresh(true)
                // best和history还没请求过时请求
                if (!isBestHistoryLoaded) {
                    requestBestHistory()
                }
            }
        }
    }

    /**
     * The caller picks the starting mode with "is_show_filter_bar". In filter mode pull-to-refresh
     * is off, and best/history waits until the bar is closed. The three filter lists are requested
     * in both modes.
     */
    override fun initData() {
        mapFlags = intent.getParcelableArrayListExtra("selected_filter_data")
        isShowFilterBar = intent.getBooleanExtra("is_show_filter_bar", false)

        if (isShowFilterBar) {
            showFilterBar()
            smartRefreshLayout.setEnableRefresh(false)
        } else {
            hideFilterBar(0)
            smartRefreshLayout.setEnableRefresh(true)
        }

        // 不显示筛选栏时才请求best和history
        if (!isShowFilterBar) {
            requestBestHistory()
        }

        filterPlace()
        filterSubject()
        viewModel.filterOther()
    }

    /**
     * Each request has a data LiveData and an error LiveData. Data observers stop the loading view
     * and choose which sections are visible; the doctor observers also control
     * SmartRefreshLayout's refresh and load-more state.
     */
    override fun addObserve() {
        viewModel.bestData.observe(this) { doctors ->
            isBestHistoryLoaded = true  // 标记Best请求完成
            loadingView.setStatus(LoadingView.STOP_LOADING)
            // setNearByHighestScore only fills the slots; the container is then hidden along with
            // the location section.
            setNearByHighestScore(doctors)
            layoutNearbyHighestScore.gone()
            hideLocation()
        }

        viewModel.onBestError.observe(this) {
            loadingView.setStatus(LoadingView.STOP_LOADING)
        }

        viewModel.searchHistoryData.observe(this) { doctors ->
            smartRefreshLayout.setEnableLoadMore(false)
            smartRefreshLayout.setEnableRefresh(false)
            isBestHistoryLoaded = true  // 标记History请求完成
            loadingView.setStatus(LoadingView.STOP_LOADING)
            hideDoctorTitle()
            // History and search results share doctorAdapter. requestBestHistory issues both
            // requests, so whichever response arrives last owns the list.
            doctorAdapter.setList(doctors)
            rvDoctors.visible()
        }

        viewModel.onSearchHistoryError.observe(this) {
            loadingView.setStatus(LoadingView.STOP_LOADING)
            smartRefreshLayout.setEnableLoadMore(false)
            smartRefreshLayout.setEnableRefresh(false)
        }

        viewModel.searchAddressData.observe(this) { addresses ->
            locationAdapter.setList(addresses)
            showLocation()

            layoutNearbyHighestScore.visibility = View.GONE
            nestedScrollView.scrollY = 0
        }

        viewModel.onSearchAddressError.observe(this) {
        }

        viewModel.searchDoctorsData.observe(this) { doctors ->
            smartRefreshLayout.setEnableRefresh(true)
            smartRefreshLayout.setEnableLoadMore(true)
            // Load-more appends. A page shorter than the requested page_size of 200 ends paging,
            // and a null list counts as 0. For example, if the first page brought 200 doctors and
            // page is 2, a load-more returning 150 appends them, shows no-more-data and moves page
            // to 3.
            if (isLoadMore) {
                // 少于一页(200)时表示没有更多数据
                if ((doctors?.size ?: 0) < 200) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    smartRefreshLayout.finishLoadMore()
                }

                doctors?.let {
                    doctorAdapter.addData(it)
                }
                // page advances even when the response is null or short.
                page++
            } else {
                // A fresh search always ends the refresh animation first, whatever the result.
                smartRefreshLayout.finishRefresh()
                // An empty or missing first page empties the list, keeps page at 1 and turns
                // load-more off.
                if (doctors == null || doctors.isEmpty()) {
                    smartRefreshLayout.finishRefresh()
                    doctorAdapter.setList(null)
                    smartRefreshLayout.setEnableLoadMore(false)
                } else {
                    // Only non-empty first pages move page to 2 and are written to
                    // DoctorSearchCache; load-more pages are not cached.
                    doctorAdapter.setList(doctors)
                    page++
                    cacheDoctors(doctors)
                }
            }
            // Both branches end by switching to the search-result layout, which also shows the
            // location section.
            showSearchResult()
        }

        // On failure, page and the list are left unchanged, so a retried load-more asks for the
        // same page again.
        viewModel.onSearchDoctorsError.observe(this) {
            smartRefreshLayout.setEnableRefresh(true)
            if (isLoadMore) {
                smartRefreshLayout.finishLoadMore()
            } else {
                smartRefreshLayout.finishRefresh()
            }
        }

        // The filter observers only pass data or an error text on to the matching popup.
        viewModel.filterPlaceData.observe(this) { areas ->
            placePopupWindow.setAreaList(areas)
        }

        viewModel.onFilterPlaceError.observe(this) {
            placePopupWindow.error(getErrMsg(it.errorInfo))
        }

        viewModel.filterPlaceSecondData.observe(this) { areaSecond ->
            placePopupWindow.setSecondAreaList(areaSecond)
        }

        viewModel.onFilterPlaceSecondError.observe(this) {
        }

        viewModel.filterSubjectData.observe(this) { subject ->
            if (subject != null) {
                subjectPopupWindow.setSubjectList(subject)
            }
        }

        viewModel.onFilterSubjectError.observe(this) {
            // Unlike the place and other errors, the whole error object goes to getErrMsg here,
            // not its errorInfo.
            subjectPopupWindow.error(getErrMsg(it))
        }

        viewModel.filterOtherData.observe(this) { others ->
            otherPopupWindow.setOtherList(others)
        }

        viewModel.onFilterOtherError.observe(this) {
            otherPopupWindow.error(getErrMsg(it.errorInfo))
        }
    }

    /**
     * Closes the open popup without animation, and closes the subject dialog, before the activity
     * is torn down. This way none of their windows stays attached to a finished activity.
     */
    override fun onDestroy() {
        dismissPopupWindowWithoutAnim(currentPopupWindowIndex)
        subjectDialog.dismiss()
        super.onDestroy()
    }

    /**
     * 初始化PopupWindow
     */
    private fun initPopupWindow() {
        // The popups are lateinit, so this must run (from initViews) before initEvents registers
        // their callbacks or the filter observers pass them data.
        placePopupWindow = PlacePopupWindow(this)
        subjectPopupWindow = SubjectPopupWindow(this)
        otherPopupWindow = OtherPopupWindow(
            this,
            isMap = true,
        )
        timePopupWindow = TimePopupWindow(this)
    }

    /**
     * Wires every user action. Most paths end in postEvent or finish, which closes this screen.
     */
    override fun initEvents() {
        //返回按钮
        imBack.onClick {
            finish()
        }

        //搜索
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search key starts a search, and it is always a fresh one with page
                // reset to 1. Returning false lets the editor's default action handling go on.
                hideKeyBoard()
                search(false)
            }
            return@setOnEditorActionListener false
        }

        // Toggles between filter mode and content mode. Closing animates the open popup away and
        // waits 250 ms before hiding the bar and restoring content. Opening shows the bar at once
        // and reopens the popup at currentPopupWindowIndex, passing -1 because no old popup needs
        // closing.
        btnFilter.onClick {
            hideSoftKeyBoard()
            // 点击事件，如果当前筛选栏是显示状态，则隐藏筛选栏，但是当前搜索词不动
            if (filterBar.visibility == View.VISIBLE) {
                dismissPopupWindow(currentPopupWindowIndex)

                hideFilterBar(250)

                smartRefreshLayout.setEnableRefresh(true)

                // 隐藏搜索筛选栏时如果best和history还没请求过，则需要请求best和history数据
                if (!isBestHistoryLoaded) {
                    requestBestHistory()
                }
            } else {
                showFilterBar()
                smartRefreshLayout.setEnableRefresh(false)
                showPopupWindowByIndex(-1)
            }
        }

        // 计算popup窗口高度
        filterBar.post {
            // Posted so the views are measured first. Height is status bar + filter button + the
            // two margins from ScreenUtils.dp2px + back icon. For example, 72 + 120 + 150 + 75 +
            // 120 gives 537.
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            val searchHeight = btnFilter.measuredHeight
            val searchTopMargin = ScreenUtils.dp2px(this, 50f)
            val searchBottomMargin = ScreenUtils.dp2px(this, 25f)
            val locationHeight = imBack.measuredHeight
            popupWindowHeight = statusBarHeight + searchHeight + searchTopMargin +
                    searchBottomMargin + locationHeight
            // When the screen opened in filter mode, the first popup is shown here, only once the
            // height is known.
            if (isShowFilterBar) {
                showPopupWindowByIndex(-1)
            }
        }

        // The four callbacks are place, subject, time and others, in that order. Each one ignores
        // a tap on the tab that is already current. Otherwise it records the new index and shows
        // that popup, passing the old index so the previous popup is dismissed in the same delayed
        // step.
        filterBar.setOnFilterBarClickListener({
            // place click
            if (currentPopupWindowIndex != POPUP_WINDOW_INDEX_PLACE) {
                val oldIndex = currentPopupWindowIndex
                currentPopupWindowIndex = POPUP_WINDOW_INDEX_PLACE
                showPopupWindowByIndex(oldIndex)
            }
        }, {
            // subject click
            if (currentPopupWindowIndex != POPUP_WINDOW_INDEX_SUBJECT) {
                val oldIndex = currentPopupWindowIndex
                currentPopupWindowIndex = POPUP_WINDOW_INDEX_SUBJECT
                showPopupWindowByIndex(oldIndex)
            }
        }, {
            // time click
            if (currentPopupWindowIndex != POPUP_WINDOW_INDEX_TIME) {
                val oldIndex = currentPopupWindowIndex
                currentPopupWindowIndex = POPUP_WINDOW_INDEX_TIME
                showPopupWindowByIndex(oldIndex)
            }
        }, {
            // others click
            if (currentPopupWindowIndex != POPUP_WINDOW_INDEX_OTHERS) {
                val oldIndex = currentPopupWindowIndex
                currentPopupWindowIndex = POPUP_WINDOW_INDEX_OTHERS
                showPopupWindowByIndex(oldIndex)
            }
        })

        // 筛选事件
        placePopupWindow.onItemClick({ area, district ->
            // confirm click
            // 都为null时关闭窗口并退出
            if (area == null && district == null) {
                // No FilterEvent is posted on this path, so the caller receives nothing.
                placePopupWindow.dismissWithAnim()
                finish()
            } else {
                // Confirm callbacks send action 16 and reset callbacks send 17. postEvent then
                // closes all popups and finishes.
                postPlaceEvent(16, area, district)
            }
        }, {
            // reset click
            postPlaceEvent(17)
        }, {
            // dismiss
            // filterBar的颜色变化
            filterBar.setPlaceTextColorUnSelect()
        }, {
            // 重新请求区域数据
            filterPlace()
        }, {
            // A non-null area id requests that area's second-level list, which
            // filterPlaceSecondData hands back to the popup. A null id does nothing.
            it?.let { areaId -> filterPlaceSecond(areaId) }
        })

        subjectPopupWindow.onClickListener({ subjectEntity ->
            // confirm click
            postSubjectEvent(16, subjectEntity)
        }, {
            // reset click
            postSubjectEvent(17)
        }, {
            // dismiss
            // filterBar的颜色变化
            filterBar.setSubjectTextColorUnSelect()
        }, {
            // 重新请求专科数据
            filterSubject()
        }, {
            // item click
            parentSubjectEntity = it
            // Tapping a subject always records it as the parent. Only a subject with children
            // opens the dialog, which preselects the child confirmed earlier; a subject without
            // children opens nothing here.
            if (!it.children.isNullOrEmpty()) {
                subjectDialog.setNewData(it.children!!)
                subjectDialog.setSelectPosition(childSubjectEntity)
                subjectDialog.show()
            }
        })

        // Confirm closes the subject popup and records the child. The child named "全部" posts the
        // parent itself. Any other child is posted with the parent's id as its fourth argument. A
        // null choice posts nothing, and the screen stays open.
        subjectDialog.setConfirmClick {
            subjectPopupWindow.dismissWithAnim()
            childSubjectEntity = it
            it?.let { childSubject ->
                if (childSubject.name == "全部") {
                    postSubjectEvent(16, parentSubjectEntity)
                } else {
                    postSubjectEvent(16, childSubject, parentSubjectEntity?.id)
                }
            }
        }

        // Moves the dialog's selection to each tapped item before it is confirmed.
        subjectDialog.itemListener = {
            subjectDialog.setSelectPosition(it)
        }

        // The time and other popups have only confirm, reset and dismiss callbacks, and their
        // confirmed lists can hold several entries.
        timePopupWindow.onClickListener({
            // confirm click
            postTimeEvent(16, it)
        }, {
            // reset click
            postTimeEvent(17)
        }, {
            // dismiss
            // filterBar的颜色变化
            filterBar.setTimeTextColorUnSelect()
        })

        otherPopupWindow.onClickListener({
            // confirm click
            postOtherEvent(16, it)
        }, {
            // reset click
            postOtherEvent(17)
        }, {
            // dismiss
            // filterBar的颜色变化
            filterBar.setOtherTextColorUnSelect()
        })

        // The activity handles pull-to-refresh (a fresh search) and load-more (the next page)
        // through onRefresh and onLoadMore.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)

        // Book Now opens BookNowActivity with the row's doctor under "doctor", cast to
        // Serializable. The search screen stays open.
        doctorAdapter.addChildClickViewIds(R.id.btnBookNow)
        doctorAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btnBookNow -> {
                    startActivity(Intent(this, BookNowActivity::class.java).apply {
                        putExtra("doctor", doctorAdapter.data[position] as Serializable)
                    })
                }
            }
        }

        // Tapping a row hands its DoctorListItemEntity to EventBus subscribers and closes the
        // screen.
        doctorAdapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(doctorAdapter.data[position])
            finish()
        }

        // Posts the chosen address together with the whole current address list, then closes the
        // screen.
        locationAdapter.setOnItemClickListener { _, _, position ->
            val selectedAddress = locationAdapter.data[position]
            val addressList = locationAdapter.data
            EventBus.getDefault().post(AddressSelectEvent(selectedAddress, addressList))
            finish()
        }
    }

    /**
     * 发送事件
     */
    private fun postPlaceEvent(action: Int, area: PlaceEntity? = null, district: String? = null) {
        // Builds at most one type-1 flag from the area's name (empty when null), its id as text
        // and the district. No area, as on reset, sends a null list.
        val mapFlags = if (area == null) {
            null
        } else {
            val mapFlagEntity = MapFlagEntity(1, area.name ?: "", area.id.toString(), district)
            mutableListOf(mapFlagEntity)
        }
        postEvent(1, action, mapFlags)
    }

    private fun postSubjectEvent(action: Int, subject: SubjectEntity? = null, parentId: String? = null) {
        // Type-2 flag holding the subject's id and, for a child subject, its parent's id. Reset
        // sends a null list.
        val mapFlags = if (subject == null) {
            null
        } else {
            val mapFlagEntity = MapFlagEntity(2, subject.name ?: "", subject.id, parentId)
            mutableListOf(mapFlagEntity)
        }
        postEvent(2, action, mapFlags)
    }

    private fun postTimeEvent(action: Int, times: List<TimeEntity>? = null) {
        // One type-3 flag per selected time, carrying its value. Null times give a null list,
        // while an empty list gives an empty one.
        val mapFlags = times?.map { time ->
            MapFlagEntity(3, time.name ?: "", time.id.toString(), value = time.value)
        }
        postEvent(3, action, mapFlags)
    }

    private fun postOtherEvent(action: Int, others: List<OtherEntity>? = null) {
        // One type-4 flag per selected option, carrying its value; null and empty inputs behave as
        // for time.
        val mapFlags = others?.map { other ->
            MapFlagEntity(4, other.name ?: "", other.id, value = other.value)
        }
        postEvent(4, action, mapFlags)
    }

    /**
     * Common end of every filter action. It closes all four popups whichever is open, posts
     * FilterEvent(type, action, flags) and finishes, so the subscriber applies the filter change.
     */
    private fun postEvent(type: Int, action: Int, mapFlags: List<MapFlagEntity>?) {
        placePopupWindow.dismissWithAnim()
        subjectPopupWindow.dismissWithAnim()
        timePopupWindow.dismissWithAnim()
        otherPopupWindow.dismissWithAnim()
        EventBus.getDefault().post(FilterEvent(type, action, mapFlags))
        finish()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        search(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        search(true)
    }

    /**
     * 显示筛选栏
     */
    private fun showFilterBar() {
        // Switches the filter button to its highlighted look and hides every content section at
        // once.
        btnFilter.setImageResource(R.drawable.ic_map_filter_white)
        btnFilter.setBackgroundResource(R.drawable.shape_bg_primary_round)
        filterBar.visible()
        filterBarUnderLine.visible()
        hideContentViews()
    }

    /**
     * 隐藏筛选栏
     */
    private fun hideFilterBar(delay: Long) {
        // The button look changes at once, but the bar is hidden and content restored only after
        // delay ms. A delay of 0 still posts, so that step runs after the current event.
        btnFilter.setImageResource(R.drawable.ic_map_filter_black)
        btnFilter.setBackgroundResource(R.drawable.shape_bg_white_round)
        filterBar.postDelayed({
            filterBar.gone()
            filterBarUnderLine.gone()
            showContentViews()
        }, delay)
    }

    private fun hideContentViews() {
        hideBestHistoryViews()
        hideSearchResult()
    }

    private fun showContentViews() {
        // Restores the content that the last request type belongs to: best/history for 1, search
        // results for 2.
        if (currentRequestType == 1) {
            showBestHistoryViews()
        } else {
            showSearchResult()
        }
    }

    private fun showBestHistoryViews() {
        hideLocation()
        hideDoctorTitle()
        rvDoctors.visible()
    }

    private fun hideBestHistoryViews() {
        layoutNearbyHighestScore.gone()
        hideLocation()
        hideDoctorTitle()
        rvDoctors.gone()
    }

    private fun showSearchResult() {
        layoutNearbyHighestScore.gone()
        showLocation()
        showDoctorTitle()
        rvDoctors.visible()
    }

    private fun hideSearchResult() {
        layoutNearbyHighestScore.gone()
        hideLocation()
        hideDoctorTitle()
        rvDoctors.gone()
    }

    /**
     * 显示位置
     */
    private fun showLocation() {
        ivLocation.visible()
        tvTitleLocation.visible()
        rvLocation.visible()
    }

    /**
     * 隐藏位置
     */
    private fun hideLocation() {
        ivLocation.gone()
        tvTitleLocation.gone()
        rvLocation.gone()
    }

    // 医生标题保持隐藏
    private fun showDoctorTitle() {
    }

    /**
     * 隐藏医生文本
     */
    private fun hideDoctorTitle() {
        tvTitleDoctors.gone()
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyBoard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(etSearch.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 根据index，显示响应筛选window
     */
    private fun showPopupWindowByIndex(oldIndex: Int) {
        // Reads the target from currentPopupWindowIndex, which callers set first; oldIndex only
        // names the popup to dismiss. The place and other popups open only on API 30 and later; on
        // lower versions these two branches show nothing.
        hideSoftKeyBoard()
        when (currentPopupWindowIndex) {
            // place
            POPUP_WINDOW_INDEX_PLACE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showPlacePopupWindow(oldIndex)
                }
            }

            // subject
            POPUP_WINDOW_INDEX_SUBJECT -> {
                showSubjectPopupWindow(oldIndex)
            }

            // time
            POPUP_WINDOW_INDEX_TIME -> {
                showTimePopupWindow(oldIndex)
            }

            // others
            POPUP_WINDOW_INDEX_OTHERS -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showOtherPopupWindow(oldIndex)
                }
            }
        }
    }

    // place
    private fun showPlacePopupWindow(oldIndex: Int) {
        // Preselects from mapFlags and marks the tab at once. After 100 ms the old popup is
        // dismissed and this one is shown below filterBarUnderLine at popupWindowHeight. The
        // subject popup uses the same steps; time and other use 200 ms.
        setPlacePopupWindowSelectedByMapFlags()
        filterBarUnderLine.postDelayed({
            dismissPopupWindow(oldIndex)
            placePopupWindow.showPopupWindow(filterBarUnderLine, popupWindowHeight)
        }, 100)
        filterBar.setPlaceTextColorSelected()
    }

    // subject
    private fun showSubjectPopupWindow(oldIndex: Int) {
        setSubjectPopupWindowSelectedByMapFlags()
        filterBarUnderLine.postDelayed({
            dismissPopupWindow(oldIndex)
            subjectPopupWindow.showPopupWindow(filterBarUnderLine, popupWindowHeight)
        }, 100)
        filterBar.setSubjectTextColorSelected()
    }

    // time
    private fun showTimePopupWindow(oldIndex: Int) {
        setTimePopupWindowSelectedByMapFlags()
        filterBarUnderLine.postDelayed({
            dismissPopupWindow(oldIndex)
            timePopupWindow.showPopupWindow(filterBarUnderLine, popupWindowHeight)
        }, 200)
        filterBar.setTimeTextColorSelected()
    }

    // others
    private fun showOtherPopupWindow(oldIndex: Int) {
        setOthersPopupWindowSelectedByMapFlags()
        filterBarUnderLine.postDelayed({
            dismissPopupWindow(oldIndex)
            otherPopupWindow.showPopupWindow(filterBarUnderLine, popupWindowHeight)
        }, 200)
        filterBar.setOtherTextColorSelected()
    }

    /**
     * 根据index，关闭筛选window
     */
    private fun dismissPopupWindow(index: Int) {
        // Animated dismiss of the popup at index. -1, or any value outside 0..3, does nothing,
        // which the first opening relies on.
        when (index) {
            POPUP_WINDOW_INDEX_PLACE -> {
                placePopupWindow.dismissWithAnim()
            }

            POPUP_WINDOW_INDEX_SUBJECT -> {
                subjectPopupWindow.dismissWithAnim()
            }

            POPUP_WINDOW_INDEX_TIME -> {
                timePopupWindow.dismissWithAnim()
            }

            POPUP_WINDOW_INDEX_OTHERS -> {
                otherPopupWindow.dismissWithAnim()
            }
        }
    }

    //直接消失
    private fun dismissPopupWindowWithoutAnim(index: Int) {
        // Immediate variant, used when the screen is being torn down or the search field is
        // tapped.
        when (index) {
            POPUP_WINDOW_INDEX_PLACE -> {
                placePopupWindow.dismiss()
            }

            POPUP_WINDOW_INDEX_SUBJECT -> {
                subjectPopupWindow.dismiss()
            }

            POPUP_WINDOW_INDEX_TIME -> {
                timePopupWindow.dismiss()
            }

            POPUP_WINDOW_INDEX_OTHERS -> {
                otherPopupWindow.dismiss()
            }
        }
    }

    /**
     * 筛选区域
     */
    private fun filterPlace() {
        // Sends only the constant parameters; results arrive in filterPlaceData or
        // onFilterPlaceError.
        val params = NetworkCenter.getConstantParams()
        viewModel.filterPlace(params)
    }

    /**
     * 筛选二级区域
     */
    private fun filterPlaceSecond(id: String) {
        val params = NetworkCenter.getConstantParams()
        // For example, id "12" adds filter[district_id]=12 to the constant parameters.
        params.put(filterKey("district_id"), id)
        Logger.e(JSON.toJSONString(params))
        viewModel.filterPlaceSecond(params)
    }

    /**
     * 筛选专科
     */
    private fun filterSubject() {
        val params = NetworkCenter.getConstantParams()
        // Requests only the four subject fields, including parent_id, and sends filter[default] as
        // "0".
        params["fields"] = "subject_id,subject_icon,subject_name,parent_id"
        params[filterKey("default")] = "0"
        viewModel.filterSubject(params)
    }

    /**
     * 请求最近最高分
     */
    private fun requestBestHistory() {
        // Sets mode 1 and hides the content behind the loading view. Then it issues best with the
        // doctor field list and with each coordinate only when LocationCenter has it.
        hideContentViews()
        loadingView.setStatus(LoadingView.LOADING)
        currentRequestType = 1

        val params = NetworkCenter.getConstantParams()
        LocationCenter.latitude?.let { params["latitude"] = it.toString() }
        LocationCenter.longitude?.let { params["longitude"] = it.toString() }
        params["fields"] = "doctor_id," +
                "avatar," +
                "cn_name," +
                "en_name," +
                "gender," +
                "subject," +
                "medical_class," +
                "address," +
                "address_desc," +
                "latitude," +
                "longitude," +
                "score," +
                "queue," +
                "is_favorite," +
                "is_video_consulting," +
                "is_health_system," +
                "is_colorectal_cancer," +
                "is_coupon," +
                "queue_data," +
                "booking"
        viewModel.best(params)

        // 隐藏 nearby_highest_score
        layoutNearbyHighestScore.gone()

        // page 1 and page_size 5 are added to the same map after best is called, and history is
        // then requested with it.
        params["page"] = "1"
        params["page_size"] = "5"
        viewModel.searchHistory(params)

        // The loading view is stopped here at once, and the best/history observers stop it again.
        // search(false) then requests addresses and page 1 of doctors with the current keyword,
        // switching currentRequestType to 2.
        loadingView.setStatus(LoadingView.STOP_LOADING)
        search(false)
    }

    /**
     * 搜索
     * @param isLoadMore 是否加载更多
     */
    private fun search(isLoadMore: Boolean) {
        // A replacing search resets page to 1 and asks for addresses and doctors; load-more asks
        // only for the next doctor page. Both send the keyword as filter[key_word], even when the
        // text is empty.
        currentRequestType = 2
        this.isLoadMore = isLoadMore
        val keyWord = etSearch.text.toString()
        val params = NetworkCenter.getConstantParams()
        params[filterKey("key_word")] = keyWord

        if (isLoadMore) {
            searchDoctors(params)
        } else {
            page = 1
            searchAddress(params)
            searchDoctors(params)
        }
    }

    /**
     * 搜索医生
     */
    private fun searchDoctors(params: Map<String, Any>) {
        // Copies the parameters into a new map so the doctor-only keys never reach the address
        // request, which starts from the same base map.
        val paramsDoctor = LinkedHashMap<String, Any>()
        paramsDoctor.putAll(params)
        paramsDoctor["fields"] = "doctor_id," +
                "avatar," +
                "cn_name," +
                "en_name," +
                "gender," +
                "subject," +
                "medical_class," +
                "address," +
                "address_desc," +
                "latitude," +
                "longitude," +
                "score," +
                "queue," +
                "is_favorite," +
                "is_video_consulting," +
                "is_health_system," +
                "is_colorectal_cancer," +
                "is_coupon," +
                "queue_data," +
                "booking"
        // The value 200 must match the 200 that the searchDoctorsData observer compares against to
        // detect the last page.
        paramsDoctor["page_size"] = "200"
        paramsDoctor["page"] = page.toString()
        LocationCenter.longitude?.let { paramsDoctor["longitude"] = it.toString() }
        LocationCenter.latitude?.let { paramsDoctor["latitude"] = it.toString() }
        viewModel.searchDoctors(paramsDoctor)
    }

    /**
     * 搜索地址
     */
    private fun searchAddress(params: Map<String, Any>) {
        // Own copy, asking only for address fields.
        val paramsAddress = LinkedHashMap<String, Any>()
        paramsAddress.putAll(params)
        paramsAddress["fields"] = "address_id,doctor_id,address,latitude,longitude"
        viewModel.searchAddress(paramsAddress)
    }

    /**
     * Wraps a key as filter[...]; for example, "key_word" becomes "filter[key_word]".
     */
    private fun filterKey(key: String) = "filter[$key]"

    /**
     * Null or empty hides the title and the row. One or two doctors fill that many slots and hide
     * the rest. Three or more fill all three slots from the first three entries and ignore the
     * others.
     */
    private fun setNearByHighestScore(doctors: List<DoctorListItemEntity>?) {
        if (doctors.isNullOrEmpty()) {
            tvTitleNearbyHighestScore.gone()
            llNearbyHighestScore.gone()
            return
        }

        tvTitleNearbyHighestScore.visible()
        llNearbyHighestScore.visible()

        when (doctors.size) {
            1 -> {
                clDoctor1.visible()
                setDoctor1(doctors[0])
                clDoctor2.gone()
                clDoctor3.gone()
            }
            2 -> {
                clDoctor1.visible()
                setDoctor1(doctors[0])
                clDoctor2.visible()
                setDoctor2(doctors[1])
                clDoctor3.gone()
            }
            else -> {
                clDoctor1.visible()
                setDoctor1(doctors[0])
                clDoctor2.visible()
                setDoctor2(doctors[1])
                clDoctor3.visible()
                setDoctor3(doctors[2])
            }
        }
    }

    /**
     * Fills slot 1. A click opens the doctor's details only when the doctor has an id; slots 2 and
     * 3 repeat this for their own views.
     */
    private fun setDoctor1(doctor: DoctorListItemEntity) {

        loadAvatar(ivAvatar1, doctor.avatar)
        tvName1.text = doctor.cnName
        tvDoctorType1.text = getDoctorTypeText(doctor.medicalClass)
        tvDepartment1.text = doctor.subject
        tvScore1.text = doctor.score

        doctor.doctorId?.let { doctorId ->
            clDoctor1.onClick { openDoctorDetailUi(doctorId) }
        }
    }

    private fun setDoctor2(doctor: DoctorListItemEntity) {
        loadAvatar(ivAvatar2, doctor.avatar)
        tvName2.text = doctor.cnName
        tvDoctorType2.text = getDoctorTypeText(doctor.medicalClass)
        tvDepartment2.text = doctor.subject
        tvScore2.text = doctor.score

        doctor.doctorId?.let { doctorId ->
            clDoctor2.onClick { openDoctorDetailUi(doctorId) }
        }
    }

    private fun setDoctor3(doctor: DoctorListItemEntity) {
        loadAvatar(ivAvatar3, doctor.avatar)
        tvName3.text = doctor.cnName
        tvDoctorType3.text = getDoctorTypeText(doctor.medicalClass)
        tvDepartment3.text = doctor.subject
        tvScore3.text = doctor.score

        doctor.doctorId?.let { doctorId ->
            clDoctor3.onClick { openDoctorDetailUi(doctorId) }
        }
    }

    /**
     * Opens DoctorDetailActivity with the id under "id". Unlike list-row taps, this screen stays
     * open.
     */
    private fun openDoctorDetailUi(doctorId: String) {
        startActivity(Intent(this, DoctorDetailActivity::class.java).apply {
            putExtra("id", doctorId)
        })
    }

    /**
     * medicalClass "1" gives the traditional Chinese medicine label; any other value, null
     * included, gives the Western medicine label.
     */
    private fun getDoctorTypeText(doctorType: String?): String {
        return if (doctorType == "1") "中醫" else "西醫"
    }

    private fun loadAvatar(imageView: ImageView, url: String?) {
        // Circle-cropped avatar with ic_avatar as both placeholder and error image, so a missing
        // or failing url still shows the default avatar.
        Glide.with(this)
            .load(url)
            .circleCrop()
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(imageView)
    }

    /**
     * 根据flags设置place选项
     */
    private fun setPlacePopupWindowSelectedByMapFlags() {
        // Applies each type-1 flag with its group id and id, in list order; flags of other types
        // are skipped.
        if (mapFlags.isNullOrEmpty()) return
        mapFlags!!.forEach { entity ->
            if (entity.type == 1) {
                placePopupWindow.setSelectedById(entity.groupId, entity.id)
            }
        }
    }

    /**
     * 根据flags设置subject选项
     */
    private fun setSubjectPopupWindowSelectedByMapFlags() {
        if (mapFlags.isNullOrEmpty()) return
        mapFlags!!.forEach { entity ->
            if (entity.type == 2) {
                // A type-2 flag without a group id is a top-level subject. One with a group id
                // selects the parent by that id in the popup and the child by its own id in the
                // dialog, matching how postSubjectEvent passes the parent id.
                if (entity.groupId.isNullOrEmpty()) {
                    subjectPopupWindow.setSelectedById(entity.id)
                } else {
                    subjectPopupWindow.setSelectedById(entity.groupId)
                    subjectDialog.setSelectPosition(entity.id)
                }
            }
        }
    }

    /**
     * 根据flags设置time选项
     */
    private fun setTimePopupWindowSelectedByMapFlags() {
        if (mapFlags.isNullOrEmpty()) return
        mapFlags!!.forEach { entity ->
            if (entity.type == 3) {
                // Time and other flags also pass their stored value back to the popup.
                timePopupWindow.setSelectedById(entity.id, entity.value)
            }
        }
    }

    /**
     * 根据flags设置others选项
     */
    private fun setOthersPopupWindowSelectedByMapFlags() {
        if (mapFlags.isNullOrEmpty()) return
        mapFlags!!.forEach { entity ->
            if (entity.type == 4) {
                otherPopupWindow.setSelectedById(entity.id, entity.value, true)
            }
        }
    }

    companion object {
        /**
         * Same values as the literals stored in currentRequestType.
         */
        const val REQUEST_TYPE_BEST_HISTORY = 1

        const val REQUEST_TYPE_SEARCH = 2

        /**
         * Indices held in currentPopupWindowIndex and matched by the show and dismiss switches; -1
         * names no popup.
         */
        const val POPUP_WINDOW_INDEX_PLACE = 0
        const val POPUP_WINDOW_INDEX_SUBJECT = 1
        const val POPUP_WINDOW_INDEX_TIME = 2
        const val POPUP_WINDOW_INDEX_OTHERS = 3
    }

    /**
     * 缓存搜索到的医生信息
     */
    private fun cacheDoctors(doctors: List<DoctorListItemEntity>?) {
        // Only a non-empty list is saved, as a mutable copy. If getInstance() returns null,
        // nothing is cached.
        if (!doctors.isNullOrEmpty()) {
            DoctorSearchCache.getInstance()?.saveDoctors(doctors.toMutableList())
        }
    }
}
