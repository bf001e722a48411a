/*
 * Shows a booked video consultation and lets the user start it, cancel it or book again. initViews
 * binds every view field, creates the loading dialog and loads the time list. initEvents then
 * wires the three action controls, so it relies on those lateinit fields already being set.
 * initData fills the screen from entity, and addDataObserve handles the view model's cancel
 * results by closing the loading dialog and then either finishing the host activity or showing the
 * error.
 */
package com.melvelor.module.doctor.view.video

import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.widget.dialog.LoadingDialog
import android.view.View

class VideoConsultationFragment : BaseVmFragment() {

    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }
    /**
     * Position within timeList; it starts at the first entry.
     */
    var selectTimeIndex = 0
    /**
     * Assigned in initViews; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var timeList: MutableList<String>
    var roomNum: String? = null
    var password: String? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Must be assigned before initData runs; if it is still null, the booking details are never
     * filled in.
     */
    var entity: VideoHistoryItemEntity? = null
    internal lateinit var topLayout: ConstraintLayout
    internal lateinit var ivInfoAvatar: ImageView
    private lateinit var rightLayout: ConstraintLayout
    internal lateinit var tvInfoName: TextView
    internal lateinit var ivbInfoVideo: ImageButton
    internal lateinit var tvInfoSex: TextView
    internal lateinit var tvType: TextView
    internal lateinit var contentLayout: ConstraintLayout
    private lateinit var tvBookNumLabel: TextView
    private lateinit var tvBookNumLayout: ConstraintLayout
    internal lateinit var tvBookNum: TextView//预约编号 文本
    internal lateinit var tvStatusTag: TextView
    private lateinit var underLineBookNum: View
    private lateinit var tvDateLabel: TextView
    internal lateinit var tvDate: TextView//预约就诊日期 文本
    private lateinit var line: View
    private lateinit var tvTimeLabel: TextView
    internal lateinit var tvTime: TextView//预约就诊时段 文本
    /*--------------------以上显示视频面诊信息UI----------------------*/
    internal lateinit var btnStartVideo: Button//开始面诊
    internal lateinit var tvCancelBook: TextView//取消预约
    internal lateinit var tvReapply: TextView//重新预约


    override fun getLayoutId(): Int {
        return R.layout.fragment_video_consultation
    }

    override fun initViews() {
        // requireView throws IllegalStateException until the fragment's view exists, so these
        // lookups only work after the layout has been inflated.
        topLayout = requireView().findViewById(R.id.topLayout)

        ivInfoAvatar = requireView().findViewById(R.id.ivInfoAvatar)
        rightLayout = requireView().findViewById(R.id.rightLayout)
        tvInfoName = requireView().findViewById(R.id.tvInfoName)//姓名
        ivbInfoVideo = requireView().findViewById(R.id.ivbInfoVideo)
        tvInfoSex = requireView().findViewById(R.id.tvInfoSex)
        tvType = requireView().findViewById(R.id.tvType)

        contentLayout = requireView().findViewById(R.id.contentLayout)
        tvBookNumLabel = requireView().findViewById(R.id.tvBookNumLabel)
        tvBookNumLayout = requireView().findViewById(R.id.tvBookNumLayout)
        tvBookNum = requireView().findViewById(R.id.tvBookNum)//预约编号 文本
        tvStatusTag = requireView().findViewById(R.id.tvStatusTag)//状态标签
        underLineBookNum = requireView().findViewById(R.id.underLineBookNum)
        tvDateLabel = requireView().findViewById(R.id.tvDateLabel)
        tvDate = requireView().findViewById(R.id.tvDate)//预约就诊日期 文本
        line = requireView().findViewById(R.id.line)
        tvTimeLabel = requireView().findViewById(R.id.tvTimeLabel)
        tvTime = requireView().findViewById(R.id.tvTime)//预约就诊时段 文本
        btnStartVideo = requireView().findViewById(R.id.btnStartVideo)//开始面诊
        tvCancelBook = requireView().findViewById(R.id.tvCancelBook)//取消预约
        tvReapply = requireView().findViewById(R.id.tvReapply)//重新预约

        // If context is null, loadingDialog stays null, and the later ?. dismiss calls do nothing.
        context?.let { loadingDialog = LoadingDialog(it).builder() }
        // The resource array is copied into a mutable list so its entries can be changed later.
        timeList = resources.getStringArray(com.melvelor.module.R.array.video_time).toMutableList()
    }

    override fun initEvents() {
        //开始面诊
        btnStartVideo.onClick {
            // isSchemeValid chooses the path: when it passes, the video starts; otherwise only a
            // not-installed toast appears.
            if (isSchemeValid()) {
                startToVideo()
            } else {
                ToastUtils.show(" 示例診所 App未安装")
            }
        }
        // The button is disabled right after its listener is attached, so taps are ignored until
        // isEnabled is set back to true.
        btnStartVideo.isEnabled = false
        //取消预约
        tvCancelBook.onClick {
            showCancelBookDialog()
        }
        //重新预约
        tvReapply.onClick {
            openRecommitUi()
        }
    }

    override fun initData() {
        // With no entity this is a no-op, and the views keep their layout defaults.
        entity?.let { showHasVideoBookUI(it) }//显示已预约UI
    }

    override fun addDataObserve() {
        //取消预约
        viewModel.apply {
            // Successful cancellation: the loading dialog is hidden before the toast and the
            // activity finish.
            videoCancelData.observe(this@VideoConsultationFragment) {
                loadingDialog?.dismiss()
                //关闭当前页
                ToastUtils.show("取消成功")
                // Finishing the host activity closes this screen; if the fragment is detached,
                // activity is null and nothing happens.
                activity?.finish()
            }
            // The failure path leaves the screen open, so the user can try cancelling again.
            onVideoCancelError.observe(this@VideoConsultationFragment) {
                loadingDialog?.dismiss()
                toastErrorInfo(it.errorInfo)
            }
        }
    }

}
