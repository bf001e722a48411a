/*
 * Lets the user add a regular medicine record or edit an existing one, giving a name and picking a
 * dosing interval from a string-array list. The base activity hooks do the setup: views are bound,
 * listeners are attached with save disabled, then intent extras choose add or update mode and
 * prefill the form. Both fields feed one check that toggles the save button. Saving sends the name
 * and a 1-based interval to the view model, and its success observers post a refresh event and
 * close the screen.
 */
package com.melvelor.me.view.emr.regularmedicine

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.onClick
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.me.R
import com.melvelor.me.entity.MedicineEntity
import com.melvelor.me.entity.RefreshMedicineEvent
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.widget.BackTitleBar
import org.greenrobot.eventbus.EventBus

class AddMedicineActivity : BaseVmActivity() {

	private lateinit var backTitleBar: BackTitleBar
	private lateinit var btnSave: Button
	private lateinit var etMedicineName: EditText
	private lateinit var tvMedicationInterval: TextView
	private lateinit var clMedicationInterval: ConstraintLayout
	private lateinit var medicineInterval: MutableList<String>
	/**
	 * 0-based picker index of the chosen interval; the label stays empty until a choice is made or
	 * a record is prefilled.
	 */
	private var selectIndex: Int = 0
	private var recordId: String? = null
	/**
	 * Set from the "update_record" extra; recordId is only filled when a record entity is also
	 * passed.
	 */
	private var isUpdate: Boolean = false
	private val viewModel by viewModels<RegularMedicineViewModel> {
		provideRegularMedicineViewModelFactory()
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_add_medicine
	}

	override fun getStatusBarColor(): Int {
		return com.melvelor.common.R.color.colorPrimary
	}

	override fun getStatusBarView(): View {
		// Looked up directly, since this may be called before initViews()
		return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
	}

	override fun initViews() {
		backTitleBar = findViewById(R.id.backTitleBar)
		btnSave = findViewById(R.id.btnSave)
		etMedicineName = findViewById(R.id.etMedicineName)
		tvMedicationInterval = findViewById(R.id.tvMedicationInterval)
		clMedicationInterval = findViewById(R.id.clMedicationInterval)
	}

	override fun initEvents() {
		backTitleBar.onBackTitleBarClickListener = {
			finish()
		}
		clMedicationInterval.onClick {
			hideKeyBoard()
			showMedicineInterval()
		}
		etMedicineName.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				checkBtnEnable()
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		tvMedicationInterval.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				checkBtnEnable()
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		btnSave.onClick {
			save()
		}
		// The watchers only run when text changes, so the empty form must start disabled here.
		btnSave.isEnabled = false
	}

	override fun initData() {
		// Both the picker options and the label for selectIndex index into this list, so it must
		// be loaded before the prefill below.
		medicineInterval = resources.getStringArray(R.array.medicine_interval).toMutableList()
		val intent = intent
		isUpdate = intent.getBooleanExtra("update_record", false)
		if (isUpdate) {
			val medicineEntity =
				intent.getSerializableExtra("record") as MedicineEntity?
			medicineEntity?.let { entity ->
				recordId = entity.id
				// The stored interval is 1-based, the picker index 0-based
				selectIndex = if (!entity.interval.isNullOrEmpty()) {
					// A stored "3" gives selectIndex 2, the third picker entry.
					entity.interval.toInt() - 1
				} else {
					0
				}
				// This fires the name watcher, and setting the interval label below fires the
				// other, so a full prefill enables save.
				etMedicineName.setText(entity.name)
				// Moves the cursor after the prefilled name; a null name puts it at 0.
				etMedicineName.setSelection((entity.name ?: "").length)
				tvMedicationInterval.text = medicineInterval[selectIndex]
			}
		}
	}

	private fun showMedicineInterval() {
		// Only the first column index is used; the picker opens on the current selectIndex.
		val option = OptionsPickerBuilder(this) { options1, option2, options3, v ->
			selectIndex = options1
			tvMedicationInterval.text = medicineInterval[options1]
		}.setSubmitText(getString(com.melvelor.module.R.string.confirm))
			.setCancelText(getString(com.melvelor.module.R.string.cancel))
			.setSubmitColor(
				this@AddMedicineActivity.getResColor(com.melvelor.module.R.color.picker_text_color)
			)
			.setCancelColor(
				this@AddMedicineActivity.getResColor(com.melvelor.module.R.color.picker_text_color)
			)
			.setSelectOptions(selectIndex)
			.build<Any>()
		option.setPicker(medicineInterval as List<Nothing>?)
		option.show()

	}

	private fun checkBtnEnable() {
		val medicineName = etMedicineName.text.toString()
		val medicineInterval = tvMedicationInterval.text.toString()
		// Both fields need non-whitespace text; the background is swapped with isEnabled so the
		// button looks as it behaves.
		if (medicineName.isNotBlank() && medicineInterval.isNotBlank()) {
			btnSave.isEnabled = true
			btnSave.setBackgroundResource(R.drawable.bg_me_button)
		} else {
			btnSave.isEnabled = false
			btnSave.setBackgroundResource(R.drawable.bg_me_button_disable)
		}
	}

	private fun save() {
		val name = etMedicineName.text.toString()
		// Back to the stored 1-based form: index 2 is sent as "3".
		val interval = (selectIndex + 1).toString()
		if (isUpdate) {
			// In update mode without a record id, nothing is sent.
			recordId?.let {
				viewModel.updateMedicineRecord(it, name, interval)
			}
		} else {
			viewModel.addMedicineRecord(name, interval)
		}
	}

	override fun addObserve() {
		// Observers follow this activity's lifecycle; success closes the screen, while an error
		// shows a toast and leaves the form open.
		viewModel.addMedicineRecordSuccess.observe(this) {
			onAddSucceed()
		}
		viewModel.updateMedicineRecordSuccess.observe(this) {
			onUpdateSucceed()
		}
		viewModel.errorData.observe(this) {
			onError(it)
		}
	}

	private fun onAddSucceed() {
		// 1 marks an add for refresh listeners, and an update posts 2.
		EventBus.getDefault().post(RefreshMedicineEvent(1))
		finish()
	}

	private fun onUpdateSucceed() {
		EventBus.getDefault().post(RefreshMedicineEvent(2))
		finish()
	}


	private fun onError(errorInfo: ErrorInfo) {
		toastErrorInfo(errorInfo)
	}

	override fun isImmersionBarEnabled(): Boolean {
		return true
	}

}
