/*
 * Shows a pull-to-refresh list of doctors who offer video consulting, filled from VideoViewModel.
 * Tapping a row's book button hands the chosen doctor back to the calling screen as a result
 * bundle, and tapping the row itself opens DoctorDetailActivity. Every load, including the first,
 * runs through the refresh layout's onRefresh or onLoadMore into getDoctors. The view model's
 * three streams then reach onEmpty, onSucceed or onError. isRefresh and page are the state shared
 * between the request and those response handlers.
 */
package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.base.setResultOk
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.adapter.SelectDoctorAdapter
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SelectDoctorActivity : BaseVmActivity(), OnRefreshLoadMoreListener {

    val viewModel by viewModels<VideoViewModel> { provideVideoViewModelFactory() }

    private lateinit var backTitleBar: BackTitleBar
    internal lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    internal lateinit var loadingView: LoadingView
    lateinit var selectDoctorAdapter: SelectDoctorAdapter

    /**
     * Records whether the request in flight is a refresh, so the response handlers know whether to
     * replace or append rows and which finish call to make on the refresh layout.
     */
    var isRefresh = true
    /**
     * Next page number to request; getDoctors resets it to 1 on refresh and onSucceed advances it
     * after each successful response.
     */
    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_view_with_bar
    }

    override fun getStatusBarView(): View {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loadingView)

        backTitleBar.titleRes = R.string.doctor_video_select_doctor_title
        recyclerView.layoutManager = LinearLayoutManager(this)
        selectDoctorAdapter = SelectDoctorAdapter(R.layout.item_select_doctor)
        recyclerView.adapter = selectDoctorAdapter
    }

    override fun initData() {
        // autoRefresh fires onRefresh on the listener set in initEvents, so the first load takes
        // the same getDoctors(true) path as a manual pull.
        smartRefreshLayout.autoRefresh()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // The child click listener below only receives clicks from view ids registered here.
        selectDoctorAdapter.addChildClickViewIds(R.id.btnBook)
        selectDoctorAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btnBook) {
                // A hard cast, so it relies on the adapter holding only SelectDoctorEntity rows.
                val selectDoctorEntity = adapter.data[position] as SelectDoctorEntity
                val bundle = Bundle()
                // The caller must read the result under this same key.
                bundle.putSerializable("serial_doctor_entity", selectDoctorEntity)
                setResultOk(bundle)
            }
        }
        selectDoctorAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? SelectDoctorEntity)?.let {
                val bundle = Bundle()
                // The detail screen gets only the doctor's id, not the whole entity.
                bundle.putString("id", it.id)
                Intent(this, DoctorDetailActivity::class.java).apply {
                    putExtras(bundle)
                    startActivity(this)
                }
            }
        }
    }

    override fun addObserve() {
        // Each stream is routed to a handler that finishes the pending refresh or load-more and
        // updates the loading view.
        viewModel.onSelectDoctorsEmpty.observe(this) { onEmpty() }
        viewModel.selectDoctorsData.observe(this) { onSucceed(it) }
        viewModel.onSelectDoctorsError.observe(this) { onError(it.errorInfo) }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getDoctors(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getDoctors(false)
    }

}
