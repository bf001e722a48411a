/*
 * Home "find a doctor" screen. initData asks the view model for the subject list. The observers
 * either fill a four-column grid or show an error with a reload option. Tapping a subject opens
 * DoctorListActivity directly if the subject has no children; otherwise a dialog offers its
 * children. The tapped parent is kept in parentSubjectEntity so the child chosen later can be sent
 * together with it. The subject list is reloaded on login, on logout and when the network comes
 * back.
 */
package com.melvelor.module.doctor.view

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melvelor.common.eventbus.NetworkChangeEvent
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.doctor.view.adapter.SpecialistDoctorAdapter
import com.melvelor.module.doctor.vm.DoctorHomeViewModel
import com.melvelor.module.doctor.vm.provideDoctorHomeViewModelFactory
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.LogoutEvent
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.SearchBarView
import com.melvelor.module.widget.dialog.DoctorSubjectDialog
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页-找医生界面
 */
class DoctorFragment : BaseVmFragment() {
    override fun getLayoutId() = R.layout.fragment_doctor

    /**
     * Fragment-scoped view model, built by the given factory on first access.
     */
    val viewModel by viewModels<DoctorHomeViewModel> { provideDoctorHomeViewModelFactory() }
    var parentSubjectEntity: SubjectEntity? = null //缓存父级学科对象用于在子学科为空时跳转使用

    private lateinit var topView: View // 透明状态栏
    private lateinit var ibMap: ImageButton //地图
    private lateinit var searchBar: SearchBarView//搜索框
    private lateinit var ibCollection: ImageButton // 收藏医生
    private lateinit var contentLayout: ConstraintLayout // 内容布局
    private lateinit var tvTitle: TextView
    private lateinit var tvDoctorList: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView // 加载中控件
    lateinit var specialistDoctorAdapter: SpecialistDoctorAdapter
    lateinit var subjectDialog: DoctorSubjectDialog

    override fun getStatusBarView(): View = requireView().findViewById(R.id.topView)

    override fun initViews() {
        topView = requireView().findViewById(R.id.topView)
        ibMap = requireView().findViewById(R.id.ibMap)
        searchBar = requireView().findViewById(R.id.searchBar)
        ibCollection = requireView().findViewById(R.id.ibCollection)
        contentLayout = requireView().findViewById(R.id.contentLayout)
        tvTitle = requireView().findViewById(R.id.tvTitle)
        tvDoctorList = requireView().findViewById(R.id.tvDoctorList)
        recyclerView = requireView().findViewById(R.id.recyclerView)
        loadingView = requireView().findViewById(R.id.loadingView)

        // Four columns of subject tiles.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        specialistDoctorAdapter = SpecialistDoctorAdapter(R.layout.item_doctor_diploma)
        recyclerView.adapter = specialistDoctorAdapter
        // Tapping outside does not close the dialog, and the confirm button is hidden, so a choice
        // arrives only through itemListener.
        subjectDialog = DoctorSubjectDialog(context ?: return).builder().setCanceledOnTouchOutside(false)
            .showConfirm(false)
    }

    /**
     * Re-run by the reload button and the login, logout and network handlers. Each run shows the
     * loading state again, and the result arrives through the observers in addDataObserve.
     */
    override fun initData() {
        //请求父级学科列表数据
        loadingView.loading()
        // Adds the field list and filter[default]=0 to the common request parameters.
        val params = NetworkCenter.getConstantParams()
        params["fields"] = "subject_id,subject_icon,subject_name,parent_id"
        params["filter[default]"] = "0"
        viewModel.specialist(params)
    }

