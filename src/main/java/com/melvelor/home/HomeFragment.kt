/*
 * Runs the home tab: it binds views, asks HomeViewModel for home data, a sign-in calendar, news
 * category flags and per-category item lists, and renders what its LiveData observers deliver.
 * initViews has to run before initEvents and addDataObserve, because both use the views, adapters
 * and dialogs that initViews creates. initData starts the loads, and pull-to-refresh, login,
 * logout and a restored network each run it again. Choosing a flag goes through
 * initNewsOrInsurance, which sets the shared isInsurance flag; that flag later decides the list
 * layout and which web view opens an item. Home data also supplies the WhatsApp number and the
 * video and booking URLs that later clicks use.
 */
package com.melvelor.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.eventbus.NetworkChangeEvent
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.home.adapter.BannerViewHolder
import com.melvelor.home.adapter.FlagAdapter
import com.melvelor.home.adapter.HomeBannerAdapter
import com.melvelor.home.adapter.HomeNewsAdapter
import com.melvelor.home.entity.BannerEntity
import com.melvelor.home.entity.EvaluateEntity
import com.melvelor.home.entity.HomeEntity
import com.melvelor.home.entity.SignDateEntity
import com.melvelor.home.icoin.ICoinChangeActivity
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.me.view.icoin.ICoinActivity
import com.melvelor.me.view.message.MessageActivity
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.constant.ParamConst
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.doctor.view.myclinic.MyClinicHistoryActivity
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.entity.infomation.isInsurance
import com.melvelor.module.entity.me.ScoreDoctorEntity
import com.melvelor.module.eventbus.FetchAddressEvent
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.LogoutEvent
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.eventbus.RefreshInformationEvent
import com.melvelor.module.eventbus.SelectTabEvent
import com.melvelor.module.eventbus.SnakeBarToastEvent
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.SearchBarView
import com.melvelor.module.widget.dialog.EvaluateDialog
import com.melvelor.module.widget.dialog.SignDateDialog
import com.melvelor.module.widget.signdate.DateEntity
import com.melvelor.module.widget.webview.TWebViewActivity
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melvelor.common.R as CommonR
import com.melvelor.module.R as ModuleR
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnRefreshListener so a pull on refreshLayout lands in onRefresh, which reloads
 * everything through initData.
 */
class HomeFragment : BaseVmFragment(), OnRefreshListener {
    lateinit var tvICoin: TextView
    lateinit var layoutRight: ConstraintLayout
    lateinit var layoutLeft: ConstraintLayout
    lateinit var loadingView: LoadingView
    lateinit var icoinLayout: ConstraintLayout
    lateinit var topView: View
    lateinit var tvMap: TextView
    lateinit var searchBarView: SearchBarView
    lateinit var messageLayout: ConstraintLayout
    lateinit var ibMessage: ImageView
    lateinit var tvUnRead: TextView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var bannerLayout: ConstraintLayout
    lateinit var indicatorView: IndicatorView
    lateinit var layoutBookNow: LinearLayout
    lateinit var layoutOutpatientService: LinearLayout
    lateinit var layoutIcoin: LinearLayout
    lateinit var layoutShopOnline: LinearLayout
    /**
     * Created in initViews; initEvents and the sign observers call it directly, so it must exist
     * before they run.
     */
    private lateinit var signDateDialog: SignDateDialog
    private lateinit var evaluateDialog: EvaluateDialog
    lateinit var newLayout: ConstraintLayout
    lateinit var tvReadMore: TextView
    lateinit var tvMore: Button
    lateinit var flagRecyclerView: RecyclerView
    private lateinit var flagAdapter: FlagAdapter
    /**
     * The news category on screen. It stays null until a flag list arrives or a flag is tapped.
     * Retry, refresh events and tvReadMore reuse it.
     */
    private var flagEntity: FlagEntity? = null
    /**
     * Index of the highlighted flag. A tap on the same index is ignored, and each new flag list
     * resets it to 0.
     */
    private var selectPosition: Int = 0
    lateinit var informationRecyclerView: RecyclerView
    private lateinit var informationAdapter: HomeNewsAdapter

