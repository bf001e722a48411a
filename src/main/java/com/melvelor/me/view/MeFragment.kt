/*
 * Drives the profile tab: it binds its views in initViews, ties each tappable row to a screen
 * launch in initEvents, and renders either the signed-in header or the guest header from the
 * values held in LoginCenter. initData asks MeViewModel for the common questions and, when signed
 * in, the score; the LiveData results come back through addDataObserve to onQuestionSucceed,
 * onScoreSucceed or onError. Login, logout, refresh and network events arrive over EventBus on the
 * main thread and either rerun initData or initUserInfo, or reset the header through
 * onLogoutSuccess. Every lateinit view field must be assigned by initViews before any other method
 * here touches it.
 */
package com.melvelor.me.view

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessaging
import com.hjq.toast.ToastUtils
import com.melvelor.common.eventbus.NetworkChangeEvent
import com.melvelor.common.ext.onClick
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.login.view.LoginActivity
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.me.R
import com.melvelor.me.api.provideMeViewModelFactory
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.me.view.edit.EditPersonalInfoActivity
import com.melvelor.me.view.emr.EmrActivity
import com.melvelor.me.view.favorite.FavoriteDoctorsActivity
import com.melvelor.me.view.favorite.FavoriteNewsActivity
import com.melvelor.me.view.footprint.MyFootPrintActivity
import com.melvelor.me.view.message.MessageActivity
import com.melvelor.me.view.question.CommonQuestionsActivity
import com.melvelor.me.view.question.QuestionDetailActivity
import com.melvelor.me.view.score.ScoreActivity
import com.melvelor.me.view.setting.SettingActivity
import com.melvelor.me.view.shopping.OnlineShopActivity
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.constant.ParamConst
import com.melvelor.module.doctor.view.myclinic.MyClinicActivity
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.LogoutEvent
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.eventbus.SnakeBarToastEvent
import com.melvelor.module.router.service.LoginServiceManager
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.webview.TWebViewActivity
import com.livechatinc.inappchat.ChatWindowConfiguration
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseVmFragment() {
    /**
     * Created lazily on first access with the factory from provideMeViewModelFactory and scoped to
     * this fragment, so the same instance and its LiveData survive configuration changes.
     */
    private val viewModel by viewModels<MeViewModel> { provideMeViewModelFactory() }
    /**
     * Hold the first and second entries of the last non-empty question list; they stay null until
     * questions load, and a later shorter list leaves the earlier second entry in place.
     */
    private var question1: QuestionEntity? = null
    private var question2: QuestionEntity? = null

    /**
     * Assigned in initViews; reading any of these fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llSetting: LinearLayout
    private lateinit var tvEditInfo: TextView
    private lateinit var tvHelpCenterTitle: TextView
    private lateinit var ivHelpCenter: ImageView
    private lateinit var tvCommonQuestions: TextView
    private lateinit var clQuestion1: ConstraintLayout
    private lateinit var clQuestion2: ConstraintLayout
    private lateinit var itemShoppingHistory: LinearLayout
    private lateinit var itemFavoriteDoctor: LinearLayout
    private lateinit var itemFavoriteNews: LinearLayout
    private lateinit var itemMyFootprint: LinearLayout
    private lateinit var itemMyMessage1: LinearLayout
    private lateinit var itemVideoConsultation: LinearLayout
    private lateinit var itemMyClinic: LinearLayout
    private lateinit var llCustomerService: LinearLayout
    private lateinit var clScore: ConstraintLayout
    private lateinit var tvBtnFormulate: TextView
    private lateinit var tvLoginOrOut: TextView
    private lateinit var tvBtnFormulate1: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvQuestion1: TextView
    private lateinit var tvQuestion2: TextView
    private lateinit var tvName:TextView
    private lateinit var tvInvitationCode: TextView
    private lateinit var ivAvatar: ImageView
    private lateinit var ivKing: ImageView
    private lateinit var bgView: View

    override fun getLayoutId(): Int = R.layout.fragment_me
    /**
     * Uses requireView, so this is only valid after the fragment's view has been created.
     */
    override fun getStatusBarView(): View = requireView().findViewById(R.id.topView)

    override fun initViews() {
        llSetting = requireView().findViewById(R.id.llSetting)
        tvEditInfo = requireView().findViewById(R.id.tvEditInfo)
        tvHelpCenterTitle = requireView().findViewById(R.id.tvHelpCenterTitle)
        ivHelpCenter = requireView().findViewById(R.id.ivHelpCenter)
        tvCommonQuestions = requireView().findViewById(R.id.tvCommonQuestions)
        clQuestion1 = requireView().findViewById(R.id.clQuestion1)
        clQuestion2 = requireView().findViewById(R.id.clQuestion2)
        itemShoppingHistory = requireView().findViewById(R.id.itemShoppingHistory)
        itemFavoriteDoctor = requireView().findViewById(R.id.itemFavoriteDoctor)
        itemFavoriteNews = requireView().findViewById(R.id.itemFavoriteNews)
        itemMyFootprint = requireView().findViewById(R.id.itemMyFootprint)
        // The field name carries a trailing 1 but is bound to R.id.itemMyMessage.
        itemMyMessage1 = requireView().findViewById(R.id.itemMyMessage)
        itemVideoConsultation = requireView().findViewById(R.id.itemVideoConsultation)
        llCustomerService = requireView().findViewById(R.id.llCustomerService)
        clScore = requireView().findViewById(R.id.clScore)
        itemMyClinic = requireView().findViewById(R.id.itemMyClinic)
        tvBtnFormulate = requireView().findViewById(R.id.tvBtnFormulate)
        tvLoginOrOut = requireView().findViewById(R.id.tvLoginOrOut)
        tvBtnFormulate1 = requireView().findViewById(R.id.tvBtnFormulate1)
        tvSex = requireView().findViewById(R.id.tvSex)
        tvQuestion1 = requireView().findViewById(R.id.tvQuestion1)
        tvQuestion2 = requireView().findViewById(R.id.tvQuestion2)
        tvName = requireView().findViewById(R.id.tvName)
        tvInvitationCode = requireView().findViewById(R.id.tvInvitationCode)
        ivAvatar = requireView().findViewById(R.id.ivAvatar)
        ivKing = requireView().findViewById(R.id.ivKing)
        bgView = requireView().findViewById(R.id.bgView)
    }

    /**
     * Each listener starts its target screen with the hosting activity as the Intent context.
     */
    override fun initEvents() {
        llSetting.onClick {
            startActivity(
                Intent(
                    activity,
                    SettingActivity::class.java
                )
            )
        }

        tvEditInfo.onClick {
            val intent = Intent(activity, EditPersonalInfoActivity::class.java)
            startActivity(intent)
        }

        tvHelpCenterTitle.onClick {

        }

        ivHelpCenter.onClick {

        }

        tvCommonQuestions.onClick {
            startActivity(Intent(activity, CommonQuestionsActivity::class.java))
        }

        // The id comes from the loaded question, so a tap before questions arrive sends a null id
        // to QuestionDetailActivity.
        clQuestion1.onClick {
            openQuestionDetailUi(question1?.qId)
        }
        clQuestion2.onClick {
            openQuestionDetailUi(question2?.qId)
        }

        itemShoppingHistory.onClick {
            val intent = Intent(activity, OnlineShopActivity::class.java)
            startActivity(intent)
        }

        itemFavoriteDoctor.onClick {
            val intent = Intent(activity, FavoriteDoctorsActivity::class.java)
            startActivity(intent)
        }

        itemFavoriteNews.onClick {
            val intent = Intent(activity, FavoriteNewsActivity::class.java)
            startActivity(intent)
        }

        itemMyFootprint.onClick {
            val intent = Intent(activity, MyFootPrintActivity::class.java)
            startActivity(intent)
        }

        // tvBtnFormulate opens EmrActivity, while tvBtnFormulate1 below opens the scan web page
        // through scanWeb.
        tvBtnFormulate.onClick {
            val intent = Intent(activity, EmrActivity::class.java)
            startActivity(intent)
        }

        itemMyMessage1.onClick {
            val intent = Intent(activity, MessageActivity::class.java)
            startActivity(intent)
        }

        itemVideoConsultation.onClick {
            startTWebView()
        }

        itemMyClinic.onClick {
            val intent = Intent(activity, MyClinicActivity::class.java)
            startActivity(intent)
        }

        llCustomerService.onClick {
            startToChatActivity()
        }

        clScore.onClick {
            val intent = Intent(activity, ScoreActivity::class.java)
            startActivity(intent)
        }

        // The branch is chosen from LoginCenter.isLogin at tap time: signed-in users get the
        // logout confirmation dialog, guests are sent to LoginActivity.
        tvLoginOrOut.onClick {
            if (LoginCenter.isLogin) {
                toLogOut()
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
            }
        }

        tvBtnFormulate1.onClick {
            scanWeb()
        }
    }

    /**
     * Builds the scan page address from the device's ANDROID_ID and opens it in TWebViewActivity
     * under the same web_view_url extra key that startTWebView uses.
     */
    private fun scanWeb() {
        val androidId = android.provider.Settings.Secure.getString(activity?.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID)
        var scanUrl: String
        println("dev===${androidId}")
        // Both a non-null token and a signed-in state are needed for the full query; if either is
        // missing, only the device id is sent, so a stale token after logout is not added.
        if (LoginCenter.token == null || !LoginCenter.isLogin) {
            scanUrl = "https://dr-app.clinic.example/scan/?device=${androidId}"
        } else {
            // The signed-in variant adds the token plus the birth and gender values from
            // LoginCenter to the query.
            scanUrl = "https://dr-app.clinic.example/scan/?token=${LoginCenter.token}&device=${androidId}&birth=${LoginCenter.birth}&gender=${LoginCenter.gender}"
        }
        val intentLogin = Intent(
            activity,
            TWebViewActivity::class.java
        )
        intentLogin.putExtra("web_view_url", scanUrl)
        startActivity(intentLogin)
    }

    /**
     * isGoToHistory is set before the checks, so it is true even when the user ends up on
     * NoAccountActivity.
     */
    private fun startTWebView() {
        LoginCenter.isGoToHistory = true
        Logger.e("LoginCenter.memberId = ${LoginCenter.memberId}")
        // Requires both a signed-in state and a non-empty memberId; a signed-in user with an empty
        // memberId is treated like a guest and shown NoAccountActivity.
        if (LoginCenter.isLogin && LoginCenter.memberId.isNullOrEmpty().not()) {
            val url = ParamConst.UrlValue.videoUrl
            // With no configured video address, a toast is shown and nothing is opened.
            if (url.isNullOrEmpty()) {
                ToastUtils.show("暫時無法訪問")
                return
            }
            val intent = Intent(activity, TWebViewActivity::class.java)
            intent.putExtra("web_view_url", ParamConst.UrlValue.videoUrl)
            startActivity(intent)
        } else {
            startActivity(Intent(activity, NoAccountActivity::class.java))
        }
    }

    /**
     * Runs on first load and again after LoginSucceedEvent and when the network comes back, so
     * each call re-requests questions and, through initUserInfo, the score.
     */
    override fun initData() {
        viewModel.getQuestion()
        initUserInfo()
    }

    /**
     * The guest branch only updates the button label, tvSex and tvEditInfo; name, avatar,
     * invitation code and the VIP marks are reset only by onLogoutSuccess.
     */
    private fun initUserInfo() {
        if (LoginCenter.isLogin) {
            tvEditInfo.visibility = View.VISIBLE
            tvLoginOrOut.text = getString(R.string.logout)
            setUserInfo()
            // The score is fetched only for signed-in users; guests never trigger this request.
            viewModel.getScore()
        } else {
            tvLoginOrOut.text = getString(com.melvelor.module.R.string.register_or_login)
            tvSex.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the edit button's space in the layout.
            tvEditInfo.visibility = View.INVISIBLE
        }
    }

    /**
     * Each LiveData is routed to one handler, and the fragment itself is the lifecycle owner, so
     * results are delivered only while it is at least started.
     */
    override fun addDataObserve() {
        viewModel.scoreData.observe(this) {
            onScoreSucceed(it)
        }
        viewModel.questionData.observe(this) {
            onQuestionSucceed(it)
        }
        viewModel.errorData.observe(this) {
            onError(it)
        }
    }
    /**
     * Reads the WhatsApp number from the private preferences file whats_phone under key phone; a
     * missing or empty number stops here with a toast.
     */
    private fun startToChatActivity() {
        val preferences: SharedPreferences? = activity?.getSharedPreferences("whats_phone", Context.MODE_PRIVATE)
        val phoneNo = preferences?.getString("phone", "")
        if (phoneNo.isNullOrEmpty()) {
            ToastUtils.show("沒有WhatsApp帳號")
            return
        }
        val url = "https://api.whatsapp.com/send?phone=$phoneNo"
        // The app check goes first; when it passes, the api.whatsapp.com link is sent to the
        // com.whatsapp package only, and a launch failure shows the same install toast.
        if (checkWhatsAppInstalled(phoneNo)) {
            try {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                i.setPackage("com.whatsapp")
                startActivity(i)
            } catch (e: Exception) {
                ToastUtils.show("請先安裝WhatsApp")
            }
        } else {
            ToastUtils.show("請先安裝WhatsApp")
        }
    }

    /**
     * Returns true when at least one activity can handle a whatsapp scheme link, and false when
     * the fragment has no context or nothing resolves.
     */
    private fun checkWhatsAppInstalled(phoneNo: String): Boolean {
        val uri = Uri.parse("whatsapp://send/?phone=$phoneNo")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val list = context?.packageManager?.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return !(list == null || list.isEmpty())
    }

    private fun getChatWindowConfiguration(): ChatWindowConfiguration {
        return ChatWindowConfiguration(
            "LIVECHAT_LICENSE_ID",
            "General",
            "",
            "",
            null
        )
    }

    private fun onScoreSucceed(score: Int) {
    }

    /**
     * A null or empty list leaves both question rows unchanged; a one-item list, for example,
     * shows only clQuestion1, and clQuestion2 keeps whatever visibility it had.
     */
    private fun onQuestionSucceed(list: List<QuestionEntity>?) {
        if (!list.isNullOrEmpty()) {
            if (list.size > 0) {
                question1 = list[0]
                clQuestion1.visibility = View.VISIBLE
                tvQuestion1.text = question1?.qTitle
            }
            if (list.size > 1) {
                question2 = list[1]
                clQuestion2.visibility = View.VISIBLE
                tvQuestion2.text = question2?.qTitle
            }
        }
    }

    /**
     * Errors are not shown here; the resolved message is posted as a SnakeBarToastEvent for a
     * subscriber elsewhere to display.
     */
    private fun onError(e: ErrorInfo) {
        val msg = getErrMsg(e)
        EventBus.getDefault().post(SnakeBarToastEvent(msg))
    }

    /**
     * Called only from the signed-in branch of initUserInfo, so every value comes from the current
     * LoginCenter session.
     */
    private fun setUserInfo() {
        setVipInfo()
        loadAvatar(LoginCenter.avatar)
        tvName.text = getUserRealNameOrPhoneNum()
        setUserGender(LoginCenter.gender)
        tvInvitationCode.text = "邀請碼：${LoginCenter.inviteCode}"
    }

    private fun setVipInfo() {
        // The level is compared as a string; only 2 shows the crown and background, and any other
        // value, including null, hides both.
        if (LoginCenter.level == "2") {
            ivKing.visibility = View.VISIBLE
            bgView.visibility = View.VISIBLE
        } else {
            ivKing.visibility = View.INVISIBLE
            bgView.visibility = View.INVISIBLE
        }
    }

    /**
     * Glide.with(this) ties the request to this fragment's lifecycle, and a URL that fails to load
     * ends on the same default avatar used as the placeholder.
     */
    private fun loadAvatar(avatarUrl: String?) {
        Glide.with(this)
            .load(avatarUrl)
            .circleCrop()
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(ivAvatar)
    }

    /**
     * Falls back to the phone number when realName is null or empty; if the phone is null too, the
     * TextView shows nothing.
     */
    private fun getUserRealNameOrPhoneNum(): String? {
        return if (LoginCenter.realName.isNullOrEmpty()) {
            LoginCenter.phone
        } else {
            LoginCenter.realName
        }
    }

    /**
     * Gender codes are strings: 1 shows the male label on a dark blue background, 2 the female
     * label on a dark red one, and anything else hides tvSex.
     */
    private fun setUserGender(gender: String?) {
        if (gender == "1") {
            tvSex.visibility = View.VISIBLE
            tvSex.text = getString(com.melvelor.module.R.string.male)
            // The background is only swapped while a context is attached; the label and visibility
            // are set either way.
            context?.let {
                tvSex.background = ContextCompat.getDrawable(it, com.melvelor.module.R.drawable.shape_bg_dark_blue)
            }
        } else if (gender == "2") {
            tvSex.visibility = View.VISIBLE
            tvSex.text = getString(com.melvelor.module.R.string.female)
            context?.let {
                tvSex.background = ContextCompat.getDrawable(it, com.melvelor.module.R.drawable.shape_bg_dark_red)
            }
        } else {
            tvSex.visibility = View.GONE
        }
    }

    /**
     * The question id travels under the id extra and may be null when the row was tapped before
     * loading.
     */
    private fun openQuestionDetailUi(qId: String?) {
        val intent = Intent(activity, QuestionDetailActivity::class.java)
        intent.putExtra("id", qId)
        startActivity(intent)
    }

    /**
     * The dialog is only built while a context is attached; the positive button runs
     * logoutSuccess, and a negative button is shown as well.
     */
    private fun toLogOut() {
        context?.let {
            CustomDialog(it).builder().setTitle(getString(R.string.logout_tip))
                .setPositiveButton {
                    logoutSuccess()
                }.showNegativeButton(true).show()
        }
    }

    /**
     * Order matters here: the session in LoginCenter is cleared and the login service told before
     * the views are reset, so anything reacting to notifyLogout already sees a cleared session; a
     * missing login service is skipped by the safe call.
     */
    private fun logoutSuccess() {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        LoginCenter.clear()
        LoginServiceManager.loginService?.notifyLogout()
        onLogoutSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(event: RefreshDataEvent) {
        // Only type 0 refreshes the header; any other type is ignored.
        if (event.type == 0) {
            initUserInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSucceedEvent) {
        // Reloads questions and the user header for the newly signed-in session.
        initData()
    }

    /** Logged out elsewhere (Settings, a password reset). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        // Resets the header only; unlike logoutSuccess, this handler does not clear LoginCenter or
        // notify the login service.
        onLogoutSuccess()
    }

    /**
     * Returns the header to the guest look; the question rows and the cached question1 and
     * question2 are left as they are.
     */
    private fun onLogoutSuccess() {
        tvEditInfo.visibility = View.INVISIBLE
        ivKing.visibility = View.INVISIBLE
        bgView.visibility = View.INVISIBLE

        tvLoginOrOut.text = getString(com.melvelor.module.R.string.register_or_login)

        // The avatar falls back to the default image through loadAvatar's error drawable.
        loadAvatar("")

        tvName.text = getString(R.string.visitor)
        tvSex.visibility = View.GONE
        tvInvitationCode.text = " - "
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChange(event: NetworkChangeEvent) {
        // Only a network that becomes available triggers a reload; losing the network changes
        // nothing on screen.
        if (event.isAvailable) {
            initData()
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun isImmersionBarEnabled(): Boolean = true
    override fun getStatusBarColor(): Int = android.R.color.transparent
}