    override fun initEvents() {
        ibMap.setOnClickListener { tabSwitchToMap() } //点击地图
        tvDoctorList.setOnClickListener { openDoctorListUi() } //全部医生
        ibCollection.setOnClickListener { toCollection() } //收藏，点击去个人模块收藏列表
        // The adapter's data is cast to SubjectEntity, which assumes the list holds only subjects.
        specialistDoctorAdapter.setOnItemClickListener { adapter, _, position -> //学科查找医生（ recyclerView）
            parentSubjectEntity = adapter.data[position] as SubjectEntity
            toDoctorList(parentSubjectEntity)
        }
        subjectDialog.itemListener = { entity -> //学科选择弹窗（ listView）
            toDoctorListWithChild(entity)
            subjectDialog.dismiss()
        }

        searchBar.onEditClickListener = { openSearchUi() } //搜索医生
        loadingView.onReLoadingViewListener { initData() }
    }
    override fun addDataObserve() {
        viewModel.apply {
            // On success the loading state ends and the grid is replaced with a new copy of the
            // list.
            specialistData.observe(this@DoctorFragment) {
                loadingView.stopLoading()
                recyclerView.visibility = View.VISIBLE
                specialistDoctorAdapter.setNewInstance(it.toMutableList())
            }
            onSpecialistError.observe(this@DoctorFragment) {
                recyclerView.visibility = View.GONE
                // The message comes from errMsg if set. Otherwise it uses the errResId string, and
                // http_unknown_error if both are null.
                loadingView.setErrorMessage(it.errorInfo.errMsg ?: getString(it.errorInfo.errResId ?: com.melvelor.module.R.string.http_unknown_error))
            }
        }
    }

    /**
     * ThreadMode.MAIN runs the handler on the main thread, which initData needs because it updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSucceedEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutSuccess(event: LogoutEvent) {
        initData()
    }

    // 网络恢复后重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChange(event: NetworkChangeEvent) {
        // Only a change to an available network triggers a reload; losing the connection changes
        // nothing.
        if (event.isAvailable) {
            initData()
        }
    }

    override fun getStatusBarColor() = android.R.color.transparent

    override fun isImmersionBarEnabled() = true

    override fun isRegisterEventBus() = true

}

/**
 * Posts the value 2 on the "SELECT_KEY" LiveEventBus channel. It is a top-level function and does
 * not touch the fragment.
 */
fun tabSwitchToMap() {
    LiveEventBus.get().with("SELECT_KEY").post(2)
}

fun DoctorFragment.toDoctorListWithChild(childSubject: SubjectEntity?) {
    // A null child is ignored and the dialog's pick opens nothing.
    val child = childSubject ?: return
    openDoctorListUi(parent = parentSubjectEntity, child = child)
}

fun DoctorFragment.toDoctorList(parentSubjectEntity: SubjectEntity?) {
    parentSubjectEntity?.let {
        val children = it.children
        // Example: a subject with children null or [] opens the list with subject_entity only;
        // with two children it shows the dialog listing those two.
        if (children.isNullOrEmpty()) {
            openDoctorListUi(parent = it)
        } else {
            // 弹出选择科室
            subjectDialog.setNewData(children)
            subjectDialog.show()
        }
    }
}

fun DoctorFragment.toCollection() {
    // A logged-in user opens the list with is_like=true; anyone else is sent to NoAccountActivity.
    if (LoginCenter.isLogin) {
        openDoctorListUi(isLike = true)
    } else {
        startActivity(Intent(activity, NoAccountActivity::class.java))
    }
}

fun DoctorFragment.openSearchUi() {
    val intent = Intent(activity, SearchDoctorActivity::class.java)
    // Sets the same is_need_clean flag that openDoctorListUi always sends.
    intent.putExtra(
        "is_need_clean",
        true
    )
    startActivity(intent)
}

private fun DoctorFragment.openDoctorListUi(
    parent: SubjectEntity? = null,
    child: SubjectEntity? = null,
    isLike: Boolean? = null
) {
    val intent = Intent(activity, DoctorListActivity::class.java)
    intent.putExtra("is_need_clean", true)
    // Extras are added only for non-null arguments. For example, toCollection sends just
    // is_need_clean=true and is_like=true. The subjects are cast to Serializable, so SubjectEntity
    // must implement it or the cast throws.
    parent?.let { intent.putExtra("subject_entity", it as Serializable) }
    child?.let { intent.putExtra("subject_entity_children", it as Serializable) }
    isLike?.let { intent.putExtra("is_like", it) }
    startActivity(intent)
}