    /**
     * Nullable because it is looked up with view?. so every later banner call is a no-op if the
     * lookup failed.
     */
    private var bannerViewBanner: BannerViewPager<BannerEntity, BannerViewHolder>? = null
    /**
     * Copy of the list last given to refreshData, so the page click listener can map a position to
     * its webUrl.
     */
    private val banners: MutableList<BannerEntity> = mutableListOf()
    private val viewModel: HomeViewModel by viewModels { provideHomeViewModelFactory() }

    private var getAndroidId = ""

    private var isScan = "0"
    /**
     * Set from home data. While it is null or empty, the left button shows a toast instead of
     * opening a chat.
     */
    private var whatsAppPhone: String? = null
    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun getStatusBarView(): View? = requireView().findViewById(R.id.topView)

    /**
     * Binds each view by id from the inflated layout, then configures the banner and both lists.
     * requireView throws if this runs before the view exists.
     */
    override fun initViews() {
        tvICoin = requireView().findViewById(R.id.tvICoin)
        tvReadMore = requireView().findViewById(R.id.tvReadMore)
        layoutRight = requireView().findViewById(R.id.layoutRight)
        layoutLeft = requireView().findViewById(R.id.layoutLeft)
        loadingView = requireView().findViewById(R.id.loadingView)
        icoinLayout = requireView().findViewById(R.id.icoinLayout)
        topView = requireView().findViewById(R.id.topView)
        tvMap = requireView().findViewById(R.id.tvMap)
        searchBarView = requireView().findViewById(R.id.searchBarView)
        messageLayout = requireView().findViewById(R.id.messageLayout)
        ibMessage = requireView().findViewById(R.id.ibMessage)
        tvUnRead = requireView().findViewById(R.id.tvUnRead)
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        bannerLayout = requireView().findViewById(R.id.bannerLayout)
        indicatorView = requireView().findViewById(R.id.indicatorView)
        layoutBookNow = requireView().findViewById(R.id.layoutBookNow)
        layoutOutpatientService = requireView().findViewById(R.id.layoutOutpatientService)
        layoutIcoin = requireView().findViewById(R.id.layoutIcoin)
        layoutShopOnline = requireView().findViewById(R.id.layoutShopOnline)
        newLayout = requireView().findViewById(R.id.newLayout)
        tvMore = requireView().findViewById(R.id.tvMore)
        flagRecyclerView = requireView().findViewById(R.id.flagRecyclerView)
        informationRecyclerView = requireView().findViewById(R.id.informationRecyclerView)
        setupBanner()

        // Nested scrolling is off, so the grid of four flags per row moves with the page's own
        // scroll instead of scrolling on its own.
        flagRecyclerView.isNestedScrollingEnabled = false
        flagRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        flagAdapter = FlagAdapter(R.layout.item_flag)
        flagRecyclerView.adapter = flagAdapter
        initInformationList()
        // Placeholder text until onFetchAddress replaces it with the address from a
        // FetchAddressEvent.
        tvMap.text = "定位中..."
        // Both dialogs are built only when a context is attached.
        context?.let {
            signDateDialog = SignDateDialog(it).builder()
            evaluateDialog = EvaluateDialog(it).builder()
        }
    }

