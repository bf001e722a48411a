/*
 * Loads the family-history options for record category "3" from EmrViewModel, shows them as
 * toggleable rows and saves the checked rows. initViews builds the views and adapter, initEvents
 * wires the taps, initData starts the first load, and the observers registered in addObserve
 * switch the screen between loading, error, list and saved states. The adapter's item list is the
 * shared state: row taps change each item's checked flag in place, and saving reads those flags
 * back.
 */
package com.melvelor.me.view.emr.familyhistory

import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.view.emr.EmrViewModel
import com.melvelor.me.view.emr.adapter.EmrMultipleSelectAdapter
import com.melvelor.me.view.emr.provideEmrViewModelFactory
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.LoadingDialog

/**
 * @description 询问并记录您的家庭病史页面
 */
class FamilyHistoryActivity : BaseVmActivity() {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var rvFamilyHistory: RecyclerView
    private lateinit var btnSave: Button
    private lateinit var loadingView: LoadingView
    private lateinit var loadingDialog: LoadingDialog

    private lateinit var adapter: EmrMultipleSelectAdapter
    /**
     * Created lazily on first access through the module's EmrViewModel factory.
     */
    private val viewModel: EmrViewModel by viewModels {
        provideEmrViewModelFactory()
    }

    override fun getLayoutId(): Int = R.layout.activity_family_history

    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary

    override fun getStatusBarView(): View = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun isImmersionBarEnabled(): Boolean = true

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        rvFamilyHistory = findViewById(R.id.rvFamilyHistory)
        btnSave = findViewById(R.id.btnSave)
        loadingView = findViewById(R.id.loadingView)
        loadingDialog = LoadingDialog(this).builder()

        // Turns off the list's own nested scrolling, so it does not take part in nested scrolling
        // with its parents.
        rvFamilyHistory.isNestedScrollingEnabled = false
        rvFamilyHistory.layoutManager = LinearLayoutManager(this)
        adapter = EmrMultipleSelectAdapter(R.layout.item_emr_select)
        rvFamilyHistory.adapter = adapter
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        // Flips the row's flag in place: "0" becomes "1", and any other value, "1" or null for
        // example, becomes "0". The row is then redrawn.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as EmrListItemEntity
            item.setIs_checked(if (item.getIs_checked() == "0") "1" else "0")
            adapter.notifyItemChanged(position)
        }
        btnSave.onClick {
            // The dialog stays up until onSaveSucceed or onSaveError dismisses it.
            loadingDialog.show()
            // Uses the same category "3" as the load, together with the rows that are checked
            // right now.
            viewModel.saveRecord("3", getSelectRecordIdList())
        }
        // The loading view's retry action asks for the same category again.
        loadingView.onLoadingViewListener(true) {
            viewModel.getAllMedicalRecordData("3")
        }
    }

    /**
     * Returns the checked item entities themselves, not their IDs. Only an exact "1" counts as
     * checked, and the list is empty if nothing is ticked.
     */
    private fun getSelectRecordIdList(): List<EmrListItemEntity> {
        val dataList = mutableListOf<EmrListItemEntity>()
        for (emrListItem in adapter.data) {
            if (emrListItem.getIs_checked() == "1") {
                dataList.add(emrListItem)
            }
        }
        return dataList
    }

    override fun initData() {
        loadingView.loading()
        viewModel.getAllMedicalRecordData("3")
    }

    override fun addObserve() {
        viewModel.allMedicalRecordData.observe(this) {
            onMedicalRecordsSucceed(it)
        }
        viewModel.errorData.observe(this) {
            onMedicalRecordsError(it)
        }
        viewModel.saveSuccessData.observe(this) {
            onSaveSucceed()
        }
        viewModel.saveErrorData.observe(this) {
            onSaveError(it)
        }
    }

    /**
     * Hides the loading state and shows the list and the save button, which were hidden after any
     * earlier error.
     */
    private fun onMedicalRecordsSucceed(records: List<EmrListItemEntity>) {
        loadingView.stopLoading()
        rvFamilyHistory.visible()
        btnSave.visible()
        adapter.setList(records)
    }

    /**
     * Hides the list and the save button, so nothing can be saved. The loading view shows the
     * message, and its retry action reloads.
     */
    private fun onMedicalRecordsError(errorInfo: ErrorInfo) {
        rvFamilyHistory.gone()
        btnSave.gone()
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    private fun onSaveSucceed() {
        loadingDialog.dismiss()
        ToastUtils.show(R.string.save_medicine_success)
        // A successful save closes the screen.
        finish()
    }

    /**
     * The screen stays open, and the user's selections are kept so they can save again.
     */
    private fun onSaveError(errorInfo: ErrorInfo) {
        loadingDialog.dismiss()
        toastErrorInfo(errorInfo)
    }

}
