/*
 * Shows a paged list of doctors fetched through FootPrintViewModel, with pull-to-refresh and
 * load-more. A refresh resets the page to 1 and a load-more moves it forward by one; the view
 * model's success, error and meta LiveData then fill the adapter and close the refresh layout. The
 * top-level extension functions fill one DoctorViewHolder row and return the holder so calls can
 * be chained. dateTime turns a timestamp string in seconds into today, yesterday or date text.
 */
package com.melvelor.me.view.footprint

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.me.view.footprint.viewmodels.FootPrintViewModel
import com.melvelor.me.view.footprint.viewmodels.provideFootPrintViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvelor.common.ext.getStr
import java.util.Calendar

class MyFootPrintDoctorFragment : BaseVmFragment(), OnRefreshLoadMoreListener {

    private lateinit var rvDoctors: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingView: LoadingView

    private lateinit var adapter: DoctorAdapter
    private val viewModel: FootPrintViewModel by viewModels { provideFootPrintViewModelFactory() }
    /**
     * One-based page to request next. onRefresh sets it to 1, onLoadMore raises it before the
     * request, and onError lowers it again after a failed load-more.
     */
    private var page = 1
    /**
     * Records which gesture started the pending request, so the handlers know whether to append or
     * replace rows and which finish call ends the animation.
     */
    private var isLoadMore = false

    override fun getLayoutId(): Int = R.layout.fragment_footprint_doctor

    override fun initViews() {
        rvDoctors = requireView().findViewById(R.id.rvDoctors)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        loadingView = requireView().findViewById(R.id.loadingView)

        rvDoctors.layoutManager = LinearLayoutManager(context)
        adapter = DoctorAdapter(R.layout.item_footprint_doctor)
        rvDoctors.adapter = adapter

        // Load-more stays off until onMetaData learns that more pages exist.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // A null doctorId still opens the detail screen, with an empty id.
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            openDoctorDetailUi((baseQuickAdapter.data[i] as DoctorEntity).doctorId ?: "")
        }
        // A retry from the loading view reruns a first-page refresh, so it always replaces the
        // list.
        loadingView.onReLoadingViewListener {
            onRefresh(refreshLayout)
        }
    }

    override fun initData() {
        // onRefresh runs only through the listener registered in initEvents, and it fetches page
        // 1.
        refreshLayout.autoRefresh()
    }

    private fun getDoctorData() {
        viewModel.getFootPrint(page)
    }

    override fun addDataObserve() {
        // The fragment itself is the lifecycle owner, so these updates stop arriving once the
        // fragment is destroyed.
        viewModel.successData.observe(this){
            onSucceed(it?.toMutableList())
        }
        viewModel.errorData.observe(this){
            onError(it)
        }
        viewModel.metaData.observe(this){
            onMetaData(it)
        }

    }

    private fun onSucceed(doctors: MutableList<DoctorEntity>?) {
        doctors?.let {
            // A refresh replaces every row and a load-more appends rows. A null list leaves the
            // adapter unchanged and ends no animation, because onMetaData ends it.
            if (isLoadMore) adapter.addData(it) else adapter.setNewInstance(it)
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
            // Lowering the page again means the next load-more asks for the same failed page
            // rather than skipping it.
            page -= 1
        } else {
            refreshLayout.finishRefresh()
        }
        // Hides the list so the loading view's error message, and its retry, is what the user
        // sees.
        refreshLayout.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    /**
     * The refresh or load-more animation ends here on success, not in onSucceed, so it depends on
     * the view model publishing meta.
     */
    private fun onMetaData(meta: MetaEntity?) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // A null meta or a zero total disables paging, hides the list and sets the loading view to
        // NO_DATA.
        if (meta == null || meta.totalCount == 0) {
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.gone()
            loadingView.setStatus(LoadingView.NO_DATA)
            return
        }
        loadingView.stopLoading()
        refreshLayout.visible()

        // With currentPage 2 and pageCount 3, load-more is enabled. With 3 of 3 it is disabled, so
        // the last page gets no further request.
        refreshLayout.setEnableLoadMore(meta.currentPage < meta.pageCount)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        page += 1
        getDoctorData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getDoctorData()
    }

    private fun openDoctorDetailUi(doctorId: String) {
        val intent = Intent(activity, DoctorDetailActivity::class.java)
        intent.putExtra("id", doctorId)
        startActivity(intent)
    }
}

/**
 * Crops the avatar to a circle and shows the default icon while loading and on failure. A null URL
 * also ends with the default icon.
 */
fun DoctorViewHolder.loadAvatar(context: Context, avatar: String?): DoctorViewHolder {
    Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform())
        .placeholder(com.melvelor.module.R.drawable.ic_avatar).error(com.melvelor.module.R.drawable.ic_avatar)
        .into(getView<ImageView>(R.id.ivAvatar))
    return this
}

fun DoctorViewHolder.setName(name: String?): DoctorViewHolder {
    setText(R.id.tvName, name)
    return this
}

