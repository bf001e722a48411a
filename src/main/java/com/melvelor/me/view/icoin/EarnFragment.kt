/*
 * Drives the screen for earning coins. It shows the balance, daily tasks, invite details and a
 * sign-in calendar dialog, and it lets the user redeem an exchange code and share an invite link
 * through Facebook, WhatsApp or WeChat. Every network action goes through ICoinViewModel, and the
 * results come back as LiveData that addDataObserve routes into the views and dialog. The views
 * and the dialog are created in initViews, then initEvents attaches listeners to them, so it
 * depends on initViews having run first. Successful signs and shares post RefreshDataEvent(1) and
 * reload data, and a RefreshDataEvent of type 2 from elsewhere also reports a friend share.
 */
package com.melvelor.me.view.icoin

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.me.entity.EarnEntity
import com.melvelor.me.entity.SignDateEntity
import com.melvelor.me.view.icoin.viewmodels.provideICoinViewModelFactory
import com.melvelor.me.view.icoin.viewmodels.ICoinViewModel
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.utils.SendUtils
import com.melvelor.module.widget.dialog.SignDateDialog
import com.melvelor.module.widget.signdate.DateEntity
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 賺 I 幣
 */
class EarnFragment : BaseVmFragment() {

    private lateinit var btnExchangeCodeConfirm: Button
    private lateinit var rvDailyTask: RecyclerView
    private lateinit var adapter: DailyTaskAdapter
    private lateinit var signDateDialog: SignDateDialog
    private lateinit var fbCallBackManager: CallbackManager
    private lateinit var fbShareDialog: ShareDialog

    private lateinit var etExchangeCode: EditText
    private lateinit var tvICoin: TextView
    private lateinit var tvMySign: TextView
    private lateinit var tvMyInvitationCode: TextView
    private lateinit var tvInviteFriends: TextView
    private lateinit var tvInviteFriendsScore: TextView
    private lateinit var tvFriendsInvitationCodeScore: TextView
    private lateinit var tvShare: TextView

    // 是否成功獲取簽到資訊
    private var isGetSignSuccess: Boolean = false

    /**
     * Tags the WhatsApp launch so onActivityResult can tell its return apart from the Facebook
     * results that pass through the same callback.
     */
    companion object {
        const val REQUEST_CODE_WHATS_APP = 1002
    }

    /**
     * The view model is scoped to this fragment and built by the module's factory, so it is
     * recreated whenever the fragment is.
     */
    private val viewModel: ICoinViewModel by viewModels {
        provideICoinViewModelFactory()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earn
    }