    private fun setupBanner() {
        bannerViewBanner = view?.findViewById(R.id.bannerView)
        bannerViewBanner?.apply {
            adapter = HomeBannerAdapter()
            setAutoPlay(true)
            // Pages advance every 3000 ms while the loop runs; onStart and onStop start and stop
            // that loop.
            setInterval(3000)
            setIndicatorView(this@HomeFragment.indicatorView)
            setIndicatorStyle(2) // 设置指示器样式
            setIndicatorGravity(0) // 设置指示器对齐方式
            setIndicatorSliderWidth(
                resources.getDimensionPixelOffset(CommonR.dimen.dimen_6_dp),
                resources.getDimensionPixelOffset(CommonR.dimen.dimen_12_dp)
            )
            setIndicatorHeight(resources.getDimensionPixelOffset(CommonR.dimen.dimen_3_dp))
            setPageMargin(0)
            setIndicatorSlideMode(2)
            setIndicatorSliderColor(
                ContextCompat.getColor(this.context, CommonR.color.gainsboro),
                ContextCompat.getColor(this.context, CommonR.color.gray)
            )
            // position indexes banners, which toBanner fills with the same list it passes to
            // refreshData, so the two stay aligned. A banner without a webUrl does nothing when
            // tapped.
            setOnPageClickListener { position ->
                val url = banners[position].webUrl
                if (!url.isNullOrEmpty()) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("web_view_url", url)
                    startActivity(intent)
                }
            }
            // Called last so the pager is built with all the options set above.
            create()
        }
    }

    private fun initInformationList() {
        informationRecyclerView.isNestedScrollingEnabled = false
        informationAdapter = HomeNewsAdapter()
        // Starts as a two-column grid; getNewsSuccess switches it to a single column when the
        // insurance category is shown.
        informationRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        informationRecyclerView.adapter = informationAdapter

    }

    /**
     * The calendar request starts at once. Home data and flags follow 100 ms later through a
     * delayed post on loadingView, so the calendar request is already under way when home data
     * reaches toSignDate. Each call reloads all three.
     */
    override fun initData() {
        getAndroidIdF()
        viewModel.getSignDate()
        loadingView.postDelayed(
            {
                viewModel.getHomeData()
                viewModel.getNewsFlag()
            },
            100
        )
    }

    override fun initEvents() {
        // The first callback receives the chosen timestamp and either posts a tip (null or empty)
        // or sends it with postSignDate. The second passes its value back to setNeedSign. The
        // third stores the current date-and-phone key so toSignDate does not show the dialog again
        // for that key.
        signDateDialog.setOnClickListener(
            { timestamp ->
                if (timestamp.isNullOrEmpty()) EventBus.getDefault().post(
                    SnakeBarToastEvent(getString(R.string.home_select_sign_date_tip))
                )
                else viewModel.postSignDate(timestamp)
            }, {
                signDateDialog.setNeedSign(it)
            }, {
                // 记录当天已提示，避免重复弹框
                LoginCenter.signDateTime = currentDayPhone
            }
        )
        refreshLayout.setOnRefreshListener(this)
        tvMap.onClick {

        }
        messageLayout.onClick {
            val intent = Intent(activity, MessageActivity::class.java)
            startActivity(intent)
        }
        icoinLayout.onClick {
            val intent = Intent(activity, ICoinActivity::class.java)
            startActivity(intent)
        }
        layoutBookNow.onClick {
            // Posts index 1 on the SELECT_KEY channel for whichever listener switches tabs; tvMore
            // posts 3 on the same channel.
            LiveEventBus.get().with("SELECT_KEY").post(1)
        }
        layoutIcoin.onClick {
            // Requires both a login and a non-empty memberId; otherwise the no-account screen
            // opens. toVideoInquiry applies the same test.
            if (LoginCenter.isLogin && !LoginCenter.memberId.isNullOrEmpty()) {
                val intent = Intent(activity, ICoinChangeActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, NoAccountActivity::class.java)
                startActivity(intent)
            }
        }
        layoutShopOnline.onClick {
            val intent = Intent(activity, WebViewActivity::class.java)
            // Opens a fixed store page in the titled in-app web view.
            intent.putExtra("web_view_url", "https://store.shop.example/")
            startActivity(intent)
        }
        layoutOutpatientService.onClick {
            val intent = Intent(activity, MyClinicHistoryActivity::class.java)
            startActivity(intent)
        }
        flagAdapter.setOnItemClickListener { adapter, view, position ->
            if(selectPosition == position) return@setOnItemClickListener
            selectPosition = position
            // Stores the tapped flag before initNewsOrInsurance, so a later retry or refresh
            // reloads this category.
            flagEntity = adapter.data[position] as FlagEntity
            flagAdapter.setSelectionPosition(position)
            initNewsOrInsurance(flagEntity)
        }
        informationAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as InformationListEntity
            // Reads the shared top-level isInsurance, not a field of the item. Insurance rows open
            // in the titled web view with only the URL. News rows open without a title and also
            // pass newsId.
            val isInsurance = isInsurance
            if (isInsurance) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("web_view_url", model.url)
                startActivity(intent)
            } else {
                val intent = Intent(activity, WebViewNoTitleActivity::class.java)
                intent.putExtra("web_view_url", model.url)
                intent.putExtra("id", model.newsId)
                startActivity(intent)
            }

        }

        layoutLeft.onClick {
            toWhatsApp()
        }
        layoutRight.onClick {
            toVideoInquiry()
        }
        tvMore.onClick {
            LiveEventBus.get().with("SELECT_KEY").post(3)
        }
        tvReadMore.onClick {
            // Sets the shared insurance flag before selecting tab 3 with the insurance flag, which the
            // news tab then shows. tvMore selects the same tab without touching the flag.
            isInsurance = true
            // flagEntity is still null here if no flag list has arrived yet.
            EventBus.getDefault().post(SelectTabEvent(3, flagEntity))
        }
        // The retry in the error state reloads the current category. Nothing happens while
        // flagEntity is null, because initNewsOrInsurance ignores null.
        loadingView.onReLoadingViewListener {
            initNewsOrInsurance(flagEntity)
        }
        //点击搜索医生
        searchBarView.onEditClickListener = {
            val intent = Intent(activity, SearchDoctorActivity::class.java)
            intent.putExtra("is_need_clean", true)
            startActivity(intent)
        }
    }


    /**
     * After the login check, it needs videoUrl, which getHomeDataSuccess copies from the home
     * response. While that value is null or empty, a toast appears instead of the web view.
     */
    private fun toVideoInquiry() {
        Logger.e("LoginCenter.memberId = " + LoginCenter.memberId)
        if (!LoginCenter.isLogin || LoginCenter.memberId.isNullOrEmpty()) {
            startActivity(Intent(activity, NoAccountActivity::class.java))
        } else {
            if (ParamConst.UrlValue.videoUrl.isNullOrEmpty()) {
                ToastUtils.show("暫時無法訪問")
            } else {
                val intent = Intent(activity, TWebViewActivity::class.java)
                intent.putExtra("web_view_url", ParamConst.UrlValue.videoUrl)
                startActivity(intent)
                Log.i("morgan", ParamConst.UrlValue.videoUrl.toString())
            }

        }
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidIdF() {
        getAndroidId = Settings.Secure.getString(
            activity?.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    /**
     * Example: a whatsAppPhone of 85212345678 builds a send URL ending in phone=85212345678. The
     * install probe runs first, and the view intent is pinned to the WhatsApp package so only that
     * app can take it.
     */
    private fun toWhatsApp() {
        if (whatsAppPhone.isNullOrEmpty()) {
            ToastUtils.show(getString(R.string.no_whats_app_account))
            return
        }
        val url = "https://api.whatsapp.com/send?phone=$whatsAppPhone"
        if (checkWhatsAppInstalled()) {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Pinning the package means startActivity would throw if the app were missing, which
            // is why checkWhatsAppInstalled runs first.
            i.setPackage("com.whatsapp")
            startActivity(i)
        } else {
            ToastUtils.show(getString(R.string.no_whats_app))
        }
    }

    //检测应用是否安装
    private fun checkWhatsAppInstalled(): Boolean {
        // Probes with the app's own whatsapp: scheme; if no activity resolves it, the app counts
        // as not installed. A null context leaves activities null, which also returns false.
        val uri = Uri.parse("whatsapp://send/?phone=$whatsAppPhone")
        val whatsAppInstalledIntent = Intent(Intent.ACTION_VIEW, uri)
        val activities = context?.packageManager?.queryIntentActivities(
            whatsAppInstalledIntent,
            64
        )
        return !activities.isNullOrEmpty()
    }

    /**
     * Key built as the formatted sign date, then " + ", then the phone number. toSignDate rebuilds
     * it on each home load, and the dialog's third callback saves it to LoginCenter.signDateTime.
     */
    private var currentDayPhone :String? =null
    /**
     * Each view model LiveData maps to one UI update. Errors are posted as SnakeBarToastEvent for
     * a separate subscriber to show.
     */
    override fun addDataObserve() {
        with(viewModel) {
            getHomeData.observe(this@HomeFragment) { getHomeDataSuccess(it) }
            getScan.observe(this@HomeFragment) {
                isScan = it.isScan
            }

            // Ends the pull-to-refresh spinner on failure as well, since only this observer and
            // getHomeDataSuccess call finishRefresh.
            getHomeErrorData.observe(this@HomeFragment) {
                refreshLayout.finishRefresh()
                EventBus.getDefault().post(
                    SnakeBarToastEvent(getErrMsg(it))
                )
            }

            successFlagData.observe(this@HomeFragment) {
                getNewsFlagSuccess(it)

            }
            successNewsData.observe(this@HomeFragment) {
                getNewsSuccess(it)
            }
            // Keeps the section visible but hides the list (INVISIBLE keeps its space), so
            // loadingView can show the message and its retry.
            newsErrorData.observe(this@HomeFragment) {
                newLayout.visibility = View.VISIBLE
                informationRecyclerView.visibility = View.INVISIBLE
                loadingView.setErrorMessage(getErrMsg(it))
            }
            postScoreSuccessData.observe(this@HomeFragment) {
                EventBus.getDefault()
                    .post(SnakeBarToastEvent(getString(R.string.score_success), true))
            }
            errorData.observe(this@HomeFragment) {
                loadingView.stopLoading()
                EventBus.getDefault()
                    .post(SnakeBarToastEvent(getErrMsg(it)))
            }
            signDateDataSuccess.observe(this@HomeFragment) {
                getSignDateSuccess(it)
            }
            // A failed calendar fetch stops toSignDate from showing the dialog until a later fetch
            // succeeds.
            signDateDataError.observe(this@HomeFragment) {
                isGetSignSuccess = false
            }
            // After a successful sign-in the dialog closes and the coin balance is fetched again,
            // since signing can change it.
            signSuccess.observe(this@HomeFragment) {
                EventBus.getDefault().post(
                    SnakeBarToastEvent(getString(R.string.home_sign_success), true)
                )
                signDateDialog.dismiss()
                viewModel.getBalance()
            }
            // On failure the dialog closes and home data is reloaded, which runs toSignDate again.
            signError.observe(this@HomeFragment) {
                EventBus.getDefault().post(
                    SnakeBarToastEvent(getErrMsg(it))
                )
                signDateDialog.dismiss()
                viewModel.getHomeData()
            }
            // The coin row shows only when logged in; the text is replaced by the balance string
            // as received.
            balanceData.observe(this@HomeFragment) {
                icoinLayout.visibility = if (LoginCenter.isLogin) View.VISIBLE else View.GONE
                tvICoin.text = it
            }
            openSignData.observe(this@HomeFragment) {

            }
        }

    }

    /**
     * The spinner ends first on both paths. A null entity hides the banner and news sections and
     * returns before the badge, coins, dialogs and stored URLs are touched, so those keep their
     * earlier values.
     */
    private fun getHomeDataSuccess(homeEntity: HomeEntity?) {
        refreshLayout.finishRefresh()
        if (homeEntity == null) {
            bannerLayout.visibility = View.GONE
            newLayout.visibility = View.GONE
            return
        }
        // The badge shows only when isMessage is exactly "1"; null or any other value hides it.
        tvUnRead.visibility = if (homeEntity.isMessage == "1") View.VISIBLE else View.GONE
        toBanner(homeEntity.banner)
        icoinLayout.visibility = if (LoginCenter.isLogin) View.VISIBLE else View.GONE
        // A null balance is shown as "0".
        tvICoin.text = homeEntity.iCoinBalance ?: "0"
        toSignDate(homeEntity.signDate, homeEntity.isSign)
        toEvaluate(homeEntity.isEvaluate, homeEntity.evaluate)
        whatsAppPhone = homeEntity.whatsAppPhone
        // Also saves the number under "phone" in the whats_phone preferences; apply() writes in
        // the background. Putting a null value removes the key.
        activity?.getSharedPreferences("whats_phone", Context.MODE_PRIVATE)?.edit()
            ?.apply{
                putString("phone", homeEntity.whatsAppPhone)
                apply()
            }

        // Published through ParamConst; toVideoInquiry reads videoUrl from here.
        ParamConst.UrlValue.videoUrl = homeEntity.videoUrl
        ParamConst.UrlValue.clinicUrl = homeEntity.bookingUrl
    }

    /**
     * Layout and Read-more visibility follow the isInsurance value set by the last
     * initNewsOrInsurance. Insurance gives a one-column list with Read more shown; any other
     * category gives a two-column grid with it hidden. setNewInstance replaces the adapter data
     * with list.
     */
    private fun getNewsSuccess(list: MutableList<InformationListEntity>?) {
        loadingView.stopLoading()
        newLayout.visibility = View.VISIBLE
        informationRecyclerView.visibility = View.VISIBLE
        tvReadMore.visibility = if (!isInsurance) View.GONE else View.VISIBLE
        if (isInsurance) {
            informationRecyclerView.layoutManager = LinearLayoutManager(context)
        } else {
            informationRecyclerView.layoutManager = GridLayoutManager(context, 2)
        }
        informationAdapter.setNewInstance(list)
    }

    /**
     * A null or empty list hides the whole news section. Otherwise the first flag is selected and
     * its items requested, dropping any earlier selection because the new list may differ.
     */
    private fun getNewsFlagSuccess(flags: MutableList<FlagEntity>?) {
        if (flags.isNullOrEmpty()) {
            newLayout.visibility = View.GONE
            return
        }
        newLayout.visibility = View.VISIBLE
        flagAdapter.setNewInstance(flags)
        selectPosition = 0
        flagAdapter.setSelectionPosition(0)
        initNewsOrInsurance(flags[0])
    }

    /**
     * isGetSignSuccess turns true only after the dialog has been filled.
     */
    private fun getSignDateSuccess(it: SignDateEntity) {
        Logger.e("签到历史getSignDateSuccess：$it")
        // A null date falls back to the current timestamp from SnTimeUtils.
        signDateDialog.setTimeStamp(it.date ?: SnTimeUtils.getTimeStamp())
        // When days is null, the dialog keeps whatever date list it had before.
        it.days?.let { sss ->
            val dateList: MutableList<DateEntity> = mutableListOf()
            sss.forEach { str -> dateList.add(DateEntity(str)) }
            signDateDialog.setDateList(dateList)
        }
        signDateDialog.setNeedSign(LoginCenter.isSign)
        // A null streak is shown as "0".
        signDateDialog.setSignDateCount(it.continuousDays ?: "0")
        isGetSignSuccess = true
    }

    /**
     * true after a calendar fetch succeeds, false after one fails. toSignDate reads it.
     */
    private var isGetSignSuccess = false
    private fun toSignDate(signDate: String?, isSign: String?) {
        //根据上次签到时间判断该时间是否已经进行弹框提示
        currentDayPhone = SnTimeUtils.dateTimeYMD(signDate) + " + " + LoginCenter.phone
        // All must hold: isSign is "0", the user is logged in, LoginCenter.isSign is true, this
        // key differs from the saved one, and the calendar has loaded.
        if (isSign == "0" && LoginCenter.isLogin && LoginCenter.isSign && currentDayPhone != LoginCenter.signDateTime && isGetSignSuccess) {
            // Trace: if dp2px returns 210 for 70 dp, and topView and the search bar measure 60 and
            // 120, then marOff is 390. A null context makes the margin 0, and unmeasured views add
            // 0.
            val marginOffset = context?.let { ScreenUtils.dp2px(it, 70f) }?:0
            val marOff = topView.measuredHeight + searchBarView.measuredHeight + marginOffset
            signDateDialog.show(marOff, marginOffset)
        }
    }

    /**
     * A null or empty list clears banners and hides the layout without calling refreshData.
     */
    private fun toBanner(bannerList: List<BannerEntity>?) {
        if (bannerList.isNullOrEmpty()) {
            banners.clear()
            bannerLayout.visibility = View.GONE
        } else {
            bannerLayout.visibility = View.VISIBLE
            banners.clear()
            // banners is refilled before refreshData so a click maps positions into the new list.
            banners.addAll(bannerList)
            bannerViewBanner?.refreshData(bannerList)
        }
    }

    /**
     * Shows only the first pending evaluation for each home load, and only when isEvaluate is "1",
     * the user is logged in and the list is not empty. The rating is sent with that entry's
     * recordId, and postScoreSuccessData then shows the toast.
     */
    private fun toEvaluate(isEvaluate: String?, evaluate: List<EvaluateEntity>?) {
        if (isEvaluate == "1" && LoginCenter.isLogin && !evaluate.isNullOrEmpty()) {
            val scoreDoctorEntity = evaluate[0]
            evaluateDialog
                .setTip(String.format(getString(R.string.score_rating), scoreDoctorEntity.doctorName))
                .setPicture(scoreDoctorEntity.doctorAvatar)
                .setDoctorName(String.format(getString(R.string.score_rating_doctor), scoreDoctorEntity.doctorName))
                .setCommitText(getString(ModuleR.string.confirm))
                .setOnCommit { integer ->
                    Logger.e("评分是：$integer")
                    viewModel.postScore(scoreDoctorEntity.recordId, integer.toString())
                }.show()
        }
    }

    /**
     * Null is ignored. Otherwise it records the category and sets isInsurance when the name equals
     * the localized insurance string, so the match depends on the current locale. It then shows
     * loading, hides the list and requests items by id; getNewsSuccess or newsErrorData finishes
     * the job.
     */
    private fun initNewsOrInsurance(entity: FlagEntity?) {
        entity?.let {
            flagEntity = entity
            isInsurance = entity.name == getString(ModuleR.string.insurance_text)
            loadingView.loading()
            informationRecyclerView.visibility = View.INVISIBLE
            viewModel.getNewsList(entity.id)
        }
    }

    /**
     * Full reload; the spinner is stopped by the home data success or error observer, not here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Restarts auto-paging when the fragment becomes visible again.
        bannerViewBanner?.startLoop()
    }

    override fun onStop() {
        super.onStop()
        // Stops auto-paging while the fragment is not visible.
        bannerViewBanner?.stopLoop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: LoginSucceedEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccess(event: LogoutEvent) {
        EventBus.getDefault().post(SnakeBarToastEvent(getString(R.string.logout_success)))
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchAddress(event: FetchAddressEvent) {
        tvMap.text = event.address
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBalance(event: RefreshDataEvent) {
        if (event.type == 1) {
            viewModel.getBalance()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showScoreDialog(entity: ScoreDoctorEntity) {
        context?.let {
            EvaluateDialog(it).builder()
                .setTip(String.format(getString(R.string.score_rating), entity.cnName))
                .setPicture(entity.avatar)
                .setDoctorName(String.format(getString(R.string.score_rating_doctor), entity.cnName))
                .setCommitText(getString(ModuleR.string.confirm))
                .setOnCommit { integer ->
                    Logger.e("评分是：$integer")
                    viewModel.postScore(entity.recordId, integer.toString())
                }.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChange(event: NetworkChangeEvent) {
        if (event.isAvailable) {
            initData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInformation(event: RefreshInformationEvent) {
        initNewsOrInsurance(flagEntity)
    }

    override fun isImmersionBarEnabled(): Boolean = true
    override fun getStatusBarColor(): Int = android.R.color.transparent
    override fun isRegisterEventBus(): Boolean = true

}
