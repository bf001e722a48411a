/*
 * Hosts two pages in a ViewPager2 with swiping turned off, and picks one from the result of a
 * video status request. Each request hides the pager, shows the loading view and calls
 * viewModel.videoStatus with fixed paging parameters. A request runs at start, on retry after an
 * error, or on a RefreshDataEvent of type 4. The observers then show page 1 with the intent's
 * doctor entity when there is no booking, or page 0 with the returned item, or an error message on
 * the loading view. The extension functions below the class use the lateinit fields, so initViews
 * must run before them.
 */
package com.melvelor.module.doctor.view.video

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.module.adapter.ViewPagerAdapter
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.VideoViewModel
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.doctor.vm.provideVideoViewModelFactory
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频会诊页
 *
 */
class VideoConsultationActivity : BaseVmActivity() {
    companion object {
        /**
         * 视图对应索引
         */
        const val VIEW_INDEX_INFO = 0
        /**
         * Both constants are positions in fragmentList, so they must match the order in which
         * initViews adds the fragments.
         */
        const val VIEW_INDEX_NEW = 1
    }

    val viewModel: VideoViewModel by viewModels { provideVideoViewModelFactory() }

    /**
     * 视图对象
     */
    override fun getLayoutId() = R.layout.activity_video_consultation

    /**
     * 标题栏
     */
    override fun getStatusBarView(): View? = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    private lateinit var backTitleBar: BackTitleBar

    /**
     * Internal rather than private so the file-level extension functions getVideoStatus and
     * showViewPager can reach it.
     */
    internal lateinit var viewPager: ViewPager2

    internal lateinit var loadingView: LoadingView

    /**
     * ViewPager适配器
     */
    lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        viewPager = findViewById(R.id.viewPager)
        loadingView = findViewById(R.id.loadingView)

        //ViewPager
        val fragmentList = mutableListOf<Fragment>().apply {
            add(VideoConsultationFragment())
            add(NewVideoConsultationFragment())
        }
        //ViewPager
        viewPager.isUserInputEnabled = false
        viewPagerAdapter = ViewPagerAdapter(this, fragmentList)
        viewPager.adapter = viewPagerAdapter
        // A limit equal to the page count keeps both pages retained while the pager switches
        // between them with setCurrentItem.
        viewPager.offscreenPageLimit = fragmentList.size
    }

    /**
     * 设置监听事件
     */
    override fun initEvents() {
        // A retry repeats the whole status request, including hiding the pager.
        loadingView.onReLoadingViewListener {
            getVideoStatus()
        }
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        backTitleBar.onRightClickListener = {
            startActivity(Intent(this, VideoHistoryActivity::class.java))
        }
    }

    /**
     * 初始化Data
     */
    override fun initData() {
        getVideoStatus()
    }

    /**
     * 监听对应的LiveData
     */
    override fun addObserve() {
        viewModel.noVideoBook.observe(this) {
            loadingView.stopLoading()
            showViewPager(VIEW_INDEX_NEW)
        }

        viewModel.videoStatusData.observe(this) {
            loadingView.stopLoading()
            showViewPager(index = VIEW_INDEX_INFO, data = it)
        }

        viewModel.onVideoStatusError.observe(this) {
            loadingView.error(getErrMsg(it.errorInfo))
        }
    }

    /**
     * 注册EventBus
     */
    override fun isRegisterEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDetailData(event: RefreshDataEvent) {
        // Only event type 4 triggers a refetch, and every other type is ignored.
        when (event.type) {
            4 -> {
                getVideoStatus()
            }
            else -> {
            }
        }
    }

    override fun isImmersionBarEnabled() = true
}

/**
 * 获取视频会诊列表的状态
 */
private fun VideoConsultationActivity.getVideoStatus() {
    viewPager.gone()
    loadingView.visible()
    loadingView.loading()
    val params = NetworkCenter.getConstantParams()
    // The request asks for status 0 only, and for up to 200 items from page 1.
    params["status"] = "[0]"
    params["page"] = "1"
    params["page_size"] = "200"
    viewModel.videoStatus(params)
}

/**
 * 显示ViewPager
 *  @param index 显示的页面
 */
private fun VideoConsultationActivity.showViewPager(
    index: Int,
    data: VideoHistoryItemEntity? = null,
) {
    // The switch is made without animation, and the pager is made visible only at the end, after
    // the target fragment has been given its data.
    viewPager.setCurrentItem(index, false)
    val fragment = viewPagerAdapter.getItemFragment(index)
    if (index == VideoConsultationActivity.VIEW_INDEX_INFO) {
        (fragment as? VideoConsultationFragment)?.initData(data)
    } else {
        // If the intent has no doctor entity, or holds another type, the new-consultation page
        // receives null.
        val doctorEntity = intent.getSerializableExtra("serial_doctor_entity") as? SelectDoctorEntity
        (fragment as? NewVideoConsultationFragment)?.initData(
            doctorEntity
        )
    }

    viewPager.visible()
}
