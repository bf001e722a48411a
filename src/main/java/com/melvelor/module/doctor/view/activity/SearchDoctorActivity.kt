/*
 * Screen where the user types a doctor search keyword and toggles a favourites-only filter, above
 * a short list of doctors from search history. On start it may clear the shared SearchInfoConstant
 * state, then restores the keyword and favourite flag and asks DoctorListViewModel for the first
 * five history entries. The results come back through doctorHistoryData and fill the adapter. The
 * back button, hardware back, the search key and a logged-in favourite toggle all save keyword and
 * flag into SearchInfoConstant, open DoctorListActivity, then finish. Tapping a list item opens
 * the doctor detail or booking screen and leaves this one open.
 */
package com.melvelor.module.doctor.view.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.onClick
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.constant.SearchInfoConstant
import com.melvelor.module.doctor.vm.DoctorListViewModel
import com.melvelor.module.doctor.vm.provideDoctorListViewModelFactory
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.net.NetworkCenter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sankuai.waimai.router.common.DefaultUriRequest
import java.io.Serializable

/**
 * 名　　称：搜索-医生界面
 */
class SearchDoctorActivity : BaseVmActivity() {

    /**
     * Created lazily on first access through the supplied factory and scoped to this activity.
     */
    private val viewModel: DoctorListViewModel by viewModels {
        provideDoctorListViewModelFactory()
    }

    private lateinit var topView: View
    private lateinit var backTitleBar: ConstraintLayout
    private lateinit var btnBack: ImageButton
    private lateinit var ibCollection: ImageButton
    private lateinit var etSearch: EditText
    private lateinit var tvSearchTitle: TextView
    private lateinit var rvDoctor: RecyclerView
    private lateinit var ibMap: ImageButton
    private lateinit var tvTitle: TextView

    /**
     * Favourite filter state: read from the "is_like" extra, flipped by the collection button, and
     * forwarded on every search.
     */
    private var isLike = false

    private lateinit var adapter: DoctorAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_search_doctor
    }

    override fun getStatusBarView(): View {
        return findViewById(R.id.topView)
    }

    /**
     * All views and the adapter are lateinit, so they must be bound here before initData,
     * initEvents or addObserve touches them.
     */
    override fun initViews() {
        topView = findViewById(R.id.topView)
        backTitleBar = findViewById(R.id.backTitleBar)
        btnBack = findViewById(R.id.btnBack)
        tvTitle = findViewById(R.id.tvTitle)
        ibMap = findViewById(R.id.ibMap)
        ibCollection = findViewById(R.id.ibCollection)
        etSearch = findViewById(R.id.etSearch)
        tvSearchTitle = findViewById(R.id.tvSearchTitle)
        rvDoctor = findViewById(R.id.rvDoctor)

        rvDoctor.layoutManager = LinearLayoutManager(this)
        adapter = DoctorAdapter()
        rvDoctor.adapter = adapter
    }

    override fun initData() {
        val isNeedClean = intent.getBooleanExtra("is_need_clean", false)
        if (isNeedClean) {
            // Clearing happens before the keyword is read on the next line, so a cleared state
            // shows the field with whatever keyWord clear() leaves.
            SearchInfoConstant.clear()
        }
        isLike = intent.getBooleanExtra("is_like", false)
        setCollectionStatus(isLike)
        etSearch.setText(SearchInfoConstant.keyWord)
        getSearchHistory()
    }


    /**
     * 设置收藏的图片状态
     * @param isLike 是否收藏
     */
    private fun setCollectionStatus(isLike: Boolean) {
        if (isLike) {
            ibCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection_fill_white)
        } else {
            ibCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection)
        }
    }


    /**
     * 获取历史记录
     */
    private fun getSearchHistory() {
        // Location is added only when both coordinates are non-null; otherwise the request goes
        // out without them.
        val params = NetworkCenter.getConstantParams()

        LocationCenter.latitude?.let {
            params["latitude"] = it.toString()
        }

        LocationCenter.longitude?.let {
            params["longitude"] = it.toString()
        }

        params["fields"] =
            "doctor_id,avatar,cn_name,en_name,gender,subject,medical_class," +
                    "address,address_desc,latitude,longitude,score,queue,is_favorite," +
                    "is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon," +
                    "queue_data,booking"
        // Only page 1 with 5 entries is ever requested, and this screen has no paging.
        params["page"] = "1"
        params["page_size"] = "5"

        // The reply arrives asynchronously through doctorHistoryData, observed in addObserve.
        viewModel.searchHistory(params)
    }

    override fun initEvents() {
        btnBack.onClick {
            onBack()
        }

        ibMap.onClick {
            // 进入到地图界面
            LiveEventBus.get().with("SELECT_KEY").post(2)
            finish()
        }

        ibCollection.onClick {
            // Guests are sent to the no-account screen; isLike stays unchanged and this screen
            // stays open.
            if (!LoginCenter.isLogin) {
                val request = DefaultUriRequest(this, "/no_account_activity")
                request.start()
                return@onClick
            }
            // 收藏与否，切换状态
            isLike = !isLike
            val searchKey = etSearch.text.toString()
            startToSearch(searchKey, isLike)
            finish()
        }

        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 按下搜索键
                val searchKey = v.text.toString()
                hideKeyBoard()
                startToSearch(searchKey, isLike)
                finish()
            }
            // Returning false even for the search action leaves the event unconsumed, so default
            // editor handling still runs.
            return@setOnEditorActionListener false
        }

        // btnBookNow is registered so that taps on it reach the child-click listener instead of
        // only the item click.
        adapter.addChildClickViewIds(R.id.btnBookNow)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as DoctorListItemEntity
            toBookNow(item)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as DoctorListItemEntity
            toDoctorDetail(item)
        }
    }


    /**
     * 进入到详情界面
     * @param item 医生项数据
     */
    private fun toDoctorDetail(item: DoctorListItemEntity?) {
        item?.let {
            val intent = Intent(this, DoctorDetailActivity::class.java)
            intent.putExtra("id", item.doctorId)
            startActivity(intent)
        }
    }

    /**
     * 立即预约
     * @param item 医生项数据
     */
    private fun toBookNow(item: DoctorListItemEntity?) {
        item?.let {
            val intent = Intent(this, BookNowActivity::class.java)
            // The entity must implement Serializable, or this cast throws ClassCastException.
            intent.putExtra("doctor", item as Serializable)
            startActivity(intent)
        }
    }

    /**
     * 返回前面的界面
     */
    private fun onBack() {
        // Leaving this screen still commits the typed text, so the list screen opens with the
        // current keyword and filter.
        val searchKey = etSearch.text.toString()
        startToSearch(searchKey, isLike)

        finish()
    }

    /**
     * 通过 关键字 进行搜素
     * @param keyword 关键字
     * @param isLike 是否收藏
     */
    private fun startToSearch(keyword: String, isLike: Boolean) {
        // The flag is stored as the string "1" or "0" in the shared object that the list screen
        // reads.
        SearchInfoConstant.isFavorite = if (isLike) {
            "1"
        } else {
            "0"
        }
        SearchInfoConstant.keyWord = keyword
        val intent = Intent(this, DoctorListActivity::class.java)
        intent.putExtra("is_like", isLike)
        startActivity(intent)
    }


    override fun addObserve() {
        viewModel.apply {
            doctorHistoryData.observe(this@SearchDoctorActivity) {
                // Each emission replaces the whole list instead of appending to it.
                adapter.setList(it)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default finish does not run and onBack
        // handles navigation instead.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    override fun isImmersionBarEnabled(): Boolean {
        return true
    }
}