fun DoctorViewHolder.setSubject(subject: String?): DoctorViewHolder {
    val tv: TextView = getView(R.id.tvDepartment)
    tv.text = subject
    // A null or empty department hides the view, so it takes no space in the row.
    if (subject.isNullOrEmpty()) {
        tv.gone()
    } else {
        tv.visible()
    }
    return this
}

fun DoctorViewHolder.setDoctorType(context: Context, doctorType: String?): DoctorViewHolder {
    // Only "1" and "2" have a label. Any other code, or null, gives an empty string, and the view
    // is then hidden below.
    val typeText = when (doctorType) {
        "1" -> context.getStr(com.melvelor.module.R.string.doctor_chinese)
        "2" -> context.getStr(com.melvelor.module.R.string.doctor_western)
        else -> ""
    }
    val tv: TextView = getView(R.id.tvDoctorType)
    tv.text = typeText
    if (typeText.isEmpty()) {
        tv.gone()
    } else {
        tv.visible()
    }
    return this
}

fun DoctorViewHolder.setDate(date: String?): DoctorViewHolder {
    setText(R.id.tvDate, dateTime(date))
    return this
}

/**
 * Codes "1" and "2" pick a label and a background colour. Any other value hides the badge
 * entirely.
 */
fun DoctorViewHolder.setGender(context: Context, gender: String?): DoctorViewHolder {
    val tv: TextView = getView(R.id.tvSex)
    when {
        gender == "1" -> {
            tv.visible()
            tv.text = context.getStr(com.melvelor.module.R.string.male)
            tv.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_dark_blue)
        }

        gender == "2" -> {
            tv.visible()
            tv.text = context.getStr(com.melvelor.module.R.string.female)
            tv.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_dark_red)
        }

        else -> {
            tv.gone()
        }
    }
    return this
}

/**
 * Takes a string of seconds since the epoch and formats it in the device's default time zone. A
 * blank, non-numeric or zero value gives an empty string.
 */
private fun dateTime(timeStamp: String?): String {
    if (timeStamp.isNullOrBlank()) return ""
    val timestamp: Long = try {
        // Converts seconds to milliseconds, the unit Calendar.timeInMillis expects.
        timeStamp.toLong() * 1000
    } catch (e: Exception) {
        e.printStackTrace()
        // A failed parse falls back to 0, which the next check turns into an empty result.
        0
    }
    if (timestamp == 0L) return ""
    val res: String
    val calendar = Calendar.getInstance()

    // 今日时间
    val todayDay = calendar.get(Calendar.DAY_OF_MONTH)
    val todayMonth = calendar.get(Calendar.MONTH) + 1
    val todayYear = calendar.get(Calendar.YEAR)

    // 昨日时间
    calendar.add(Calendar.DAY_OF_MONTH, -1)
    val yesterdayDay = calendar.get(Calendar.DAY_OF_MONTH)

    // 要显示的时间
    calendar.timeInMillis = timestamp
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val month = calendar.get(Calendar.MONTH) + 1
    val year = calendar.get(Calendar.YEAR)
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val min = calendar.get(Calendar.MINUTE)
    // Each field is zero-padded to two digits. For example, in the current year, month 3, day 5 at
    // 9:07 gives "03-05 09:07", and today at 9:07 gives "今日 09:07".
    res = when {
        year == todayYear -> {
            if (month == todayMonth) {
                if (day == todayDay) {
                    var h = hour.toString()
                    if (hour < 10) {
                        h = "0$h"
                    }
                    var m = min.toString()
                    if (min < 10) {
                        m = "0$m"
                    }
                    "今日 $h:$m"
                } else if (day == yesterdayDay) {
                    var h = hour.toString()
                    if (hour < 10) {
                        h = "0$h"
                    }
                    var m = min.toString()
                    if (min < 10) {
                        m = "0$m"
                    }
                    "昨日 $h:$m"
                } else {
                    var h = hour.toString()
                    if (hour < 10) {
                        h = "0$h"
                    }
                    var m = min.toString()
                    if (min < 10) {
                        m = "0$m"
                    }
                    var mo = month.toString()
                    if (month < 10) {
                        mo = "0$mo"
                    }
                    var d = day.toString()
                    if (day < 10) {
                        d = "0$d"
                    }
                    "$mo-$d $h:$m"
                }
            } else {
                var h = hour.toString()
                if (hour < 10) {
                    h = "0$h"
                }
                var m = min.toString()
                if (min < 10) {
                    m = "0$m"
                }
                var mo = month.toString()
                if (month < 10) {
                    mo = "0$mo"
                }
                var d = day.toString()
                if (day < 10) {
                    d = "0$d"
                }
                "$mo-$d $h:$m"
            }
        }

        else -> {
            var h = hour.toString()
            if (hour < 10) {
                h = "0$h"
            }
            var m = min.toString()
            if (min < 10) {
                m = "0$m"
            }
            var mo = month.toString()
            if (month < 10) {
                mo = "0$mo"
            }
            var d = day.toString()
            if (day < 10) {
                d = "0$d"
            }
            "$year-$mo-$d $h:$m"
        }
    }
    return res
}
