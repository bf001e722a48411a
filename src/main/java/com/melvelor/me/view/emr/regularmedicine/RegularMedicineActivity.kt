/*
 * Shows the user's regular medicine list, loaded through RegularMedicineViewModel, and routes add,
 * edit and delete actions from it. Add and edit both open AddMedicineActivity with an
 * "update_record" flag, and edit also passes the chosen record. Delete goes through the view
 * model, and its success LiveData triggers a reload and a confirmation dialog. When a
 * RefreshMedicineEvent arrives over EventBus the list reloads the same way. Any errorData emission
 * swaps the list for the no-data panel showing the error text.
 */
package com.melvelor.me.view.emr.regularmedicine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.me.R
import com.melvelor.me.entity.RefreshMedicineEvent
import com.melvelor.me.widget.BottomDialog
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.CustomDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 常用药物Activity
 */
class RegularMedicineActivity : BaseVmActivity() {

    private val viewModel: RegularMedicineViewModel by viewModels { provideRegularMedicineViewModelFactory() }
    private lateinit var rvMedicine: RecyclerView
    private lateinit var clNoData: ConstraintLayout
    private lateinit var ivNoData: ImageView
    private lateinit var tvNoData: TextView
    private lateinit var btnAdd1: Button
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var adapter: MedicineAdapter

    /**
     * Looks the bar up directly instead of using the backTitleBar field, so it does not depend on
     * initViews having run first.
     */
    override fun getStatusBarView(): View? = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary
    override fun getLayoutId(): Int = R.layout.activity_regular_medicine

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        rvMedicine = findViewById(R.id.rvMedicine)
        clNoData = findViewById(R.id.clNoData)
        ivNoData = findViewById(R.id.ivNoData)
        tvNoData = findViewById(R.id.tvNoData)
        btnAdd1 = findViewById(R.id.btnAdd1)
        rvMedicine.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before initEvents registers child-click listeners on it, or the
        // lateinit access throws.
        adapter = MedicineAdapter(R.layout.item_medicine)
        rvMedicine.adapter = adapter
    }

    override fun initEvents() {
        // The bottom button and the title bar's right action both open AddMedicineActivity in
        // create mode with update_record false.
        btnAdd1.onClick {
            val bundle = Bundle()
            bundle.putBoolean("update_record", false)
            val intent = Intent(this, AddMedicineActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        backTitleBar.apply {
            onBackTitleBarClickListener = { finish() }
            onRightClickListener = {
                val bundle = Bundle()
                bundle.putBoolean("update_record", false)
                val intent = Intent(this@RegularMedicineActivity, AddMedicineActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        // Only taps on a row's ivMore view reach the child-click listener below; the rest of the
        // row does not.
        adapter.addChildClickViewIds(R.id.ivMore)
        adapter.setOnItemChildClickListener { _, _, position ->
            val medicine = adapter.data[position]
            // The first BottomDialog callback opens the record for editing and the second deletes
            // it.
            BottomDialog.Builder(this).onButtonClick({
                // 更新
                val bundle = Bundle()
                bundle.putBoolean("update_record", true)
                // putSerializable requires MedicineEntity to be Serializable, and the whole entity
                // travels in the intent.
                bundle.putSerializable("record", medicine)
                val intent = Intent(this, AddMedicineActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }, {
                // Only the id is sent, and the adapter is not changed here; the row disappears
                // when the success observer reloads the list.
                viewModel.deleteMedicineRecord(medicine.id)
            }).build().show()
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initData() {
        viewModel.getMedicineRecords()
    }

    override fun addObserve() {
        // Every successful load hides the no-data panel and replaces the adapter contents, so an
        // empty list shows an empty RecyclerView rather than the panel.
        viewModel.medicineRecords.observe(this) {
            clNoData.gone()
            rvMedicine.visible()
            adapter.setList(it)
        }
        viewModel.deleteMedicineRecordSuccess.observe(this) {
            // Re-requests the records so the deleted row leaves the list, then confirms.
            initData()
            CustomDialog(this).builder()
                .setTitle(getString(R.string.delete_medicine_success))
                .setPositiveButton(getString(com.melvelor.module.R.string.confirm))
                .show()
        }
        viewModel.deleteMedicineRecordError.observe(this) {
            CustomDialog(this).builder()
                .setTitle(it.errMsg ?: getString(R.string.delete_medicine_error))
                .setPositiveButton(getString(com.melvelor.module.R.string.confirm))
                .show()
        }
        viewModel.errorData.observe(this) {
            clNoData.visible()
            rvMedicine.gone()
            tvNoData.text = getErrMsg(it)
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dialog can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addMedicine(refreshMedicineEvent: RefreshMedicineEvent?) {
        // A null event is ignored, with no reload and no dialog.
        if (refreshMedicineEvent != null) {
            initData()
            CustomDialog(this).builder()
                .setTitle(
                    getString(
                        if (refreshMedicineEvent.type == 1) R.string.add_medicine_success else R.string.update_medicine_success
                    )
                )
                .setPositiveButton(getString(com.melvelor.module.R.string.confirm))
                .show()
        }
    }
}
