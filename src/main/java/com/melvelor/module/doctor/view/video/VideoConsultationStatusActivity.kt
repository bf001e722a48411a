/*
 * Shows the result of a video-consultation booking from string extras of its starting intent:
 * number, doctor name, date, time and an optional coin amount. initViews binds every view to a
 * lateinit field. initData fills the texts from the extras, and initEvents wires the back button.
 * Both of those need initViews to have run first, or reading the fields throws.
 */
package com.melvelor.module.doctor.view.video

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.widget.BackTitleBar

class VideoConsultationStatusActivity : BaseVmActivity() {


    private lateinit var backTitleBar: BackTitleBar
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var statusLayout: ConstraintLayout
    private lateinit var ivStatus: ImageView
    private lateinit var tvStatus: TextView
    private lateinit var tvStatusTip: TextView

    private lateinit var icoinLayout: ConstraintLayout
    private lateinit var ivIcoin: ImageView
    private lateinit var tvICoin: TextView


    private lateinit var contentLayout: ConstraintLayout
    private lateinit var tvNumLabel: TextView
    private lateinit var tvNum: TextView
    private lateinit var tvStatusTag: TextView


    private lateinit var tvDoctorLabel: TextView
    private lateinit var tvDoctor: TextView

    private lateinit var tvDateLabel: TextView
    private lateinit var tvDate: TextView

    private lateinit var tvTimeLabel: TextView
    private lateinit var tvTime: TextView

    private lateinit var btnGoBack: Button

    override fun getLayoutId(): Int {
        // This layout must hold every id looked up in initViews, since a null from findViewById
        // assigned to these non-null fields throws.
        return R.layout.activity_video_comsultation_status
    }

    override fun getStatusBarView(): View? {
        // Looks the title bar up directly rather than through the backTitleBar field, so it works
        // even if called before initViews.
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        nestedScrollView = findViewById(R.id.nestedScrollView)
        statusLayout = findViewById(R.id.statusLayout)
        ivStatus = findViewById(R.id.ivStatus)
        tvStatus = findViewById(R.id.tvStatus)
        tvStatusTip = findViewById(R.id.tvStatusTip)

        icoinLayout = findViewById(R.id.icoinLayout)
        ivIcoin = findViewById(R.id.ivIcoin)
        tvICoin = findViewById(R.id.tvICoin)

        contentLayout = findViewById(R.id.contentLayout)
        tvNumLabel = findViewById(R.id.tvNumLabel)
        tvNum = findViewById(R.id.tvNum)
        tvStatusTag = findViewById(R.id.tvStatusTag)
        tvDoctorLabel = findViewById(R.id.tvDoctorLabel)
        tvDoctor = findViewById(R.id.tvDoctor)
        tvDateLabel = findViewById(R.id.tvDateLabel)
        tvDate = findViewById(R.id.tvDate)
        tvTimeLabel = findViewById(R.id.tvTimeLabel)
        tvTime = findViewById(R.id.tvTime)
        btnGoBack = findViewById(R.id.btnGoBack)
    }



    override fun initData() {
        // A missing extra comes back null, which leaves that TextView empty rather than failing.
        val number = intent.getStringExtra("book_number")
        val doctorName = intent.getStringExtra("name")
        val date = intent.getStringExtra("date")
        val time = intent.getStringExtra("time")
        val icoin = intent.getStringExtra("icoin")

        tvNum.text = number
        tvDoctor.text = doctorName
        tvDate.text = date
        tvTime.text = time

        // The coin text and its icon are hidden or shown together, e.g. a null or "" amount hides
        // both, while "5" shows both with that text.
        if (icoin.isNullOrEmpty()) {
            tvICoin.gone()
            ivIcoin.gone()
        } else {
            tvICoin.text = icoin
            tvICoin.visible()
            ivIcoin.visible()
        }
    }

    override fun initEvents() {
        btnGoBack.onClick {
            // Closes this screen without setting any result for the caller.
            finish()
        }
    }



    override fun isImmersionBarEnabled(): Boolean {
        return true
    }


}
