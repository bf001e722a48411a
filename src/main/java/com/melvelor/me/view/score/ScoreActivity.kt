/*
 * Shows a paged list of score-doctor entries and lets the user pick one. The picked entry is
 * posted over EventBus, then the screen closes. The activity asks ScoreViewModel for a page and
 * reacts to three LiveData streams: successData fills or extends the adapter, metaData ends the
 * refresh or load-more gesture and chooses between the empty state and the list, and errorData
 * shows a message. page and isLoadMore are set before each getScore call, and the handlers route
 * the response by them. The extension functions below fill ScoreDoctorViewHolder views and return
 * the holder so calls can be chained.
 */
package com.melvelor.me.view.score

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.entity.me.ScoreDoctorEntity
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getStr
import com.melvelor.module.entity.me.fullName
import com.melvelor.module.utils.doctorNameWithVideo

class ScoreActivity : BaseVmActivity(), OnRefreshLoadMoreListener {

    private val viewModel by viewModels<ScoreViewModel>(factoryProducer = { provideScoreViewModelFactory() })

    private lateinit var backTitleBar: BackTitleBar

    private lateinit var recyclerView: RecyclerView

    private lateinit var loadingView: LoadingView

    private lateinit var refreshLayout: RefreshLayout

    private lateinit var adapter: ScoreDoctorAdapter

    /**
     * Page of the latest request, starting at 1. It is reset to 1 on refresh or retry, incremented
     * on load more, and decremented again when a load-more request fails.
     */
    private var page = 1

    /**
     * True while the latest request appends a page, false when it replaces the list. The success,
     * meta and error handlers all branch on this flag.
     */
    private var isLoadMore = false

    override fun isImmersionBarEnabled(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_score

    override fun getStatusBarView(): View = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        recyclerView = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loadingView)
        refreshLayout = findViewById(R.id.refreshLayout)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter = ScoreDoctorAdapter(R.layout.item_score_doctor)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        loadingView.loading()
        viewModel.getScore(page)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }

        // Retrying from the loading view restarts at page 1 in replace mode, like a
        // pull-to-refresh.
        loadingView.onLoadingViewListener(true) {
            isLoadMore = false
            page = 1
            viewModel.getScore(page)
        }

        refreshLayout.setOnRefreshLoadMoreListener(this)

        // Posts the tapped entity as an EventBus event and closes the screen, which hands the
        // selection to whatever subscribes to ScoreDoctorEntity.
        adapter.setOnItemClickListener { adapter, _, position ->
            EventBus.getDefault().post(adapter.data[position] as ScoreDoctorEntity)
            finish()
        }
    }

    override fun addObserve() {
        viewModel.successData.observe(this, ::onSucceed)
        viewModel.metaData.observe(this, ::onMetaData)
        viewModel.errorData.observe(this, ::onError)
    }

    private fun onSucceed(scoreDoctors: List<ScoreDoctorEntity>?) {
        // In append mode a null list adds nothing. In replace mode the value, null included, goes
        // straight to setList.
        if (isLoadMore) {
            if (scoreDoctors != null) adapter.addData(scoreDoctors)
        } else {
            adapter.setList(scoreDoctors)
        }
    }

    private fun onMetaData(metaEntity: MetaEntity?) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // A missing meta and a zero totalCount are treated the same: load more is disabled and the
        // no-data state replaces the list.
        if (metaEntity == null) {
            refreshLayout.setEnableLoadMore(false)
            recyclerView.gone()
            loadingView.setStatus(LoadingView.NO_DATA)
        } else {
            if (metaEntity.totalCount == 0) {
                refreshLayout.setEnableLoadMore(false)
                recyclerView.gone()
                loadingView.setStatus(LoadingView.NO_DATA)
            } else {
                loadingView.stopLoading()
                recyclerView.visible()
                // Load more stays enabled only while the adapter holds fewer rows than totalCount.
                // For example, 20 of 45 keeps it on, and 45 of 45 turns it off.
                refreshLayout.setEnableLoadMore(adapter.data.size < metaEntity.totalCount)
            }
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again.
            page--
        } else {
            refreshLayout.finishRefresh()
        }
        // The list is hidden even when a load-more fails, so rows already shown disappear behind
        // the error message.
        recyclerView.gone()
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        page++
        viewModel.getScore(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        viewModel.getScore(page)
    }

}

fun ScoreDoctorViewHolder.loadAvatar(context: Context, avatar: String?): ScoreDoctorViewHolder {
	// Draws the avatar cropped to a circle, with ic_avatar shown while loading and when loading
	// fails.
	Glide.with(context)
			.load(avatar).circleCrop()
			.placeholder(com.melvelor.module.R.drawable.ic_avatar)
			.error(com.melvelor.module.R.drawable.ic_avatar)
			.into(getView<ImageView>(R.id.ivAvatar))
	return this
}

fun ScoreDoctorViewHolder.setName(context: Context, entity: ScoreDoctorEntity): ScoreDoctorViewHolder {
	// Only the exact string "1" adds the video decoration via doctorNameWithVideo. Any other
	// value, including null, shows the plain full name.
	setText(R.id.tvName, if (entity.isVideoConsulting == "1") {
		doctorNameWithVideo(context, entity.fullName())
	} else {
		entity.fullName()
	})
	return this
}

fun ScoreDoctorViewHolder.setDoctorType(context: Context, medicalClass: String?): ScoreDoctorViewHolder {
	// "1" selects the Chinese-medicine label. Every other value, including null, falls back to the
	// Western label.
	setText(R.id.tvDoctorType, if (medicalClass == "1") {
		context.getStr(com.melvelor.module.R.string.doctor_chinese)
	} else {
		context.getStr(com.melvelor.module.R.string.doctor_western)
	})
	return this
}

fun ScoreDoctorViewHolder.setGender(context: Context, gender: String?): ScoreDoctorViewHolder {
	val tvSex = getView<TextView>(R.id.tvSex)
	// Only "1" shows male on dark blue. Null or any other value shows female on dark red.
	if (gender == "1") {
		tvSex.text = context.getStr(com.melvelor.module.R.string.male)
		tvSex.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_dark_blue)
	} else {
		tvSex.text = context.getStr(com.melvelor.module.R.string.female)
		tvSex.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_dark_red)
	}

	return this
}
