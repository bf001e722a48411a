/*
 * Shows the vaccination-history entries as a multi-select checklist and saves the checked ones.
 * initViews binds the views and adapter, initEvents wires the clicks, initData starts the load,
 * and addObserve sends the view model's results to the handlers. Load, retry and save all pass
 * record type "2" to EmrViewModel. Each row's selection lives on its EmrListItemEntity as the
 * string flag is_checked.
 */
package com.melvelor.me.view.emr.vaccination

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
 * Description: 免疫史
 */
class VaccinationActivity : BaseVmActivity() {

    private lateinit var adapter: EmrMultipleSelectAdapter
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnSave: Button
    private lateinit var rvVaccination: RecyclerView
    private lateinit var loadingView: LoadingView
    private val viewModel: EmrViewModel by viewModels { provideEmrViewModelFactory() }
    private lateinit var loadingDialog: LoadingDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_vaccination
    }

    override fun getStatusBarColor(): Int {
        return com.melvelor.common.R.color.colorPrimary
    }

    override fun getStatusBarView(): View? {
        // Looks the title bar up directly instead of using the lateinit field, so it does not
        // depend on initViews having run.
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        btnSave = findViewById(R.id.btnSave)
        rvVaccination = findViewById(R.id.rvVaccination)
        loadingView = findViewById(R.id.loadingView)
        loadingDialog = LoadingDialog(this).builder()
        rvVaccination.setNestedScrollingEnabled(false)
        rvVaccination.setLayoutManager(LinearLayoutManager(this))
        adapter = EmrMultipleSelectAdapter(R.layout.item_emr_select)
        rvVaccination.setAdapter(adapter)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        //选择
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as EmrListItemEntity
            // Toggles the flag. "0" becomes "1", and any other value, including "1" or null,
            // becomes "0". So a row whose flag is null still reads as unchecked after its first
            // tap.
            item.setIs_checked(if (item.getIs_checked() == "0") "1" else "0")
            // Redraws only the tapped row so its check state matches the new flag.
            adapter.notifyItemChanged(position)
        }
        btnSave.onClick {
            loadingDialog.show()
            // Sends every checked entity, possibly none. Only onSaveSucceed or onSaveError dismiss
            // the dialog shown above.
            viewModel.saveRecord("2", getSelectRecordIdList())
        }
        // The retry action on the loading view repeats the initial load for the same record type.
        loadingView.onLoadingViewListener(true) {
            viewModel.getAllMedicalRecordData("2")
        }
    }

    /**
     * 获取选中的记录
     */
    private fun getSelectRecordIdList(): List<EmrListItemEntity> {
        val selectList = arrayListOf<EmrListItemEntity>()
        adapter.data.forEach {
            // Only an exact "1" counts as selected, matching the toggle above.
            if (it.getIs_checked() == "1") selectList.add(it)
        }
        return selectList
    }

    override fun initData() {
        // The loading state lasts until onMedicalRecordsSucceed stops it or onMedicalRecordsError
        // replaces it with a message.
        loadingView.loading()
        viewModel.getAllMedicalRecordData("2")
    }

    override fun addObserve() {
        //记录数据
        viewModel.allMedicalRecordData.observe(this) {
            onMedicalRecordsSucceed(it)
        }
        viewModel.errorData.observe(this) {
            onMedicalRecordsError(it)
        }
        //保存
        viewModel.saveSuccessData.observe(this) {
            onSaveSucceed()
        }
        viewModel.saveErrorData.observe(this) {
            onSaveError(it)
        }
    }

    /**
     * 获取记录成功
     */
    private fun onMedicalRecordsSucceed(records: List<EmrListItemEntity>?) {
        loadingView.stopLoading()
        rvVaccination.visible()
        btnSave.visible()
        // Replacing the adapter data discards any checks made before this result arrived.
        adapter.setList(records)
    }

    /**
     * 获取记录失败
     */
    private fun onMedicalRecordsError(errorInfo: ErrorInfo) {
        // Hiding the list and save button after a failed load leaves nothing to select or save
        // until a retry succeeds.
        rvVaccination.gone()
        btnSave.gone()
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    /**
     * 保存成功
     */
    private fun onSaveSucceed() {
        loadingDialog.dismiss()
        ToastUtils.show(R.string.save_medicine_success)
        // Closes the screen once the save has been confirmed.
        finish()
    }

    /**
     * 保存失败
     */
    private fun onSaveError(errorInfo: ErrorInfo) {
        loadingDialog.dismiss()
        // The screen stays open with the same selection, so the user can press save again.
        toastErrorInfo(errorInfo)
    }


}
