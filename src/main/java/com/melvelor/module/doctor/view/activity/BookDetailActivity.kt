/*
 * Shows one booking record, loaded by the id passed in the intent, and lets the user change or
 * cancel it. initData reads the id and getBookDetail asks BookViewModel for the record. The
 * observers in addObserve then either fill the screen through bindData or show an error with a
 * retry. Cancelling goes through a confirmation dialog, then cancelBook and the view model; on
 * success the screen posts a RefreshDataEvent and closes. Changing the booking opens
 * BookUpdateActivity with the record's ids, and a DoctorBackToHomePageEvent on the EventBus makes
 * the screen reload the record.
 */
package com.melvelor.module.doctor.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView

import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.BookViewModel
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.doctor.vm.provideBookViewModelFactory
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.dialog.LoadingDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookDetailActivity : BaseVmActivity() {

    lateinit var backTitleBar: BackTitleBar

    lateinit var contentView: NestedScrollView
    lateinit var contentLayout: FrameLayout

    lateinit var btnUpdate: Button
    lateinit var btnCancel: Button
    lateinit var loadingView: LoadingView

    lateinit var tvNum: TextView

    lateinit var tvStatusTag: TextView
    lateinit var tvLocation: TextView
    lateinit var line2: View
    lateinit var tvDoctor: TextView
    lateinit var tvAddress: TextView
    lateinit var line4: View
    lateinit var tvName: TextView
    lateinit var tvSex: TextView
    lateinit var tvIdNumber: TextView
    lateinit var tvPhone: TextView

    lateinit var tvDateLabel: TextView
    lateinit var tvDate: TextView
    lateinit var tvTimeLabel: TextView
    lateinit var tvTime: TextView

    /**
     * Created lazily by the activity-ktx delegate with the module's factory and scoped to this
     * activity, so it is only touched from initData and addObserve onward.
     */
    private val viewModel: BookViewModel by viewModels(factoryProducer = { provideBookViewModelFactory() })

    /**
     * Assigned only in bindData; cancelBook and updateBook read it, so both buttons depend on a
     * detail response having arrived first.
     */
    private lateinit var entity: ApplyStatusDetailEntity
    /**
     * Null when the starting intent has no "id" extra, which getBookDetail treats the same as an
     * empty string.
     */
    private var recordId: String? = null
    /**
     * Built once in initViews, shown while a cancel request runs and dismissed by both the cancel
     * success and cancel error observers.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_book_detail
    override fun getStatusBarView(): View = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    override fun isImmersionBarEnabled(): Boolean = true
    override fun isRegisterEventBus(): Boolean = true

    override fun initViews() {

        backTitleBar = findViewById(R.id.backTitleBar)
        contentView = findViewById(R.id.contentView)
        contentLayout = findViewById(R.id.contentLayout)
        btnUpdate = findViewById(R.id.btnUpdate)
        btnCancel = findViewById(R.id.btnCancel)
        loadingView = findViewById(R.id.loadingView)

        tvNum = findViewById(R.id.tvNum)

        tvStatusTag = findViewById(R.id.tvStatusTag)
        tvLocation = findViewById(R.id.tvLocation)
        line2 = findViewById(R.id.line2)
        tvDoctor = findViewById(R.id.tvDoctor)
        tvAddress = findViewById(R.id.tvAddress)
        line4 = findViewById(R.id.line4)
        tvName = findViewById(R.id.tvName)
        tvSex = findViewById(R.id.tvSex)
        tvIdNumber = findViewById(R.id.tvIdNumber)
        tvPhone = findViewById(R.id.tvPhone)

        tvDateLabel = findViewById(R.id.tvDateLabel)
        tvDate = findViewById(R.id.tvDate)
        tvTimeLabel = findViewById(R.id.tvTimeLabel)
        tvTime = findViewById(R.id.tvTime)

        // builder() returns the dialog instance that is kept here for later show and dismiss
        // calls.
        loadingDialog = LoadingDialog(this).builder()

        tvDateLabel.text = getString(R.string.doctor_book_date)
        tvTimeLabel.text = getString(R.string.doctor_book_time)
    }

    override fun initData() {
        // Also re-run from refreshData, which re-reads the same extra and fetches the record
        // again.
        recordId = intent.getStringExtra("id")
        getBookDetail()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        // Retry after a failed load repeats the whole fetch, including hiding the content and
        // restarting the loader.
        loadingView.onReLoadingViewListener {
            getBookDetail()
        }
        btnUpdate.onClick {
            //修改预约

            updateBook()
        }
        btnCancel.onClick {
            //取消预约
            CustomDialog(this)
                .builder()
                .setTitle(getString(R.string.doctor_cancel_book_tip))
                .setNegativeButton(getString(com.melvelor.module.R.string.no))
                .setPositiveButton(getString(com.melvelor.module.R.string.yes)) {
                    // The request is sent only on the positive button; the negative button just
                    // closes the dialog.
                    cancelBook()
                }
                .show()
        }
    }

    override fun addObserve() {

        // A successful load stops the loader, reveals the content that getBookDetail hid and binds
        // the new record.
        viewModel.bookDetailData.observe(this) {
            loadingView.stopLoading()
            contentView.visibility = View.VISIBLE
            bindData(it)
        }
        // On failure the content stays hidden and the loading view shows the error text, from
        // where the user can retry.
        viewModel.onBookDetailError.observe(this) {
            loadingView.error(getErrMsg(it.errorInfo))
        }

        viewModel.bookCancelData.observe(this) {
            loadingDialog?.dismiss()
            ToastUtils.show(getString(R.string.doctor_cancel_success))

            // Broadcast before finishing so that subscribers to RefreshDataEvent can reload after
            // the cancellation.
            EventBus.getDefault().post(RefreshDataEvent(3))

            finish()
        }
        viewModel.onBookCancelError.observe(this) {
            loadingDialog?.dismiss()

            toastErrorInfo(it.errorInfo)
        }
    }

    private fun getBookDetail() {
        // A null or empty id shows a toast and stops without starting the loader or calling the
        // view model.
        if (recordId.isNullOrEmpty()) {
            ToastUtils.show("record_id 不能為空")
            return
        }
        contentView.visibility = View.GONE
        loadingView.loading()
        // The non-null assertion holds because of the check just above.
        viewModel.bookDetail(recordId!!)
    }

    private fun bindData(entity: ApplyStatusDetailEntity) {
        this.entity = entity
        tvNum.text = entity.number
        // Codes "1" and "2" enable the update button and "3" and "4" disable it. Any other code
        // leaves the tag and button as they were, either the layout defaults or the values from
        // the previous bind.
        when (entity.status) {
            "1" -> {
                //審核中
                tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color))
                tvStatusTag.text = getStr(R.string.doctor_applying)
                tvStatusTag.setBackgroundResource(com.melvelor.module.R.drawable.shape_red_white)
                btnUpdate.isEnabled = true
                btnUpdate.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_normal)
            }
            "2" -> {
                //申請成功
                tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_green))
                tvStatusTag.text = getStr(R.string.doctor_video_history_apply_success)
                tvStatusTag.setBackgroundResource(R.drawable.shape_apply_succeed)
                btnUpdate.isEnabled = true
                btnUpdate.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_normal)
            }
            "3" -> {
                //已關閉
                tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_gray))
                tvStatusTag.text = getStr(R.string.doctor_video_history_close)
                tvStatusTag.setBackgroundResource(R.drawable.shape_closed)
                btnUpdate.isEnabled = false
                btnUpdate.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_un_normal)
            }
            "4" -> {
                //已取消
                tvStatusTag.setTextColor(getResColor(com.melvelor.module.R.color.doctor_apply_tag_color_gray))
                tvStatusTag.text = getStr(R.string.doctor_video_history_cancel)
                tvStatusTag.setBackgroundResource(R.drawable.shape_closed)
                btnUpdate.isEnabled = false
                btnUpdate.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_un_normal)
            }
        }

        tvDoctor.text = entity.doctorCnName
        // A null position is shown as "-"; the other text fields are assigned as they are.
        tvLocation.text = entity.position ?: "-"
        tvAddress.text = entity.doctorAddress

        tvName.text = entity.userRealName
        // Only "2" selects female; "1", null or any other value shows male.
        tvSex.text = getString(if (entity.userGender == "2") com.melvelor.module.R.string.female else com.melvelor.module.R.string.male)//1男 2女
        tvIdNumber.text = entity.idCardNumber
        tvPhone.text = entity.userPhone

        tvDate.text = SnTimeUtils.dateTimeYMD(entity.date)
        val times = resources.getStringArray(com.melvelor.module.R.array.doctor_time)
        // Maps the time code "1".."4" to the array index 0..3, so "3" shows times[2]; an unknown
        // or null code falls back to index 0. The doctor_time array therefore needs at least four
        // entries.
        val t = when (entity.time) {
            "1" -> 0
            "2" -> 1
            "3" -> 2
            "4" -> 3
            else -> 0
        }
        tvTime.text = times[t]
    }

    private fun cancelBook() {
        // When the record has no recordId, nothing happens: no dialog is shown and no request is
        // sent.
        entity.recordId?.let {
            loadingDialog?.show()
            viewModel.bookCancel(it)
        }
    }

    private fun updateBook() {
        val bundle = Bundle()
        // The update screen receives the record, doctor and address ids under these keys; null
        // fields go in as null extras.
        bundle.putString("id", entity.recordId)
        bundle.putString("doctor_id", entity.doctorId)
        bundle.putString("address_id", entity.doctorAddressId)
        val intent = Intent(this, BookUpdateActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Delivered on the main thread, so it can safely trigger the reload that touches the views in
     * getBookDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: DoctorBackToHomePageEvent) {
        initData()
    }

}
