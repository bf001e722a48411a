/*
 * Lets the user pick entries from a list that EmrViewModel loads with the argument "1", then saves
 * the picked ones. initData shows the loading view and requests the list. The observers then
 * either fill the adapter and reveal the list and Save button, or hide both and show the error.
 * The is_checked flag on each adapter item is the only selection state: it is flipped in place on
 * tap and read back when Save is pressed.
 */
package com.melvelor.me.view.emr.allergicfood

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

class AllergicFoodActivity : BaseVmActivity() {

    private val viewModel by viewModels<EmrViewModel> { provideEmrViewModelFactory() }

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var rvAllergicFood: RecyclerView
    private lateinit var btnSave: Button
    private lateinit var loadingView: LoadingView

    private lateinit var adapter: EmrMultipleSelectAdapter

    private lateinit var loadingDialog: LoadingDialog

    override fun getStatusBarColor() = com.melvelor.common.R.color.colorPrimary
    override fun isImmersionBarEnabled() = true
    override fun getStatusBarView(): View =
        requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun getLayoutId(): Int = R.layout.activity_allergic_food

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        rvAllergicFood = findViewById(R.id.rvAllergicFood)
        btnSave = findViewById(R.id.btnSave)
        loadingView = findViewById(R.id.loadingView)
        loadingDialog = LoadingDialog(this).builder()

        rvAllergicFood.isNestedScrollingEnabled = false
        rvAllergicFood.layoutManager = LinearLayoutManager(this)
        adapter = EmrMultipleSelectAdapter(R.layout.item_emr_select)
        rvAllergicFood.adapter = adapter
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        // Flips the flag on the adapter's own item object, so "0" becomes "1" while "1" or any
        // other value becomes "0". notifyItemChanged then rebinds just that row so its icon
        // follows.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if ("0" == item.getIs_checked()) {
                item.setIs_checked("1")
            } else {
                item.setIs_checked("0")
            }
            adapter.notifyItemChanged(position)
        }

        btnSave.onClick {
            // The dialog stays up until onSaveSucceed or onSaveError dismisses it.
            loadingDialog.show()
            viewModel.saveRecord("1", getSelectRecordIdList())
        }

        // Retry from the error state repeats the same request as initData.
        loadingView.onLoadingViewListener(true) {
            viewModel.getAllMedicalRecordData("1")
        }
    }

    /**
     * Returns the selected entities themselves, in list order. The list is empty when nothing is
     * checked, and Save still sends it.
     */
    private fun getSelectRecordIdList(): List<EmrListItemEntity> {
        val list = arrayListOf<EmrListItemEntity>()
        adapter.data.forEach {
            if ("1" == it.getIs_checked()) {
                list.add(it)
            }
        }
        return list
    }

    override fun initData() {
        loadingView.loading()
        viewModel.getAllMedicalRecordData("1")
    }

    override fun addObserve() {
        viewModel.allMedicalRecordData.observe(this) { onMedicalRecordsSucceed(it) }
        viewModel.errorData.observe(this) { onMedicalRecordsError(it) }
        viewModel.saveSuccessData.observe(this) { onSaveSucceed() }
        viewModel.saveErrorData.observe(this) { onSaveError(it) }
    }

    /**
     * A null list is passed straight to setList, and the Save button only appears once data has
     * loaded.
     */
    private fun onMedicalRecordsSucceed(medicalRecordsEntity: List<EmrListItemEntity>?) {
        loadingView.stopLoading()
        rvAllergicFood.visible()
        btnSave.visible()
        adapter.setList(medicalRecordsEntity)
    }

    /**
     * Hiding the Save button here keeps the user from saving while no list is shown.
     */
    private fun onMedicalRecordsError(errorInfo: ErrorInfo) {
        rvAllergicFood.gone()
        btnSave.gone()
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    private fun onSaveSucceed() {
        loadingDialog.dismiss()
        ToastUtils.show(R.string.save_medicine_success)
        finish()
    }

    /**
     * On failure the screen stays open with the selections intact, so Save can be pressed again.
     */
    private fun onSaveError(errorInfo: ErrorInfo) {
        loadingDialog.dismiss()
        toastErrorInfo(errorInfo)
    }
}