    override fun initViews() {
        btnExchangeCodeConfirm = requireView().findViewById(R.id.btnExchangeCodeConfirm)
        rvDailyTask = requireView().findViewById(R.id.rvDailyTask)
        tvShare = requireView().findViewById(R.id.tvShare)
        etExchangeCode = requireView().findViewById(R.id.etExchangeCode)
        tvMySign = requireView().findViewById(R.id.tvMySign)
        tvICoin = requireView().findViewById(R.id.tvICoin)
        tvMyInvitationCode = requireView().findViewById(R.id.tvMyInvitationCode)
        tvInviteFriends = requireView().findViewById(R.id.tvInviteFriends)
        tvInviteFriendsScore = requireView().findViewById(R.id.tvInviteFriendsScore)
        tvFriendsInvitationCodeScore = requireView().findViewById(R.id.tvFriendsInvitationCodeScore)

        // The field starts empty and the watcher only runs on text changes, so the button is made
        // unclickable here and again in initEvents after its click listener is installed.
        btnExchangeCodeConfirm.isClickable = false

        rvDailyTask.layoutManager = LinearLayoutManager(activity)
        adapter = DailyTaskAdapter(R.layout.item_daily_task)
        rvDailyTask.adapter = adapter

        // The dialog is built only while an activity is attached; every later use of
        // signDateDialog, starting with the listeners in initEvents, assumes this assignment
        // happened.
        activity?.let {
            signDateDialog = SignDateDialog(it).builder()
        }

        // This manager only delivers results to the callback below if onActivityResult forwards
        // them, which it does at the top of that method.
        fbCallBackManager = CallbackManager.Factory.create()
        fbShareDialog = ShareDialog(this)
        fbShareDialog.registerCallback(fbCallBackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                ToastUtils.show(com.melvelor.module.R.string.share_success)
                // The share is only reported here, and the server's answer comes back through the
                // shareSuccess and shareError observers.
                viewModel.shareToFriendSuccess()
            }

            override fun onCancel() {
                ToastUtils.show(com.melvelor.module.R.string.share_cancel)
            }

            override fun onError(error: FacebookException) {
                // The share_failure text gets the exception's string in its placeholder.
                val message =
                    String.format(getStr(com.melvelor.module.R.string.share_failure), error.toString())
                Logger.e("error = $error")

                ToastUtils.show(message)
            }
        })
    }

    /**
     * The three loads run independently and land in balanceData, successData and
     * signDateDataSuccess or signDateDataError. onSignSucceed and onSignError call this method
     * again to reload the whole screen.
     */
    override fun initData() {
        viewModel.getBalance()

        viewModel.getEarn()

        viewModel.getSignDate()
    }

    override fun initEvents() {
        tvShare.onClick {
            showShareDialog()
        }

        btnExchangeCodeConfirm.onClick {
            // The text is sent as typed, with no trimming. On success the field is cleared, which
            // fires the watcher below and greys the button out again.
            val code = etExchangeCode.text.toString()
            viewModel.changeCode(code)
        }
        // Installing the click listener makes the button clickable, so restore the state from the text.
        btnExchangeCodeConfirm.isClickable = !etExchangeCode.text.isNullOrEmpty()

        etExchangeCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Clickability and background colour always change together, so a disabled look never
            // sits on a clickable button.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    btnExchangeCodeConfirm.isClickable = false
                    btnExchangeCodeConfirm.setBackgroundResource(R.color.colorBtnGreenDisable)
                } else {
                    btnExchangeCodeConfirm.isClickable = true
                    btnExchangeCodeConfirm.setBackgroundResource(R.color.colorBtnGreen)
                }
            }
        })

        tvMySign.onClick {
            if (isGetSignSuccess) {
                // The dialog is offset by the host's back-bar height when the host is
                // ICoinActivity, and by 0 under any other host.
                val statusBarHeight = (activity as? ICoinActivity)?.backBarHeight() ?: 0
                signDateDialog.show(statusBarHeight)
            } else {
                ToastUtils.show(getString(com.melvelor.module.R.string.http_unknown_error))
            }

        }

        // The first callback gets the chosen date. A null or empty choice only shows a tip and
        // sends nothing. The second callback forwards the need-sign toggle, whose result returns
        // through openSignData into setNeedSign.
        signDateDialog.setOnClickListener({ signDate ->
            if (signDate.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.earn_select_sign_date_tip))
                return@setOnClickListener
            }

            viewModel.postSignDate(signDate)
        }, { isNeedSign ->
            viewModel.postIsNeedSign(isNeedSign)
        })

    }

    /**
     * 显示分享给朋友页面
     */
    private fun showShareDialog() {
        // With no context attached, tapping share does nothing.
        context?.let {
            com.melvelor.module.widget.dialog.ShareDialog.Builder(it).onButtonClick(
                onFaceBookClick = { shareToFacebook() }
                , onWhatsAppClick = { shareToWhatsApp() }
                , onWeChatClick = { shareToWeChat() }).build().show()
        }
    }

    /**
     * The share aborts with a toast when the WeChat app is missing. Nothing here reports a
     * successful WeChat share to the view model.
     */
    private fun shareToWeChat() {
        val api =
            WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
        if (!api.isWXAppInstalled) {
            ToastUtils.show("您還沒有安裝WeChat")
            return
        }

        val webpage = WXWebpageObject()
        webpage.webpageUrl = "https://app.example/download/index.html"
        val msg = WXMediaMessage(webpage)
        msg.title = "最方便的預約醫生平台-DocPoint"
        val bmp: Bitmap =
            BitmapFactory.decodeResource(resources, com.melvelor.module.R.mipmap.ic_launcher_logo)
        // The launcher logo is scaled to a 180×180 thumbnail before it is turned into bytes for
        // the message.
        val thumbBmp: Bitmap = Bitmap.createScaledBitmap(bmp, 180, 180, true)
        msg.thumbData = SendUtils.bmpToByteArray(thumbBmp, true)
        thumbBmp.recycle()

        val req = SendMessageToWX.Req()
        req.transaction = SendUtils.buildTransaction("webpage")
        req.message = msg
        // WXSceneSession sends the page to a chat conversation instead of the moments timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    private fun shareToWhatsApp() {
        // The user's current invite code is embedded in the text, so the text is rebuilt on every
        // tap.
        val shareText =
            "立即下載最方便的預約醫生平台-DocPoint：https://app.example/download/index.html 。輸入邀請碼${LoginCenter.inviteCode}獲取更多優惠！"

        val whatsAppIntent = Intent(Intent.ACTION_SEND)
        whatsAppIntent.setAction(Intent.ACTION_SEND)
        whatsAppIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        whatsAppIntent.setType("text/plain")
        whatsAppIntent.setPackage("com.whatsapp")
        // Restricting the intent to the WhatsApp package makes this query a check for whether the
        // app is installed. A null context or an empty list ends in the failure toast.
        val list = context?.packageManager?.queryIntentActivities(
            whatsAppIntent,
            PackageManager.GET_SIGNATURES
        )
        if (list.isNullOrEmpty()) {
            ToastUtils.show("分享失敗：WhatsApp未安裝")
        } else {
            startActivityForResult(whatsAppIntent, REQUEST_CODE_WHATS_APP)
        }
    }

    /**
     * The super call comes first, then the Facebook manager, which acts only on its own request
     * codes, gets every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fbCallBackManager.onActivityResult(requestCode, resultCode, data)

        // The result code is not checked, so even a cancelled WhatsApp share calls
        // shareToFriendSuccess.
        if (requestCode == REQUEST_CODE_WHATS_APP) {
            // 从WhatsApp返回即视为分享成功
            viewModel.shareToFriendSuccess()
        }
    }

    /**
     * 分享到Facebook
     */
    private fun shareToFacebook() {
        // When the share dialog cannot show link content, the tap does nothing and gives no
        // feedback.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://app.example/download/index.html"))
                .setQuote("立即下載最方便的預約醫生平台-DocPoint。輸入邀請碼${LoginCenter.inviteCode}獲取更多優惠！")
                .build()
            fbShareDialog.show(content)
        }
    }

    /**
     * All observers are bound to the fragment's own lifecycle, not to the view's lifecycle.
     */
    override fun addDataObserve() {
        viewModel.apply {
            successData.observe(this@EarnFragment, Observer { earn ->
                onEarnSucceed(earn)
            })

            balanceData.observe(this@EarnFragment, Observer { balance ->
                tvICoin.text = String.format(getStr(com.melvelor.module.R.string.icoin_value), balance)
            })

            changeCodeSuccess.observe(this@EarnFragment, Observer {
                etExchangeCode.setText("")
                ToastUtils.show(getString(R.string.change_success))
            })

            // The server's message is shown when present, otherwise the generic change_error text.
            changeErrorData.observe(this@EarnFragment, Observer { errorInfo ->
                toastErrorInfo(errorInfo, errorInfo.errMsg ?: getStr(R.string.change_error))
            })

            errorData.observe(this@EarnFragment, Observer { errorInfo ->
                toastErrorInfo(errorInfo)
            })

            signDateDataSuccess.observe(this@EarnFragment, Observer {
                onSignDateSucceed(it)
            })

            // A failed calendar load leaves the dialog unusable: tapping tvMySign then shows an
            // error toast instead.
            signDateDataError.observe(this@EarnFragment, Observer {
                isGetSignSuccess = false
            })

            signSuccess.observe(this@EarnFragment, Observer {
                onSignSucceed()
            })

            signError.observe(this@EarnFragment, Observer { errorInfo ->
                onSignError(errorInfo)
            })

            openSignData.observe(this@EarnFragment, Observer { isNeedSign ->
                signDateDialog.setNeedSign(isNeedSign)
            })

            shareSuccess.observe(this@EarnFragment, Observer {
                onShareSucceed()
            })

            shareError.observe(this@EarnFragment, Observer { errorInfo ->
                onShareError(errorInfo)
            })
        }
    }

    /**
     * A null result is ignored. Of the invite list only the first entry is shown, with null counts
     * shown as "0". For example, coins "50" becomes "+50" on both score views. An empty invite
     * list leaves those views as they were.
     */
    private fun onEarnSucceed(earn: EarnEntity?) {
        if (earn == null) return
        adapter.setList(earn.missions)

        val invite = earn.invite
        if (!invite.isNullOrEmpty()) {
            tvInviteFriends.text =
                String.format(getStr(R.string.invite_friends_num), invite[0].times ?: "0")
            tvMyInvitationCode.text = String.format(
                getStr(R.string.my_invitation_code),
                invite[0].invitationCode ?: ""
            )
            val score = "+${invite[0].coins ?: "0"}"

            tvInviteFriendsScore.text = score
            tvFriendsInvitationCodeScore.text = score
        }
    }

    private fun onSignDateSucceed(signDate: SignDateEntity?) {
        // A missing server date falls back to the device timestamp. A missing day list leaves the
        // dialog's dates unchanged.
        signDateDialog.setTimeStamp(signDate?.date ?: SnTimeUtils.getTimeStamp())
        signDate?.days?.let { days ->
            val dates = mutableListOf<DateEntity>()
            days.forEach {
                val item = DateEntity(it)
                dates.add(item)
            }
            signDateDialog.setDateList(dates)
        }

        // The need-sign flag comes from LoginCenter, not from this response, and the streak count
        // defaults to "0".
        signDateDialog.setNeedSign(LoginCenter.isSign)
        signDateDialog.setSignDateCount(signDate?.continuousDays ?: "0")
        // The flag is set last, so the dialog can open only after it has been filled.
        isGetSignSuccess = true
    }

    /**
     * The dialog is closed and other screens are told to refresh before initData reloads the
     * balance, tasks and calendar.
     */
    private fun onSignSucceed() {
        ToastUtils.show(getStr(R.string.earn_sign_success))
        signDateDialog.dismiss()
        EventBus.getDefault().post(
            RefreshDataEvent(
                1
            )
        )
        initData()
    }

    /**
     * The sign is also reloaded on failure, so the dialog and counts show the server's actual
     * state.
     */
    private fun onSignError(errorInfo: ErrorInfo) {
        toastErrorInfo(errorInfo)
        signDateDialog.dismiss()
        initData()
    }

    /**
     * Only the balance and task data are reloaded; the sign calendar is not affected by sharing.
     */
    private fun onShareSucceed() {
        ToastUtils.show("分享成功")
        EventBus.getDefault().post(RefreshDataEvent(1))
        viewModel.getBalance()
        viewModel.getEarn()
    }

    private fun onShareError(errorInfo: ErrorInfo) {
        toastErrorInfo(errorInfo, errorInfo.errMsg ?: "分享失敗")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareSuccess(event: RefreshDataEvent) {
        // This fragment itself posts type 1, which is ignored here, so its own refresh posts never
        // cause a second share report.
        if (event.type == 2) {
            viewModel.shareToFriendSuccess()
        }
    }


}
