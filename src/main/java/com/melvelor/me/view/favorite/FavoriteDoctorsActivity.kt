/*
 * Shows the user's favorited doctors in a paged list with pull-to-refresh and load-more, and lets
 * the user open a doctor's details or remove a favorite. The activity asks
 * FavoriteDoctorsViewModel for a page and then reacts to its LiveData. The doctor list fills or
 * extends the adapter. The meta result ends the refresh or load-more gesture and chooses between
 * the list and the empty state. Errors switch to the loading view's message. The page and
 * isLoadMore fields link the request side to these callbacks, so each callback relies on the
 * values set by the last onRefresh or onLoadMore. Top-level extensions on FavoriteViewHolder bind
 * gender, doctor type, the favorite icon and the avatar, and return the holder for chaining.
 */
package com.melvelor.me.view.favorite

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.eventbus.CollectionEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvelor.common.ext.getResDrawable
import com.melvelor.module.R as ModuleR

/**
 * 医生收藏界面
 */
class FavoriteDoctorsActivity : BaseVmActivity(), OnRefreshLoadMoreListener {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var adapter: FavoriteDoctorsAdapter
    private val viewModel: FavoriteDoctorsViewModel by viewModels { provideFavoriteDoctorsViewModelFactory() }
    /**
     * Current page, starting at 1. It is reset to 1 on refresh, raised before a load-more request
     * and lowered again when that request fails.
     */
    private var page = 1
    /**
     * Set before each request and read by the result callbacks to decide between appending and
     * replacing, and which gesture to finish.
     */
    private var isLoadMore = false

