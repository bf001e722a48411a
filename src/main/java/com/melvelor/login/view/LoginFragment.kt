/*
 * Drives a login screen offering phone-and-password, phone-and-SMS-code and Facebook sign-in,
 * sending each request through LoginViewModel and reacting to its LiveData results. initViews
 * binds widgets and starts in password mode, initEvents wires clicks and text watchers that enable
 * buttons only when inputs are long enough, and addDataObserve routes results to success and error
 * handlers. The Facebook path runs from the SDK dialog through onActivityResult, onSuccess and a
 * Graph request to onCompleted, which caches fbUserEntity and calls loginByFb. A shared
 * loadingDialog is shown before each request and dismissed by the matching result handler.
 */
package com.melvelor.login.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.toMd5String
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.login.R
import com.melvelor.login.eventbus.FacebookRegisterEvent
import com.melvelor.login.eventbus.ViewPageChangeEvent
import com.melvelor.login.ext.phoneNumFormat
import com.melvelor.login.ext.toFbUser
import com.melvelor.login.vm.LoginViewModel
import com.melvelor.login.vm.provideLoginViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.center.FcmToken
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.entity.facebook.FbUserEntity
import com.melvelor.module.entity.login.LoginEntity
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.RegisterSucceedEvent
import com.melvelor.module.router.service.LoginServiceManager
import com.melvelor.module.widget.dialog.LoadingDialog
import com.orhanobut.logger.Logger
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginFragment : BaseVmFragment(), FacebookCallback<LoginResult>, GraphRequest.Callback {

    /**
     * Scoped to this fragment and built by provideLoginViewModelFactory; every request method
     * below posts to it, and addDataObserve listens for its results.
     */
    private val viewModel: LoginViewModel by viewModels { provideLoginViewModelFactory() }

    internal lateinit var tvLoginSendCode: TextView
    private lateinit var etLoginAreaCode: EditText
    private lateinit var etLoginPhone: EditText
    private lateinit var etPhoneSmsCode: EditText
    private lateinit var tvLoginErrorTips: TextView
    private lateinit var etLoginPassword: EditText
    private lateinit var tvBtnLogin: TextView


    private var loadingDialog: LoadingDialog? = null
    private lateinit var fbCallbackManager: CallbackManager
    private var fbUserEntity: FbUserEntity? = null
    /**
     * True while the 60-second resend countdown runs; checkSendCodeBtnStatus returns early while
     * it is set, so text edits cannot re-enable the send button mid-countdown.
     */
    private var isCountingDown = false
    
    /** Login with sms code or password */
    private lateinit var smsLoginType:TextView
    private lateinit var pwdLoginType:TextView

    /** FB login */
    private var accessTokenTracker: AccessTokenTracker? = null
    

    private lateinit var tvBtnFbLogin: TextView

    private lateinit var tvBtnSkip: TextView

    private lateinit var tvBtnForgotPassword: TextView

    companion object {
        /**获取FB用戶信息用的permission keys*/
        private const val FB_LOGIN_READ_PUBLIC_PROFILE = "public_profile"
        private const val FB_LOGIN_READ_EMAIL = "email"

        /**
         * Graph path and field list for the profile request made in getFacebookUser; onCompleted
         * turns the returned picture, name, id and email into fbUserEntity via toFbUser.
         */
        private const val FB_USER_GRAPH_PATH = "/me"
        private const val FB_USER_FIELDS_KEY = "fields"
        private const val FB_USER_FIELDS_VALUE = "picture,name,id,email"
    }

    override fun getLayoutId() = R.layout.fragment_login

    override fun isRegisterEventBus(): Boolean = true

    /**
     * Looks up every widget from the inflated view, so it must run after the view exists; the
     * dialog stays null when no context is attached, which is why every caller uses
     * loadingDialog?.
     */
    override fun initViews() {
        etLoginAreaCode = requireView().findViewById(R.id.etLoginAreaCode)
        etLoginPhone = requireView().findViewById(R.id.etLoginPhone)
        tvLoginSendCode = requireView().findViewById(R.id.tvLoginSendCode)
        etLoginPassword = requireView().findViewById(R.id.etLoginPassword)
        etPhoneSmsCode = requireView().findViewById(R.id.etPhoneSmsCode)

        tvLoginErrorTips = requireView().findViewById(R.id.tvLoginErrorTips)
        tvBtnLogin = requireView().findViewById(R.id.tvBtnLogin)
        tvBtnFbLogin = requireView().findViewById(R.id.tvBtnFbLogin)

        smsLoginType = requireView().findViewById(R.id.smsLoginType)
        pwdLoginType = requireView().findViewById(R.id.pwdLoginType)
        tvBtnSkip = requireView().findViewById(R.id.tvBtnSkip)
        tvBtnForgotPassword = requireView().findViewById(R.id.tvBtnForgotPassword)

        loadingDialog = context?.let { LoadingDialog(it).builder() }


        // Start in password mode: password field shown, SMS field and send-code button hidden, and
        // the link back to password mode hidden because password mode is already active.
        etLoginPassword.visibility = View.VISIBLE
        etPhoneSmsCode.visibility = View.GONE
        tvLoginSendCode.visibility = View.GONE
        pwdLoginType.visibility = View.GONE

    }

    override fun initEvents() {
        initFacebookEvent()//Facebook
        tvBtnForgotPassword.onClick {
            //廣播界面切換信號
            EventBus.getDefault().post(ViewPageChangeEvent(3))
        }
        // Once a Graph profile has been parsed, later taps skip the SDK dialog and reuse the
        // cached fbUserEntity.
        tvBtnFbLogin.onClick {
            //已有FB用戶則直接登錄，否則调用FB SDK登錄
            if (fbUserEntity != null) loginByFb() else facebookSDKLogin()
        }
        tvBtnLogin.onClick {
            tvLoginErrorTips.gone()
            // pwdLoginType is visible only in SMS mode, where it is the link back to password
            // mode, so its visibility picks the request: visible sends loginBySms, hidden sends
            // loginByPhone.
            if (pwdLoginType.visibility == View.VISIBLE) {
                loginBySms()
            } else {
                loginByPhone()
            }
        }
        // Set after the click handler is attached so the button starts inactive; the check methods
        // below switch it on once the inputs qualify.
        tvBtnLogin.isClickable = false

        tvBtnSkip.onClick {
            activity?.finish()
        }

        etPhoneSmsCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkLoginBySmsBtnStatus()
            }
        })
        // Area code and phone matter in both modes, so the send-code button's visibility decides
        // which checks run: in SMS mode both the login and send-code buttons are re-evaluated, in
        // password mode only the password login check.
        etLoginAreaCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (tvLoginSendCode.visibility == View.VISIBLE) {
                    checkLoginBySmsBtnStatus()
                    checkSendCodeBtnStatus(etLoginAreaCode.text, etLoginPhone.text)
                } else {
                    checkLoginBtnStatus()
                }
            }
        })
        etLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (tvLoginSendCode.visibility == View.VISIBLE) {
                    checkLoginBySmsBtnStatus()
                    checkSendCodeBtnStatus(etLoginAreaCode.text, etLoginPhone.text)
                } else {
                    checkLoginBtnStatus()
                }
            }
        })
        etLoginPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkLoginBtnStatus()
            }
        })


        //發送賬號短信
        tvLoginSendCode.onClick {
            sendSMS()
        }
        // Starts inactive until checkSendCodeBtnStatus sees a filled area code and a phone of at
        // least 8 characters.
        tvLoginSendCode.isClickable = false

        // Switching to SMS mode re-checks both buttons at once, since the phone and area code may
        // already be filled from password mode.
        smsLoginType.onClick {
            etLoginPassword.visibility = View.GONE
            etPhoneSmsCode.visibility = View.VISIBLE
            tvLoginSendCode.visibility = View.VISIBLE
            smsLoginType.visibility = View.GONE
            pwdLoginType.visibility = View.VISIBLE
            checkSendCodeBtnStatus(etLoginAreaCode.text, etLoginPhone.text)
            checkLoginBySmsBtnStatus()
        }

        pwdLoginType.onClick {
            etLoginPassword.visibility = View.VISIBLE
            etPhoneSmsCode.visibility = View.GONE
            tvLoginSendCode.visibility = View.GONE
            smsLoginType.visibility = View.VISIBLE
            pwdLoginType.visibility = View.GONE
        }

    }

    /** 發送驗證碼 */
    private fun sendSMS() {
        val phone = etLoginPhone.text.toString()
        val areaCode = etLoginAreaCode.text.toString()

        val data = mutableMapOf<String, String>()
        data["phone"] = phoneNumFormat(areaCode, phone)
        data["type"] = "4"

        loadingDialog?.show()
        viewModel.sendSMS(data)
    }

    /** 發送短信成功 */
    private fun onSendSMSSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_captcha_send_success)
        startCountDown()
    }

    /** 點擊發送短信後倒計時效果 */
    private fun startCountDown() {
        val areaCode = etLoginAreaCode.text
        val phone = etLoginPhone.text
        if (areaCode != null && phone != null) {
            viewModel.launchOnUI {
                isCountingDown = true
                setSendCodeBtnClickable(false)
                withContext(Dispatchers.Main) {
                    tvLoginSendCode.textSize = 12f
                }
                for (i in 0 until 60) {
                    val second = 60 - i
                    tvLoginSendCode.text = "${second}s"
                    delay(1000)
                }
                withContext(Dispatchers.Main) {
                    tvLoginSendCode.textSize = 10f
                }
                tvLoginSendCode.text = getStr(R.string.send_verification_code)
                isCountingDown = false
                checkSendCodeBtnStatus(areaCode, phone)
            }
        }
    }

    /** 設置発送驗證碼按鈕的狀態 */
    private fun setSendCodeBtnClickable(clickable: Boolean) {
        tvLoginSendCode.setClickable(clickable)
        if (clickable) {
            tvLoginSendCode.setBackgroundResource(R.drawable.selector_green)
        } else {
            tvLoginSendCode.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        }
    }

    /** 填寫好區域號和電話號碼才能激活発送驗證碼按鈕 */
    private fun checkSendCodeBtnStatus(areaCode: Editable?, phone: Editable?) {
        // Example: area code "852" with phone "1234567" (7 characters) leaves the button disabled;
        // one more digit makes 8 and enables it. An empty or null area code disables it whatever
        // the phone holds.
        if (isCountingDown) return
        val canSend = !areaCode.isNullOrEmpty() && (phone?.length ?: 0) >= 8
        if (canSend) {
            setSendCodeBtnClickable(true)
        } else {
            setSendCodeBtnClickable(false)
        }
    }

    /** 發送短信失敗 */
    private fun onSendSMSError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        toastErrorInfo(errorInfo)
    }

    /**
     * 初始化FacebookEvent
     */
    private fun initFacebookEvent() {
        // The callback manager is created and this fragment registered as the LoginManager
        // callback before any login can start; onActivityResult forwards results to this same
        // manager.
        accessTokenTracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(
                oldAccessToken: AccessToken?,
                currentAccessToken: AccessToken?
            ) {
            }
        }
        fbCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(fbCallbackManager, this)
    }

    /**
     * Observers follow this fragment's lifecycle; each success handler and each error handler
     * dismisses the loading dialog shown when its request was sent.
     */
    override fun addDataObserve() {
        viewModel.sendSMSData.observe(this, { onSendSMSSucceed() })
        viewModel.onSendSMSError.observe(this, { onSendSMSError(it.errorInfo) })

        viewModel.loginData.observe(this) {
            Logger.e("member_id = ${it.memberId}")
            onLoginByPhoneSucceed(it)
        }
        viewModel.onLoginError.observe(this) { onLoginByPhoneError(it.errorInfo) }
        viewModel.fbLoginData.observe(this) { onLoginByFbSucceed(it) }
        viewModel.onFbLoginError.observe(this) { onLoginByFbError(it.errorInfo) }
        viewModel.onFbNoRegisterError.observe(this) { onFbNoRegisterError() }
    }

    /** Phone Login Events */
    /** 登錄成功 */
    private fun onLoginByPhoneSucceed(entity: LoginEntity) {
        println("lena66666"+entity.toString())

        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_login_success)
        //登錄成功後將用戶資料緩存到本地
        val phone = etLoginPhone.text.toString()
        val password = etLoginPassword.text.toString()
        val areaCode = etLoginAreaCode.text.toString()
        LoginCenter.onLoginSuccess(areaCode, phone, password, entity)
        //調用登錄成功後對应的实现
        LoginServiceManager.loginService?.notifyLoginSuccess()
        //广播登錄成功事件
        EventBus.getDefault().post(LoginSucceedEvent())
        activity?.finish()
    }

    /** 登錄失敗 */
    private fun onLoginByPhoneError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        tvLoginErrorTips.text = getErrMsg(errorInfo)
        tvLoginErrorTips.visible()
    }
    /** FB Login Event */
    /** Facebook登錄成功 */
    private fun onLoginByFbSucceed(entity: LoginEntity) {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_login_success)
        //將用戶資料緩存到本地
        LoginCenter.onLoginSuccess(null, entity.phone, null, entity, true)

        //調用登錄成功後對应的实现
        LoginServiceManager.loginService?.notifyLoginSuccess()
        //广播登錄成功事件
        EventBus.getDefault().post(LoginSucceedEvent())
        activity?.finish()
    }

    /** Facebook登錄失敗 */
    private fun onLoginByFbError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        ToastUtils.show(getErrMsg(errorInfo))
    }

    /** Facebook登錄發現該賬號未注冊，需要先注冊 */
    private fun onFbNoRegisterError() {
        loadingDialog?.dismiss()
        //广播界面切換
        EventBus.getDefault().post(ViewPageChangeEvent(1))
        //跳轉注冊頁並發送FB 用戶
        fbUserEntity?.let {
            EventBus.getDefault().postSticky(
                FacebookRegisterEvent(
                    it.id,
                    it.email,
                    it.picture,
                    it.token
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook SDK delivers its login result through this hook; without forwarding here,
        // onSuccess, onCancel and onError never fire.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 注冊成功後回填區號和手機號
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterSuccess(event: RegisterSucceedEvent) {
        // Fills in the area code and phone after a successful registration; setText triggers the
        // text watchers, so the button states update as if the values were typed.
        etLoginAreaCode.setText(event.areaCode)
        etLoginPhone.setText(event.phone)
    }

    /** FB SDK Callback start */
    override fun onSuccess(result: LoginResult?) {
        Logger.e("FB Login Success: accessToke=${result?.accessToken}")
        // An SDK login yields only an access token; the profile still has to be fetched, which
        // continues in onCompleted.
        getFacebookUser()
    }

    override fun onCancel() {
        Logger.e("FB Login Cancel.")
        // No loading dialog is showing at this point, since getFacebookUser is what shows it, so
        // cancel and error only log and toast.
        ToastUtils.show("Facebook登錄取消")

    }

    override fun onError(error: FacebookException?) {
        Logger.e("FB Login Error:$error")
        ToastUtils.show("Facebook登錄失敗：$error")
    }

    /**
     * A response error or a profile that toFbUser cannot parse both end with the dialog dismissed
     * and a toast; a parsed profile is cached in fbUserEntity and passed straight to loginByFb,
     * leaving the dialog open for that request.
     */
    override fun onCompleted(response: GraphResponse?) {
        val error = response?.error
        if (error != null) {
            //Facebook登錄失敗
            loadingDialog?.dismiss()
            ToastUtils.show("Facebook登錄失敗：${error.errorMessage}")
        } else {
            //Facebook登錄成功，解析User JSON DATA
            fbUserEntity = response.toFbUser(AccessToken.getCurrentAccessToken().token)
            if (fbUserEntity == null) {
                loadingDialog?.dismiss()
                ToastUtils.show("Facebook登錄失敗：數據解析異常")
            } else {
                loginByFb()
            }
        }
    }

    /** FB SDK Callback end */
    /** 檢索區號碼，手机號碼，短信密碼*/
    private fun checkLoginBySmsBtnStatus() {
        val areaCode = etLoginAreaCode.text
        val phone = etLoginPhone.text
        val smsCode = etPhoneSmsCode.text

        val canLogin = !areaCode.isNullOrEmpty() && (phone?.length ?: 0) >= 8 &&
                (smsCode?.length ?: 0) >= 6
        if (canLogin) {
            tvBtnLogin.setClickable(true)
            tvBtnLogin.setBackgroundResource(R.drawable.selector_green)
        } else {
            tvBtnLogin.setClickable(false)
            tvBtnLogin.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        }
    }

    /** 檢索區號碼，手机號碼，密碼 */
    private fun checkLoginBtnStatus() {
        val areaCode = etLoginAreaCode.text
        val phone = etLoginPhone.text
        val password = etLoginPassword.text
        val smsCode = etPhoneSmsCode.text

        val canLogin = !areaCode.isNullOrEmpty() && (phone?.length ?: 0) >= 8 &&
                (password?.length ?: 0) >= 8
        if (canLogin) {
            tvBtnLogin.setClickable(true)
            tvBtnLogin.setBackgroundResource(R.drawable.selector_green)
        } else {
            tvBtnLogin.setClickable(false)
            tvBtnLogin.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        }
    }

    /** 使用手机和密碼登錄 */
    private fun loginByPhone() {
        val areaCode = etLoginAreaCode.text.toString()
        val phone = etLoginPhone.text.toString()
        val password = etLoginPassword.text.toString()
        //数據封装
        val data = mutableMapOf<String, String>()
        data["phone"] = phoneNumFormat(areaCode, phone)
        data["password"] = password.toMd5String().lowercase(Locale.getDefault())
        val fcmToken = FcmToken.getInstance().token
        if (!fcmToken.isNullOrEmpty()) {
            data["fcm_token"] = fcmToken
        }
        // Logs only the key names, not the values.
        Logger.e(data.keys.toString())

        //調用登錄
        loadingDialog?.show()
        viewModel.login(data)
    }

    /** 使用手机短信登錄 */
    private fun loginBySms() {
        val areaCode = etLoginAreaCode.text.toString()
        val phone = etLoginPhone.text.toString()
        val password = etLoginPassword.text.toString()

        //数據封装
        val data = mutableMapOf<String, String>()
        data["phone"] = phoneNumFormat(areaCode, phone)
        data["captcha"] = etPhoneSmsCode.text.toString()
        val fcmToken = FcmToken.getInstance().token
        if (!fcmToken.isNullOrEmpty()) {
            data["fcm_token"] = fcmToken
        }
        Logger.e(data.keys.toString())

        //調用登錄
        loadingDialog?.show()
        viewModel.loginBySms(data)
    }

    /** 使用Facebook登錄 */
    private fun loginByFb() {
        // Each Facebook field is included only when non-empty, so the request may carry any subset
        // of id, token, avatar and email; nothing is sent when no profile is cached.
        fbUserEntity?.let { fbEntity ->
            val facebookId = fbEntity.id
            val facebookToken = fbEntity.token
            val facebookAvatar = fbEntity.picture
            val facebookEmail = fbEntity.email

            //數據封装
            val data = mutableMapOf<String, String>()
            if (!facebookId.isNullOrEmpty()) data["facebook_id"] = facebookId
            if (!facebookToken.isNullOrEmpty()) data["facebook_token"] = facebookToken
            if (!facebookAvatar.isNullOrEmpty()) data["facebook_avatar"] = facebookAvatar
            if (!facebookEmail.isNullOrEmpty()) data["facebook_email"] = facebookEmail
            val fcmToken = FcmToken.getInstance().token
            if (!fcmToken.isNullOrEmpty()) {
                data["fcm_token"] = fcmToken
            }
            Logger.e(data.keys.toString())

            //調用Facebook登錄
            loadingDialog?.show()
            viewModel.fbLogin(data)
        }
    }

    /** 拉起Facebook登錄入口 */
    private fun facebookSDKLogin() {
        // Asks for email and public profile read permissions; the outcome comes back via
        // onActivityResult to the callbacks registered in initFacebookEvent.
        LoginManager.getInstance().logInWithReadPermissions(
            this, arrayListOf(
                FB_LOGIN_READ_EMAIL, FB_LOGIN_READ_PUBLIC_PROFILE
            )
        )
    }

    /** FB登錄获取用戶信息 */
    private fun getFacebookUser() {
        // Shows the loading dialog that onCompleted dismisses on failure or that the Facebook
        // login result handlers dismiss later; passing this as the callback sends the response to
        // onCompleted.
        loadingDialog?.show()
        val parameters = Bundle()
        parameters.putString(FB_USER_FIELDS_KEY, FB_USER_FIELDS_VALUE)
        GraphRequest(
            AccessToken.getCurrentAccessToken(),
            FB_USER_GRAPH_PATH,
            parameters,
            HttpMethod.GET,
            this
        ).executeAsync()
    }

}
