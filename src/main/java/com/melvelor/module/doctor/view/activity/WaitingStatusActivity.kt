/*
 * Shows the waiting status of one record whose id comes from the launching intent's "id" extra.
 * initData passes that id to getWaitingStatus, and the result comes back through the view model's
 * LiveData. Success data hides the loading view, shows the scrolling content and is passed to
 * bindData. Error data turns the loading view into an error message, and tapping it repeats the
 * same request. The views are lateinit fields set in initViews, so any hook that reads them must
 * run after it.
 */
package com.melvelor.module.doctor.view.activity

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.WaitingViewModel
import com.melvelor.module.doctor.vm.provideWaitingViewModelFactory
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView

class WaitingStatusActivity : BaseVmActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_book_detail
    }

    override fun getStatusBarView(): View? {
        // Looks the bar up by id instead of using the backTitleBar field; requireViewById throws
        // IllegalArgumentException if the layout lacks that id.
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    /**
     * Every id looked up here must exist in activity_book_detail; a missing one would make
     * findViewById return null into a non-null lateinit field.
     */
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
    }

    override fun initData() {
        // Without the "id" extra, recordId stays null, no request is made, and the retry listener
        // also does nothing.
        recordId = intent.getStringExtra("id")
        recordId?.let { getWaitingStatus(it) }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        // A retry reuses the stored recordId, so it repeats the original request.
        loadingView.onLoadingViewListener {
            recordId?.let { getWaitingStatus(it) }
        }
    }

    override fun addObserve() {
        // The observers are bound to this activity's lifecycle, and every new emission rebinds the
        // whole screen.
        viewModel.waitingStatusData.observe(this) {
            loadingView.gone()
            contentView.visible()
            bindData(it)
        }
        viewModel.onWaitingStatusError.observe(this) {
            // Only the loading view changes on error; contentView keeps whatever visibility it
            // had.
            loadingView.error(getErrMsg(it.errorInfo))
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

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
     * The viewModels delegate builds the view model lazily on first access, using the supplied
     * factory.
     */
    val viewModel by viewModels<WaitingViewModel> { provideWaitingViewModelFactory() }
    private var recordId: String? = null
}
