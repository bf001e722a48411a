package com.melvelor.me.view.footprint

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.me.view.footprint.viewmodels.FootPrintViewModel
import com.melvelor.me.view.footprint.viewmodels.provideFootPrintViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MyFootPrintDoctorFragment : BaseVmFragment(), OnRefreshLoadMoreListener {

    private lateinit var rvDoctors: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingView: LoadingView

    private lateinit var adapter: DoctorAdapter
    private val viewModel: FootPrintViewModel by viewModels { provideFootPrintViewModelFactory() }
    private var page = 1
    private var isLoadMore = false

    override fun getLayoutId(): Int = R.layout.fragment_footprint_doctor

    override fun initViews() {
        rvDoctors = requireView().findViewById(R.id.rvDoctors)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        loadingView = requireView().findViewById(R.id.loadingView)

        rvDoctors.layoutManager = LinearLayoutManager(context)
        adapter = DoctorAdapter(R.layout.item_footprint_doctor)
        rvDoctors.adapter = adapter

        // Load more stays off until the first meta reports more than one page.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            openDoctorDetailUi((baseQuickAdapter.data[i] as DoctorEntity).doctorId)
        }
        // A reload always restarts from page 1.
        loadingView.onReLoadingViewListener {
            onRefresh(refreshLayout)
        }
    }

    override fun initData() {
        // Fires onRefresh, which makes the first request.
        refreshLayout.autoRefresh()
    }

    private fun getDoctorData() {
        viewModel.getFootPrint(page)
    }

    override fun addDataObserve() {
        viewModel.successData.observe(this){
            onSucceed(it)
        }
        viewModel.errorData.observe(this){
            onError(it)
        }
        viewModel.metaData.observe(this){
            onMetaData(it)
        }

    }

    private fun onSucceed(doctors: MutableList<DoctorEntity>?) {
        doctors?.let {
            // A load more appends the page; a refresh replaces the whole list, so stale items from
            // earlier pages are dropped.
            if (isLoadMore) adapter.addData(it) else adapter.setNewInstance(it)
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            // Undoes the increment from onLoadMore so the next load more asks for the same page
            // again.
            page -= 1
        } else {
            refreshLayout.finishRefresh()
        }
        refreshLayout.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    private fun onMetaData(meta: MetaEntity?) {
        // Stops whichever indicator the current request started, as chosen by isLoadMore.
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // A null meta or a zero total disables paging, hides the list and sets the loading view to
        // status 2.
        if (meta == null || meta.totalCount == 0) {
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.gone()
            loadingView.setStatus(2)
            return
        }
        loadingView.stopLoading()
        refreshLayout.visible()

        // Load more stays enabled only while pages remain; e.g. currentPage 2 of pageCount 3
        // enables it, 3 of 3 disables it.
        refreshLayout.setEnableLoadMore(meta.currentPage < meta.pageCount)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        page += 1
        getDoctorData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getDoctorData()
    }

    private fun openDoctorDetailUi(doctorId: String) {
        val intent = Intent(activity, DoctorDetailActivity::class.java)
        intent.putExtra("id", doctorId)
        startActivity(intent)
    }
}
