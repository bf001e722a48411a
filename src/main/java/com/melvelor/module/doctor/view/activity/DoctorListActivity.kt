/*
 * Shows a paged, filterable list of doctors. Filters are chips in flagAdapter, typed 1 place, 2
 * subject, 3 time and 4 other; the four popups and the subject dialog add or clear chips of their
 * own type. onRefresh and onLoadMore set page and isLoadMore, then searchDoctors builds the
 * request from the search text, favorite mode, LocationCenter coordinates and FilterParams.convert
 * of the selected chips. The view model's LiveData delivers results to doctorSearchSuccessResult,
 * setLoadMoreDataResult and doctorSearchErrorResult, which use isLoadMore to choose between
 * appending, replacing and ending paging. The chip list is also saved to SearchInfoConstant, so
 * initFilterData can restore it on a later launch.
 */
package com.melvelor.module.doctor.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.actionBarHeight
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.center.DoctorSearchCache
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.constant.SearchInfoConstant
import com.melvelor.module.doctor.view.adapter.DoctorFilterFlagAdapter
import com.melvelor.module.doctor.view.adapter.DoctorListAdapter
import com.melvelor.module.doctor.vm.DoctorListViewModel
import com.melvelor.module.doctor.vm.provideDoctorListViewModelFactory
import com.melvelor.module.doctor.vm.entity.DoctorFilterFlagEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.hasLatLng
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.entity.filter.TimeEntity
import com.melvelor.module.eventbus.CollectionEvent
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.filter.otherNames
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.FilterBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.DoctorSubjectDialog
import com.melvelor.module.widget.popupwindow.OtherPopupWindow
import com.melvelor.module.widget.popupwindow.PlacePopupWindow
import com.melvelor.module.widget.popupwindow.SubjectPopupWindow
import com.melvelor.module.widget.popupwindow.TimePopupWindow
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yalantis.ucrop.util.ScreenUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoctorListActivity : BaseVmActivity(), OnRefreshLoadMoreListener {
    /**
     * viewModels resolves the view model lazily on first access, using the factory from
     * provideDoctorListViewModelFactory.
     */
    private val viewModel: DoctorListViewModel by viewModels { provideDoctorListViewModelFactory() }

    /**
     * When true, searchDoctors adds filter[is_favorite]=1. It is toggled by ibCollection and
     * seeded in initData from the is_like extra or SearchInfoConstant.isFavorite.
     */
    private var isLike = false
    /**
     * Subject chosen in the popup, the dialog or the intent. setFilterSubject and
     * setShowPopupWindowStatus use its id to re-select it in the subject popup.
     */
    private var parentSubjectEntity: SubjectEntity? = null
    /**
     * Child subject picked in subjectDialog. It is cleared whenever a parent is picked directly or
     * the subject filter is confirmed.
     */
    private var childSubjectEntity: SubjectEntity? = null
    /**
     * Parent whose children the dialog is showing. It becomes parentSubjectEntity only when the
     * dialog is confirmed.
     */
    private var mParentSubjectEntity: SubjectEntity? = null

    // Views
    private lateinit var btnBack: ImageButton
    private lateinit var ibMap: ImageButton
    private lateinit var ibCollection: ImageButton
    private lateinit var tvSearch: EditText
    private lateinit var filterLayout: FilterBar
    private lateinit var line: View
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var flagRecyclerView: RecyclerView
    private lateinit var doctorRecyclerView: RecyclerView
    private lateinit var loadingView: LoadingView

    // Flags
    private var isOpen = false
    /**
     * isOpen, isQueue and isVideo mirror the three toggle chips. On every toggle all three are
     * passed together to timePopupWindow.setStateLable.
     */
    private var isQueue = false
    private var isVideo = false

    // Popup Windows
    private lateinit var placePopupWindow: PlacePopupWindow
    private lateinit var subjectPopupWindow: SubjectPopupWindow
    private lateinit var otherPopupWindow: OtherPopupWindow
    private lateinit var timePopupWindow: TimePopupWindow

    // Dialog
    private lateinit var subjectDialog: DoctorSubjectDialog

    // Adapters
    private lateinit var flagAdapter: DoctorFilterFlagAdapter
    private lateinit var doctorListAdapter: DoctorListAdapter

    // Variables
    private var page = 1
    /**
     * onRefresh and onLoadMore set page and isLoadMore before each search. The result handlers
     * read isLoadMore to decide between append and replace, and a failed load-more steps page back
     * by one.
     */
    private var isLoadMore = false

    // Location
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var canAppointmentTv: TextView
    private lateinit var canVideoTv: TextView
    private lateinit var canLineUpTv: TextView

    override fun getLayoutId(): Int = R.layout.activity_doctor_list
    override fun isRegisterEventBus(): Boolean = true

    /**
     * requireViewById throws if topView is missing from the layout, instead of returning null.
     */
    override fun getStatusBarView(): View? {
        return requireViewById<View>(R.id.topView)
    }

    override fun initViews() {
        // Initialize Views
        btnBack = findViewById(R.id.btnBack)
        ibMap = findViewById(R.id.ibMap)
        ibCollection = findViewById(R.id.ibCollection)
        tvSearch = findViewById(R.id.tvSearch)
        // A search started from SearchDoctorActivity hands its keyword over in SearchInfoConstant.
        if (!intent.getBooleanExtra("is_need_clean", false)) tvSearch.setText(SearchInfoConstant.keyWord)
        filterLayout = findViewById(R.id.filterLayout)
        line = findViewById(R.id.line)
        canAppointmentTv = findViewById(R.id.canAppointmentTv)
        canVideoTv = findViewById(R.id.canVideoTv)
        canLineUpTv = findViewById(R.id.canLineUpTv)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        flagRecyclerView = findViewById(R.id.flagRecyclerView)
        doctorRecyclerView = findViewById(R.id.doctorRecyclerView)
        loadingView = findViewById(R.id.loadingView)

        // Initialize location
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Permission is requested only when neither fine nor coarse location is granted. The
        // request asks for fine location alone, with request code 1.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                1
            ) // Request permission if not granted
        } else {
            val lastLocation = fusedLocationClient.lastLocation
            lastLocation.addOnSuccessListener { }
        }

        filterLayout.setPlaceVisibility(View.GONE)

        flagRecyclerView.isNestedScrollingEnabled = false
        // FlexboxLayoutManager wraps the filter chips onto as many rows as they need.
        flagRecyclerView.setLayoutManager(FlexboxLayoutManager(this))
        flagAdapter = DoctorFilterFlagAdapter(R.layout.item_doctor_search_flag)
        flagRecyclerView.setAdapter(flagAdapter)
        doctorRecyclerView.isNestedScrollingEnabled = false
        doctorRecyclerView.setLayoutManager(LinearLayoutManager(this))
        doctorListAdapter = DoctorListAdapter(R.layout.item_list_doctor)
        doctorRecyclerView.setAdapter(doctorListAdapter)

        // The popups are created here because the toggle handlers and the filter callbacks read
        // them through lateinit fields, which throw if read before assignment.
        initPopupWindow()

        // Initialize DoctorSubjectDialog
        subjectDialog = DoctorSubjectDialog(this)
            .builder()
            .setCanceledOnTouchOutside(false)
            .showConfirm(true)

        setNewFlat()
    }

    /**
     * Wires the three toggle chips. Each click flips its own flag, restyles that chip and pushes
     * all three flags to the time popup. These clicks do not refresh the doctor list.
     */
    private fun setNewFlat() {
        canAppointmentTv.setOnClickListener {
            isOpen = !isOpen
            setBgAndTextColor(isOpen, canAppointmentTv)
            timePopupWindow.setStateLable(isOpen, isQueue, isVideo)
        }

        canVideoTv.setOnClickListener {
            isVideo = !isVideo
            setBgAndTextColor(isVideo, canVideoTv)
            timePopupWindow.setStateLable(isOpen, isQueue, isVideo)
        }

        canLineUpTv.setOnClickListener {
            isQueue = !isQueue
            setBgAndTextColor(isQueue, canLineUpTv)
            timePopupWindow.setStateLable(isOpen, isQueue, isVideo)
        }
    }

    /**
     * A selected chip gets white text on the green background. An unselected chip gets the default
     * text color on the gray_f3 background.
     */
    private fun setBgAndTextColor(isSelect: Boolean, button: TextView) {

        if (isSelect) {
            button.setTextColor(ContextCompat.getColor(this,com.melvelor.module.R.color.white))
            button.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green)
        }else {
            button.setTextColor(ContextCompat.getColor(this,com.melvelor.module.R.color.default_text_color))
            button.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_gray_f3)
        }
    }


    private fun initPopupWindow() {
        placePopupWindow = PlacePopupWindow(this)
        subjectPopupWindow = SubjectPopupWindow(this)
        otherPopupWindow = OtherPopupWindow(this)
        timePopupWindow = TimePopupWindow(this)
    }

    /**
     * Also called from the login and collection event handlers, so it can run several times. Each
     * run reloads the filter sources and restarts the list at page 1.
     */
    override fun initData() {
        // Clearing SearchInfoConstant first means a clean launch cannot restore saved chips or a
        // saved favorite flag.
        if (intent.getBooleanExtra("is_need_clean", false)) {
            SearchInfoConstant.clear()
        }

        // Place, subject and other options are requested on every run; their results arrive
        // through the observers set up in addObserve.
        filterPlace()
        viewModel.filterSubject()
        viewModel.filterOther()
        // Without a clinic_id extra, the chips are rebuilt from the intent or SearchInfoConstant.
        // With one, the current chips are kept as they are.
        if (getIntent().getStringExtra("clinic_id") == null) {
            initFilterData()
        }

        isLike = getIntent().getBooleanExtra("is_like", false)
        // A true is_like extra wins. Otherwise a non-empty SearchInfoConstant.isFavorite decides,
        // and only "1" counts: extra false with isFavorite "1" gives true, while isFavorite "0"
        // gives false.
        if (!isLike && SearchInfoConstant.isFavorite.isNotEmpty()) {
            isLike = SearchInfoConstant.isFavorite == "1"
        }
        ibCollection.setImageResource(
            if (isLike) com.melvelor.module.R.drawable.ic_collection_fill_white else com.melvelor.module.R.drawable.ic_collection
        )
        // The loading view stays up until a result handler stops it or switches it to NO_DATA.
        loadingView.loading()

        // Runs the same page-1 path that pull-to-refresh uses.
        onRefresh(smartRefreshLayout)
    }

    override fun initEvents() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)

        btnBack.onClick {
            finish()
        }

        // Returns isFinish to the caller, posts 2 on the SELECT_KEY LiveEventBus channel, then
        // closes this screen.
        ibMap.onClick {
            val resultIntent = android.content.Intent()
            resultIntent.putExtra("isFinish", true)
            setResult(RESULT_OK, resultIntent)
            LiveEventBus.get().with("SELECT_KEY").post(2)
            finish()
        }

        tvSearch.setOnClickListener { }

        // Every edit, down to each typed or deleted character, starts a fresh page-1 search.
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                onRefresh(smartRefreshLayout)
            }
        })

        // Tapping a chip flips its selection and lets the adapter restyle it. The list is then
        // refreshed, and the popups are synced so their selections match the chips.
        flagAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.data[position] as DoctorFilterFlagEntity
            entity.isSelected = !entity.isSelected
            flagAdapter.changeStatus(entity)
            onRefresh(smartRefreshLayout)

            setShowPopupWindowStatus()
        }

        doctorListAdapter.addChildClickViewIds(R.id.ivbCollection)
        doctorListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!LoginCenter.isLogin) {
                DefaultUriRequest(this, "/no_account_activity")
                    .start()
                return@setOnItemChildClickListener
            }

            when (view.id) {
                R.id.ivbCollection -> {
                    val data = (adapter.getItem(position) as DoctorListItemEntity)
                    // A doctor whose isFavorite is "1" is sent type "2", which cancels it. Any
                    // other value, including null, sends "1", which adds it.
                    val type: String = if (data.isFavorite == "1") {
                        "2"
                    } else {
                        "1"
                    }
                    like(data.doctorId, position, type)
                }
            }
        }

        // Opens DoctorDetailActivity with the doctor id under the "id" key; a null id is still put
        // into the bundle.
        doctorListAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as DoctorListItemEntity
            val id = entity.doctorId
            val bundle = Bundle()
            bundle.putString("id", id)
            val intent = Intent(this, DoctorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // 切换地图模式
        ibMap.onClick {
            val resultIntent = android.content.Intent()
            resultIntent.putExtra("isFinish", "true")
            setResult(RESULT_OK, resultIntent)
            LiveEventBus.get().with("SELECT_KEY").post(2)
            finish()
        }

        // 设置收藏状态变更
        ibCollection.onClick {
            // Favorites-only mode needs a login. Toggling it flips the icon and reloads with or
            // without filter[is_favorite].
            if (LoginCenter.isLogin) {
                isLike = !isLike
                setCollectionStatus(isLike)
                onRefresh(smartRefreshLayout)
            } else {
                DefaultUriRequest(this, "/no_account_activity")
                    .start()
            }
        }

        // Offset given to every popup's showPopupWindow: status bar height plus action bar height
        // plus 106dp in pixels, plus one. Example: a 72px status bar, a 168px action bar and 106dp
        // at density 3 (318px) give 559.
        val height =
            (ImmersionBar.getStatusBarHeight(this) + actionBarHeight + ScreenUtils.dip2px(
                this,
                106f
            ) + 1)

        // The four lambdas handle place, subject, time and other clicks, in that order. Each one
        // syncs the popup selections to the chips and hides the keyboard. After 100 ms it
        // dismisses the other three popups and shows its own.
        filterLayout.setOnFilterBarClickListener(

            // 地点过滤点击
            {
                setShowPopupWindowStatus()
                hideKeyBoard()
                line.postDelayed({
                    subjectPopupWindow.dismissWithAnim()
                    timePopupWindow.dismissWithAnim()
                    otherPopupWindow.dismissWithAnim()
                    // The place popup opens only on API 30 and above. On older versions this click
                    // just dismisses the other popups.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        placePopupWindow.showPopupWindow(line, height)
                    }
                }, 100)
            },

            // 科室过滤点击
            {
                setShowPopupWindowStatus()
                hideKeyBoard()
                line.postDelayed({
                    placePopupWindow.dismissWithAnim()
                    timePopupWindow.dismissWithAnim()
                    otherPopupWindow.dismissWithAnim()
                    subjectPopupWindow.showPopupWindow(line, height)
                }, 100)
            },

            // 时间过滤点击
            {
                setShowPopupWindowStatus()
                hideKeyBoard()
                line.postDelayed({
                    placePopupWindow.dismissWithAnim()
                    subjectPopupWindow.dismissWithAnim()
                    otherPopupWindow.dismissWithAnim()
                    timePopupWindow.showPopupWindow(line, height)
                }, 100)
            },

            // 其他过滤点击
            {
                setShowPopupWindowStatus()
                hideKeyBoard()
                line.postDelayed({
                    placePopupWindow.dismissWithAnim()
                    subjectPopupWindow.dismissWithAnim()
                    timePopupWindow.dismissWithAnim()
                    // This uses the same API 30 gate as the place popup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        otherPopupWindow.showPopupWindow(line, height)
                    }
                }, 100)
            }
        )


        // 地址过滤一级地点结果监听
        placePopupWindow.onItemClick(

            // selected
            { data, _ ->
                if (data == null) return@onItemClick

                // Place chips are type 1 and keep the parent area id in areaId;
                // setShowPopupWindowStatus hands it back to the popup.
                val entity = DoctorFilterFlagEntity(
                    1,
                    name = data.name,
                    id = data.id,
                    isSelected = true,
                    areaId = data.pId
                )
                // A true result from addItem triggers a refresh. A false result skips the network
                // call.
                if (flagAdapter.addItem(entity)) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // confirm
            {
                // Confirm clears every type-1 chip, and refreshes only when clearItemsByType
                // returns true.
                if (flagAdapter.clearItemsByType(1)) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // dismiss
            {
                filterLayout.setPlaceTextColorUnSelect()
            },

            // load anew data
            {
                filterPlace()
            },

            // load second data
            { selectedAreaId ->
                if (selectedAreaId == null) return@onItemClick
                // Second-level places for the chosen area are requested with filter[district_id];
                // a null area id is ignored.
                filterPlaceSecond(selectedAreaId)
            }
        )


        // 科室过滤结果监听
        subjectPopupWindow.onClickListener(
            // selected
            {
                // Picking a parent directly drops any earlier child choice, so the chip and the
                // fields refer to the parent alone.
                childSubjectEntity = null
                parentSubjectEntity = it
                val entity = DoctorFilterFlagEntity(2, it.name, it.id, isSelected = true)
                if (flagAdapter.addItem(entity)) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // confirm
            {
                // Confirm clears both subject fields along with all type-2 chips.
                parentSubjectEntity = null
                childSubjectEntity = null
                if (flagAdapter.clearItemsByType(2)) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // dismiss
            {
                filterLayout.setSubjectTextColorUnSelect()
            },

            // load
            {
                viewModel.filterSubject()
            },

            // 显示子科室
            { subject ->
                mParentSubjectEntity = subject
                // The parent is remembered even when it has no children. The dialog opens only for
                // a non-empty children list, with the current child preselected.
                if (subject.children.isNullOrEmpty()) {
                    return@onClickListener
                }

                subjectDialog.setNewData(subject.children!!)
                subjectDialog.setSelectPosition(childSubjectEntity)
                subjectDialog.show()
            }
        )

        // On confirm, the popup closes and the parent remembered when the dialog opened becomes
        // the selected parent. A child named like the all_subject string yields a chip for the
        // parent, and any other child gets its own chip. A null child updates the fields but adds
        // no chip.
        subjectDialog.setConfirmClick {
            subjectPopupWindow.dismissWithAnim()
            childSubjectEntity = it
            parentSubjectEntity = mParentSubjectEntity
            if (it != null) {
                val entity =
                    if (it.name == this.getString(com.melvelor.module.R.string.all_subject)) DoctorFilterFlagEntity(
                        2,
                        parentSubjectEntity?.name,
                        parentSubjectEntity?.id,
                        isSelected = true
                    ) else DoctorFilterFlagEntity(2, it.name, it.id, isSelected = true)
                if (flagAdapter.addItem(entity)) {
                    onRefresh(smartRefreshLayout)
                }
            }
        }

        // Tapping a dialog item only moves the dialog's highlight. Nothing is applied until
        // confirm.
        subjectDialog.itemListener = { subjectDialog.setSelectPosition(it) }
        // 时间筛选
        timePopupWindow.onClickListener(
            // selected
            {
                // Selected TimeEntity items become type-3 chips through List.convert. A true
                // result from addAllItems triggers a refresh.
                val entities = it.convert()
                if (flagAdapter.addAllItems(3, entities.toMutableList())) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // confirm
            {
                if (flagAdapter.clearItemsByType(3)) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // dismiss
            {
                filterLayout.setTimeTextColorUnSelect()
            }
        )

        // 其他筛选
        otherPopupWindow.onClickListener(
            // selected
            {
                // Other selections become type-4 chips, each keeping the selected flag of its
                // OtherEntity.
                val entities = it.convert()
                if (flagAdapter.addAllItems(4, entities.toMutableList())) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // confirm
            {
                if (flagAdapter.clearItemsByType(4)) {
                    onRefresh(smartRefreshLayout)
                }
            },

            // dismiss
            {
                filterLayout.setOtherTextColorUnSelect()
            }
        )

        // 重新加载
        loadingView.onReLoadingViewListener {
            onRefresh(smartRefreshLayout)
        }

    }

    /**
     * The filled white icon marks favorites-only mode and the outline icon marks the full list,
     * the same choice initData makes.
     */
    private fun setCollectionStatus(isLike: Boolean) {
        if (isLike) {
            ibCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection_fill_white)
        } else {
            ibCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection)
        }
    }

    /**
     * Every LiveData is observed with this activity as owner. Callbacks run only while it is at
     * least started and are removed when it is destroyed.
     */
    override fun addObserve() {
        viewModel.filterPlaceData.observe(this, Observer { placeBeans: List<PlaceEntity>? ->
            placePopupWindow.setAreaList(placeBeans)
        })
        viewModel.onFilterPlaceError.observe(this, Observer { errorInfo: ErrorInfo? ->
            placePopupWindow.error(getErrMsg(errorInfo))
        })

        viewModel.filterPlaceSecondData.observe(
            this,
            Observer { secondPlaceBeans: List<PlaceEntity>? ->
                placePopupWindow.setSecondAreaList(
                    secondPlaceBeans
                )
            })
        // Errors from second-level place loading are observed but change nothing on screen.
        viewModel.onFilterPlaceSecondError.observe(this, Observer { })

        viewModel.filterSubjectData.observe(this, Observer { filterSubject: List<SubjectEntity>? ->
            setFilterSubject(filterSubject)
        })
        viewModel.onFilterSubjectError.observe(this, Observer { errorInfo: ErrorInfo? ->
            subjectPopupWindow.error(getErrMsg(errorInfo))
        })

        // The list is force-unwrapped, so a null emission throws here.
        viewModel.filterOtherData.observe(this, Observer { otherEntities: List<OtherEntity>? ->
            otherPopupWindow.setOtherList(otherEntities!!)
        })
        viewModel.onFilterOtherError.observe(this, Observer { apiException: ApiException ->
            otherPopupWindow.error(
                getErrMsg(
                    apiException.errorInfo
                )
            )
        })

        // Results arrive on two channels: doctorListData carries the items and loadData the paging
        // meta. Both handlers finish the refresh or load-more animation chosen by isLoadMore.
        viewModel.doctorListData.observe(
            this,
            Observer { doctorListItemEntities: List<DoctorListItemEntity>? ->
                doctorSearchSuccessResult(
                    doctorListItemEntities
                )
            })
        viewModel.loadData.observe(this, Observer { metaEntity: MetaEntity? ->
            setLoadMoreDataResult(
                metaEntity
            )
        })
        viewModel.doctorListError.observe(this, Observer { apiException: ApiException ->
            doctorSearchErrorResult(
                apiException
            )
        })

        // position is the adapter index given to viewModel.like, so that row is marked "1" and
        // redrawn.
        viewModel.likeData.observe(this, Observer { position: Int? ->
            ToastUtils.show(com.melvelor.module.R.string.collection_success)
            val entities = doctorListAdapter.data
            entities[position!!].isFavorite = "1"
            doctorListAdapter.notifyItemChanged(position)
        })
        // An error with a resource id goes through toastErrorInfo. Otherwise errMsg is shown,
        // falling back to collection_fail.
        viewModel.onLikeError.observe(this, Observer { apiException: ApiException ->
            if (apiException.errorInfo.errResId != null) toastErrorInfo(
                apiException.errorInfo
            ) else ToastUtils.show(
                apiException.errorInfo.errMsg ?: getString(com.melvelor.module.R.string.collection_fail)
            )
        })

        // Cancel success marks the row "2", which the child-click handler treats as not favorite.
        viewModel.cancelLikeData.observe(this, Observer { position: Int? ->
            ToastUtils.show(com.melvelor.module.R.string.collection_cancel_success)
            val entities = doctorListAdapter.data
            entities[position!!].isFavorite = "2"
            doctorListAdapter.notifyItemChanged(position)
        })
        viewModel.onCancelLikeError.observe(this, Observer { apiException: ApiException ->
            if (apiException.errorInfo.errResId != null) {
                ToastUtils.show(apiException.errorInfo.errResId!!)
            } else {
                ToastUtils.show(
                    apiException.errorInfo.errMsg ?: getString(com.melvelor.module.R.string.collection_cancel_fail)
                )

            }
        })
    }

    private fun doctorSearchSuccessResult(doctorList: List<DoctorListItemEntity>?) {
        Logger.e("搜索医生结果 doctorSearchSuccessResult = $doctorList")
        // An empty or null page on load-more just stops further paging. An empty first page hides
        // the list and puts the loading view into NO_DATA instead.
        if (doctorList.isNullOrEmpty()) {
            if (isLoadMore) {
                smartRefreshLayout.finishLoadMore()
                smartRefreshLayout.setEnableLoadMore(false)
            } else {
                smartRefreshLayout.finishRefresh()
                doctorRecyclerView.visibility = View.GONE
                loadingView.setStatus(LoadingView.NO_DATA)
            }
            return
        }

        loadingView.stopLoading()
        doctorRecyclerView.visibility = View.VISIBLE

        // A non-empty load-more page is appended. A non-empty refresh replaces the whole list and
        // caches the doctors that have coordinates.
        if (isLoadMore) {
            doctorListAdapter.addData(doctorList)
        } else {
            doctorListAdapter.setList(doctorList)
            // 保存到缓存
            cacheDoctors(doctorList)
        }

    }

    /**
     * On failure the list is hidden and paging is turned off. A failed load-more steps page back,
     * so the next try asks for the same page: page 3 failing returns page to 2, and the next
     * onLoadMore makes it 3 again.
     */
    private fun doctorSearchErrorResult(apiException: ApiException) {
        doctorRecyclerView.visibility = View.GONE
        if (isLoadMore) {
            page--
            smartRefreshLayout.finishLoadMore()
        } else {
            smartRefreshLayout.finishRefresh()
        }
        smartRefreshLayout.setEnableLoadMore(false)

        loadingView.setErrorMessage(getErrMsg(apiException.errorInfo))
    }

    /**
     * Ends the animation that matches isLoadMore, then uses the meta. A null meta or a totalCount
     * of 0 shows NO_DATA. Otherwise load-more stays on while page < pageCount: page 2 of 3 keeps
     * it enabled, page 3 of 3 turns it off.
     */
    private fun setLoadMoreDataResult(metaEntity: MetaEntity?) {
        if (isLoadMore) smartRefreshLayout.finishLoadMore() else smartRefreshLayout.finishRefresh()
        if (metaEntity == null) {
            smartRefreshLayout.setEnableLoadMore(false)
            doctorRecyclerView.visibility = View.GONE
            loadingView.setStatus(LoadingView.NO_DATA)
            return
        } else {
            if (metaEntity.totalCount == 0) {
                smartRefreshLayout.setEnableLoadMore(false)
                doctorRecyclerView.visibility = View.GONE
                loadingView.setStatus(LoadingView.NO_DATA)
            } else {
                loadingView.stopLoading()
                smartRefreshLayout.setEnableLoadMore(page < metaEntity.pageCount)
            }
        }
    }

    /**
     * An intent subject takes priority. The default type-4 chips are built, then one subject chip
     * is added: for the child when it exists and is not the all_subject entry, otherwise for the
     * parent. Without an intent subject, a saved SearchInfoConstant chip list is restored, and if
     * none is saved only the defaults are built.
     */
    private fun initFilterData() {
        parentSubjectEntity =
            intent.getSerializableExtra("subject_entity") as SubjectEntity?
        childSubjectEntity =
            intent.getSerializableExtra("subject_entity_children") as SubjectEntity?
        if (parentSubjectEntity != null) {
            setReadyData()
            if (childSubjectEntity != null && childSubjectEntity?.name != this.getString(com.melvelor.module.R.string.all_subject)) {
                flagAdapter.addItem(
                    DoctorFilterFlagEntity(
                        2,
                        childSubjectEntity?.name,
                        childSubjectEntity?.id,
                        isSelected = true
                    )
                )
            } else {
                flagAdapter.addItem(
                    DoctorFilterFlagEntity(
                        2,
                        parentSubjectEntity?.name,
                        parentSubjectEntity?.id,
                        isSelected = true
                    )
                )
            }
        } else {
            if (SearchInfoConstant.selectedItems.isNullOrEmpty()) {
                setReadyData()
            } else {
                val selectedItems = SearchInfoConstant.selectedItems
                if (selectedItems != null) {
                    flagAdapter.setNewInstance(selectedItems.toMutableList())
                }
            }

        }
    }

    private fun setFilterSubject(filterSubject: List<SubjectEntity>?) {
        if (filterSubject.isNullOrEmpty()){
            return
        }
        subjectPopupWindow.setSubjectList(filterSubject)
        // Re-selects the parent subject in the newly loaded list, using "-1" when its id is null. A
        // null or empty list is ignored.
        parentSubjectEntity?.let { subjectPopupWindow.setSelectedById(it.id ?: "-1") }
    }

    /**
     * Builds seven unselected type-4 chips whose ids and values are the ones FilterParams.convert
     * reads. Expects otherNames to return at least three names.
     */
    private fun setReadyData() {
        val list: MutableList<DoctorFilterFlagEntity> = ArrayList()
        list.apply {
            add(
                DoctorFilterFlagEntity(
                    4,
                    getString(com.melvelor.module.R.string.doctor_chinese),
                    "medical_class",
                    "101",
                    false
                )
            )
            add(
                DoctorFilterFlagEntity(
                    4,
                    getString(com.melvelor.module.R.string.doctor_western),
                    "medical_class",
                    "102",
                    false
                )
            )
            add(
                DoctorFilterFlagEntity(
                    4,
                    getString(com.melvelor.module.R.string.gender_male),
                    "gender",
                    "1",
                    false
                )
            )
            add(
                DoctorFilterFlagEntity(
                    4,
                    getString(com.melvelor.module.R.string.gender_female),
                    "gender",
                    "2",
                    false
                )
            )
            add(
                DoctorFilterFlagEntity(
                    4,
                    otherNames[0],
                    "is_colorectal_cancer",
                    "1",
                    false
                )
            )
            add(
                DoctorFilterFlagEntity(
                    4,
                    otherNames[1],
                    "is_health_system",
                    "1",
                    false
                )
            )
            add(
                DoctorFilterFlagEntity(
                    4,
                    otherNames[2],
                    "is_coupon",
                    "1",
                    false
                )
            )
        }

        flagAdapter.setNewInstance(list)
    }

    /**
     * Pushes each chip's state to its popup so that reopened popups match the chips. Type 1 passes
     * areaId with the chip id, "-1" for a null id, or null when unselected. Type 2 ignores the
     * chip id: it selects parentSubjectEntity's id or clears, then re-highlights the child in the
     * dialog. Types 3 and 4 pass id, value and selection straight through.
     */
    private fun setShowPopupWindowStatus() {
        val entities = flagAdapter.data
        for (entity in entities) {
            when (entity.type) {
                1 -> if (entity.isSelected) {
                    placePopupWindow.setSelectedById(entity.areaId, entity.id ?: "-1")
                } else {
                    placePopupWindow.setSelectedById(entity.areaId, null)
                }

                2 -> {
                    if (parentSubjectEntity != null) {
                        if (entity.isSelected) {
                            subjectPopupWindow.setSelectedById(
                                parentSubjectEntity!!.id ?: "-1"
                            )
                        } else {
                            subjectPopupWindow.setSelectedById(null)
                        }
                    } else {
                        subjectPopupWindow.setSelectedById(null)
                    }
                    subjectDialog.setSelectPosition(childSubjectEntity)
                }

                3 -> timePopupWindow.setSelectedById(entity.id, entity.value, entity.isSelected)
                4 -> otherPopupWindow.setSelectedById(entity.id, entity.value, entity.isSelected)
            }
        }
    }


    /**
     * Flattened request filters built from the selected chips. searchDoctors sends only the string
     * fields that are non-null, each under a filter[...] key.
     */
    class FilterParams {
        var hasMedicalChinese: Boolean = false
        var hasMedicalWestern: Boolean = false
        var hasMale: Boolean = false
        var hasFemale: Boolean = false
        var districtId: String? = null
        var subjectId: String? = null
        var isOpening: String? = null
        var isQueue: String? = null
        var isVideo: String? = null
        var period: String? = null
        var medicalClass: String? = null
        var gender: String? = null
        var isCoupon: String? = null
        var isColorectalCancer: String? = null
        var isHealthSystem: String? = null

        companion object {
            /**
             * Returns null for a null or empty list. Chips are read in order, and a later chip of
             * the same kind overwrites an earlier value: gender chips "1" then "2" leave gender
             * "2" with hasMale and hasFemale both true. medical_class maps 101 to "1", 102 to "2"
             * and anything else to "0". Coupon, health-system and colorectal-cancer chips always
             * set "1", whatever their value.
             */
            fun convert(filterData: List<DoctorFilterFlagEntity>?): FilterParams? {
                if (filterData.isNullOrEmpty()) {
                    return null
                }

                val params: FilterParams = FilterParams()
                for (entity in filterData) {
                    if (entity.type == 1) {
                        params.districtId = entity.id
                    } else if (entity.type == 2) {
                        params.subjectId = entity.id
                    } else if (entity.type == 3) {
                        if (entity.id == "period") {
                            params.period = entity.value
                        }
                        if (entity.id == "is_opening") {
                            params.isOpening = entity.value
                        }
                        if (entity.id == "is_queue") {
                            params.isQueue = entity.value
                        }
                        if (entity.id == "is_video") {
                            params.isVideo = entity.value
                        }
                    } else if (entity.type == 4) {
                        if (entity.id == "medical_class") {
                            params.medicalClass = "0"
                            if (entity.value == "101") {
                                params.hasMedicalChinese = true
                                params.medicalClass = "1"
                            }
                            if (entity.value == "102") {
                                params.hasMedicalWestern = true
                                params.medicalClass = "2"
                            }
                        }
                        if (entity.id == "gender") {
                            if (entity.value == "1") {
                                params.hasMale = true
                            }
                            if (entity.value == "2") {
                                params.hasFemale = true
                            }
                            params.gender = entity.value
                        }
                        if (entity.id == "is_coupon") {
                            params.isCoupon = "1"
                        }
                        if (entity.id == "is_health_system") {
                            params.isHealthSystem = "1"
                        }
                        if (entity.id == "is_colorectal_cancer") {
                            params.isColorectalCancer = "1"
                        }
                    }
                }

                return params
            }
        }
    }

    /**
     * 缓存医生列表
     *
     * @param doctors 医生列表
     */
    private fun cacheDoctors(doctors: List<DoctorListItemEntity>?) {
        // Only doctors for which hasLatLng is true are saved. A page without any of them saves
        // nothing and leaves the previous cache as it was.
        if (doctors.isNullOrEmpty()) {
            return
        }

        val doctorList1 = doctors.filter { it.hasLatLng() }

        if (doctorList1.isEmpty()) {
            return
        }

        DoctorSearchCache.getInstance()?.saveDoctors(doctorList1.toMutableList())
    }


    // Filter place
    private fun filterPlace() {
        // Level-one places are requested with the constant params alone.
        val params = NetworkCenter.getConstantParams()
        viewModel.filterPlace(params)
    }

    private fun filterPlaceSecond(areaId: String) {
        val params = NetworkCenter.getConstantParams()
        params[filterKey("district_id")] = areaId
        viewModel.filterPlaceSecond(params)
    }

    /**
     * Builds one page request in this order: a fixed field list, the page number, page_size 200,
     * then optional clinic, favorite, keyword and coordinates, then the filter keys from the
     * selected chips.
     */
    private fun searchDoctors() {
        val name = tvSearch.text.toString()
        val params = NetworkCenter.getConstantParams()
        params.put("fields","doctor_id,avatar,cn_name,en_name,gender,subject,medical_class,address,address_desc,latitude,longitude,score,queue," +
                    "is_favorite,is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon,queue_data,booking")
        params.put("page", page.toString())
        params.put("page_size", "200")
        if (getIntent().getStringExtra("clinic_id") != null){
            params.put("filter[c_id]",getIntent().getStringExtra("clinic_id").toString())
        }
        if (isLike) {
            params[filterKey("is_favorite")] = "1"
        }
        // Whitespace-only search text sends no keyword.
        if (name.isNotEmpty() && name.isNotBlank()) {
            params[filterKey("key_word")] = name
        }

        // 获取定位坐标
        val latitude = LocationCenter.latitude
        if (latitude != null) {
            params["latitude"] = latitude.toString()
        }
        val longitude = LocationCenter.longitude
        if (longitude != null) {
            params["longitude"] = longitude.toString()
        }

        // Only selected chips become filter values, but the whole chip list, selected or not, is
        // saved to SearchInfoConstant for initFilterData to restore.
        val filterParams = FilterParams.convert(flagAdapter.getSelectedItems())
        SearchInfoConstant.selectedItems = flagAdapter.data
        Logger.e("SearchInfoConstant.selectedItems:" + SearchInfoConstant.selectedItems)
        if (filterParams != null) {
            if (filterParams.districtId != null) {
                params[filterKey("district_id")] = filterParams.districtId!!
            }
            if (filterParams.subjectId != null) {
                params[filterKey("subject_id")] = filterParams.subjectId!!
            }
            if (filterParams.isOpening != null) {
                params[filterKey("is_opening")] = filterParams.isOpening!!
            }
            if (filterParams.isQueue != null) {
                params[filterKey("is_queue")] = filterParams.isQueue!!
            }
            if (filterParams.isVideo != null) {
                // The video flag is sent under the is_video_consulting key.
                params[filterKey("is_video_consulting")] = filterParams.isVideo!!
            }
            if (filterParams.period != null) {
                params[filterKey("period")] = filterParams.period!!
            }
            if (filterParams.medicalClass != null) {
                params[filterKey("medical_class")] = filterParams.medicalClass!!
            }
            if (filterParams.gender != null) {
                params[filterKey("gender")] = filterParams.gender!!
            }
            if (filterParams.isCoupon != null) {
                params[filterKey("is_coupon")] = filterParams.isCoupon!!
            }
            if (filterParams.isColorectalCancer != null) {
                params[filterKey("is_colorectal_cancer")] = filterParams.isColorectalCancer!!
            }
            if (filterParams.isHealthSystem != null) {
                params[filterKey("is_health_system")] = filterParams.isHealthSystem!!
            }
        }

        Logger.e("PARAMS: $params")
        viewModel.search(params)
    }

    /**
     * Wraps a name in the bracketed filter form, e.g. "gender" becomes "filter[gender]".
     */
    private fun filterKey(key: String): String {
        return "filter[$key]"
    }

    /**
     * Type "1" adds a favorite and any other value cancels one. A null or empty doctor id sends
     * nothing. The position travels with the request so that likeData and cancelLikeData update
     * the same row.
     */
    private fun like(doctorId: String?, position: Int, isLike: String) {
        if (doctorId.isNullOrEmpty()) {
            return
        }

        val params = NetworkCenter.getConstantParams()
        if (isLike == "1") {
            viewModel.like(position, params, doctorId)
        } else {
            viewModel.cancelLike(position, doctorId, params)
        }
    }

    /**
     * page is incremented before the request, and doctorSearchErrorResult undoes the step if the
     * request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        isLoadMore = true
        searchDoctors()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        isLoadMore = false
        searchDoctors()
    }

    /**
     * Login reruns initData, reloading the filter sources and the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: LoginSucceedEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackToHomePageEvent(event: DoctorBackToHomePageEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCollectionDoctor(event: CollectionEvent) {
        // Only CollectionEvent type 0 reloads; any other type is ignored.
        if (event.type == 0){
            initData()
        }
    }


    override fun isImmersionBarEnabled(): Boolean = true
}

/**
 * TimeEntity items become selected type-3 chips. OtherEntity items become type-4 chips that keep
 * their own selected flag. Items of any other type are dropped, so a mixed list keeps only those
 * two kinds.
 */
fun <T> List<T>.convert(): List<DoctorFilterFlagEntity> {
    val tempList: ArrayList<DoctorFilterFlagEntity> = arrayListOf()
    this.forEach {
        when (it) {
            is TimeEntity -> {
                tempList.add(
                    DoctorFilterFlagEntity(
                        type = 3,
                        name = it.name,
                        id = it.id,
                        value = it.value,
                        isSelected = true,
                    )
                )
            }
            is OtherEntity -> {
                tempList.add(
                    DoctorFilterFlagEntity(
                        type = 4,
                        name = it.name,
                        id = it.id,
                        value = it.value,
                        isSelected = it.selected,
                    )
                )
            }
            else -> {
                /*空*/
            }
        }
    }
    return tempList
}