    override fun getLayoutId(): Int = R.layout.activity_favorite_doctors
    override fun isImmersionBarEnabled(): Boolean = true
    override fun isRegisterEventBus(): Boolean = true
    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary
    override fun getStatusBarView(): View =
        requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        backTitleBar = findViewById(R.id.backTitleBar)
        loadingView = findViewById(R.id.loadingView)
        refreshLayout = findViewById(R.id.refreshLayout)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = FavoriteDoctorsAdapter(R.layout.item_favorite_doctor)
        recyclerView.adapter = adapter
        // Load-more stays off until onMetaData finds more than one page.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        // Registers the favorite button so its taps reach the child click listener below.
        adapter.addChildClickViewIds(R.id.ivbCollection)
        adapter.setOnItemClickListener { adapter, _, position ->
            openDoctorDetailUi((adapter.data[position] as DoctorListItemEntity).doctorId)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivbCollection -> {
                    val entity = adapter.data[position] as DoctorListItemEntity
                    // Only a doctor marked "1" is unfavorited; any other value makes the tap do
                    // nothing.
                    if (entity.isFavorite == "1")
                        cancelLike(entity.doctorId)
                }
            }
        }
        // Retrying from the error or empty view starts again from page 1.
        loadingView.onReLoadingViewListener { onRefresh(refreshLayout) }
        refreshLayout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        // autoRefresh runs the refresh gesture, which calls onRefresh through the listener set in
        // initEvents, so the first load takes the same path as a pull.
        refreshLayout.autoRefresh()
    }

    /**
     * 打开医生详情
     *
     * @param doctorId 医生ID
     */
    private fun openDoctorDetailUi(doctorId: String?) {
        startActivity(Intent(this, DoctorDetailActivity::class.java).apply {
            putExtra("id", doctorId)
        })
    }

    /**
     * 取消收藏
     *
     * @param doctorId 医生ID
     */
    private fun cancelLike(doctorId: String?) {
        // A null or empty id sends no request.
        if (doctorId.isNullOrEmpty()) return
        viewModel.cancelLike(doctorId)
    }

    override fun addObserve() {
        // Converted because onCollectionDoctorsSucceed takes a MutableList.
        viewModel.collectionDoctorData.observe(this) { onCollectionDoctorsSucceed(it?.toMutableList()) }
        viewModel.metaData.observe(this) { onMetaData(it) }
        viewModel.onCollectionDoctorError.observe(this) { onCollectionDoctorsError(it) }
        viewModel.cancelLikeData.observe(this) { onCancelLikeSucceed() }
        viewModel.onCancelLikeError.observe(this) { onCancelLikeError(it.errorInfo) }
    }

    private fun onCollectionDoctorsSucceed(doctors: MutableList<DoctorListItemEntity>?) {
        // On a refresh, a null list is passed straight to setNewInstance. On load-more, a null
        // list adds nothing.
        if (isLoadMore) doctors?.let { adapter.addData(it) } else adapter.setNewInstance(doctors)
    }

    private fun onMetaData(meta: MetaEntity?) {
        // Meta arrives for each successful page, so the pull or load-more gesture is finished
        // here.
        if (isLoadMore) refreshLayout.finishLoadMore() else refreshLayout.finishRefresh()
        // A missing meta is handled like an empty result.
        if (meta == null) {
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.gone()
            loadingView.setStatus(LoadingView.NO_DATA)
        } else {
            if (meta.totalCount == 0) {
                refreshLayout.setEnableLoadMore(false)
                refreshLayout.gone()
                loadingView.setStatus(LoadingView.NO_DATA)
            } else {
                loadingView.stopLoading()
                refreshLayout.visible()
                // Example: with pageCount 3, load-more stays on for pages 1 and 2 and turns off
                // once page reaches 3.
                refreshLayout.setEnableLoadMore(page < meta.pageCount)
            }
        }
    }

    private fun onCollectionDoctorsError(errorInfo: ErrorInfo) {
        // Any failure, even on a later page, hides the list and shows the error on the loading
        // view.
        refreshLayout.gone()
        if (isLoadMore) {
            // Undoes the increment from onLoadMore, so the next attempt asks for the same page.
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        refreshLayout.setEnableLoadMore(false)
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    private fun onCancelLikeSucceed() {
        ToastUtils.show(com.melvelor.module.R.string.collection_cancel_success)
        // Reloads from page 1 so that the removed doctor drops out of the list.
        onRefresh(refreshLayout)
    }

    private fun onCancelLikeError(errorInfo: ErrorInfo) {
        // A resource message comes first. Without one, the server message is shown, or the generic
        // cancel-fail text if that is null.
        if (errorInfo.errResId != null) ToastUtils.show(errorInfo.errResId!!)
        else this.toastErrorInfo(
            errorInfo,
            errorInfo.errMsg ?: getStr(com.melvelor.module.R.string.collection_cancel_fail)
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // Pre-increment: page goes from 1 to 2 before the call, so the request asks for the next
        // page.
        viewModel.getFavoriteDoctors(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        viewModel.getFavoriteDoctors(page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCollectionDoctor(event: CollectionEvent) {
        when (event.type) {
            // Only type 0 reloads the list; other event types are ignored.
            0 -> initData()
        }
    }
}

/**
 * Gender "1" shows male on dark blue; any other value, including null, shows female on dark red.
 */
fun FavoriteViewHolder.setSex(context: Context, item: DoctorListItemEntity): FavoriteViewHolder {
    getView<TextView>(R.id.tvSex).apply {
        if (item.gender == "1") {
            text = context.getStr(ModuleR.string.male)
            background = context.getResDrawable(ModuleR.drawable.shape_bg_dark_blue)
        } else {
            text = context.getStr(ModuleR.string.female)
            background = context.getResDrawable(ModuleR.drawable.shape_bg_dark_red)
        }
    }
    return this
}

fun FavoriteViewHolder.setDoctorType(context: Context, item: DoctorListItemEntity): FavoriteViewHolder {
    getView<TextView>(R.id.tvDoctorType).apply {
        // A medicalClass of "1" is labelled Chinese medicine; every other value is labelled
        // Western.
        if (item.medicalClass == "1") {
            background = context.getResDrawable(ModuleR.drawable.shape_bg_light_green)
            text = context.getStr(ModuleR.string.doctor_chinese)
        } else {
            background = context.getResDrawable(ModuleR.drawable.shape_bg_green)
            text = context.getStr(ModuleR.string.doctor_western)
        }
    }
    return this
}

internal fun FavoriteViewHolder.setCollection(context: Context, item: DoctorListItemEntity): FavoriteViewHolder {
    // The filled icon is used only when isFavorite is exactly "1".
    val res = if (item.isFavorite == "1") ModuleR.drawable.ic_collection_fill else ModuleR.drawable.ic_collection_gray
    this.setImageDrawable(R.id.ivbCollection, context.getResDrawable(res))
    return this
}

internal fun FavoriteViewHolder.loadAvatar(context: Context, avatar: String?): FavoriteViewHolder {
    // Crops the avatar to a circle and shows the default avatar while loading and if loading
    // fails.
    Glide.with(context)
        .load(avatar)
        .apply(RequestOptions.circleCropTransform())
        .placeholder(ModuleR.drawable.ic_avatar)
        .error(ModuleR.drawable.ic_avatar)
        .into(getView<ImageView>(R.id.ivAvatar))
    return this
}
