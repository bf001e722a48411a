/*
 * Completes a Facebook sign-up by collecting an area code, phone number, SMS captcha and optional
 * email, then sending them with the Facebook identity to LoginViewModel. The Facebook id, token,
 * email and avatar arrive through a sticky FacebookRegisterEvent and are kept in fields until
 * registerByFb builds its request map. Text watchers on the inputs recompute whether the send-code
 * and register buttons are clickable. The send-code check also reads isCountingDown, which
 * startCountDown keeps true for sixty seconds after an SMS succeeds. Results come back through
 * view-model LiveData observed in addDataObserve, and each handler dismisses the shared
 * loadingDialog.
 */
package com.melvelor.login.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.isEmail
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.login.R
import com.melvelor.login.eventbus.FacebookRegisterEvent
import com.melvelor.login.eventbus.ViewPageChangeEvent
import com.melvelor.login.ext.phoneNumFormat
import com.melvelor.login.vm.LoginViewModel
import com.melvelor.login.vm.provideLoginViewModelFactory
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.eventbus.RegisterSucceedEvent
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FacebookRegisterFragment : BaseVmFragment() {
    private lateinit var etFbAreaCode: EditText
    private lateinit var etFbTel: EditText
    private lateinit var etFbCode: EditText
    private lateinit var tvBtnFbForgotPwd: TextView
    private lateinit var tvFbSendCode: TextView
    private lateinit var etFbEmail: EditText
    private lateinit var tvFbRegisterErrorTips: TextView
    private lateinit var tvBtnFbRegister: TextView
    private lateinit var tvBtnFbSkip: TextView
    /**
     * Shown before each SMS or register request and dismissed by every success and error handler.
     * It stays null if there is no context in initViews, and the safe calls then skip it.
     */
    var loadingDialog: LoadingDialog? = null
    private val viewModel: LoginViewModel by viewModels { provideLoginViewModelFactory() }

    /**
     * These four fields are set only by onFbRegisterEvent. Any value that is null or empty is left
     * out of the register request.
     */
    private var facebookId: String? = null
    private var facebookEmail: String? = null
    private var facebookAvatar: String? = null
    private var facebookToken: String? = null
    /**
     * Set to true by startCountDown and back to false when its loop ends. While it is true,
     * checkSendCodeBtnStatus keeps the send-code button disabled even if the inputs are valid.
     */
    private var isCountingDown = false

    override fun getLayoutId(): Int = R.layout.fragment_facebook_register

    override fun isRegisterEventBus(): Boolean = true

    override fun initViews() {
        // Reads from requireView(), so this must run after the view exists. initEvents and the
        // handlers below use these lateinit fields and would throw
        // UninitializedPropertyAccessException if called first.
        etFbAreaCode = requireView().findViewById(R.id.etFbAreaCode)
        etFbTel = requireView().findViewById(R.id.etFbTel)
        tvFbSendCode = requireView().findViewById(R.id.tvFbSendCode)
        etFbCode = requireView().findViewById(R.id.etFbCode)
        tvBtnFbForgotPwd = requireView().findViewById(R.id.tvBtnFbForgotPwd)
        etFbEmail = requireView().findViewById(R.id.etFbEmail)
        tvFbRegisterErrorTips = requireView().findViewById(R.id.tvFbRegisterErrorTips)
        tvBtnFbRegister = requireView().findViewById(R.id.tvBtnFbRegister)
        tvBtnFbSkip = requireView().findViewById(R.id.tvBtnFbSkip)

        context?.let {
            loadingDialog = LoadingDialog(it).builder()
        }

    }

    override fun initEvents() {
        // checkFbRegisterBtnStatus does not look at the email, so this watcher never changes the
        // button state. The email is checked only when registerByFb runs.
        etFbEmail.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkFbRegisterBtnStatus()
            }
        })
        // The area-code and phone watchers pass the Editable that just changed and read the other
        // field directly, so an edit to either one updates both buttons.
        etFbAreaCode.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkSendCodeBtnStatus(s, etFbTel.text)
                checkFbRegisterBtnStatus()
            }
        })
        etFbTel.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkSendCodeBtnStatus(etFbAreaCode.text, s)
                checkFbRegisterBtnStatus()
            }
        })
        etFbCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkFbRegisterBtnStatus()
            }
        })

        tvFbSendCode.onClick {
            sendSMS()
        }
        // Starts unclickable, and only checkSendCodeBtnStatus turns it on again. Its background is
        // not set here.
        tvFbSendCode.isClickable = false
        tvBtnFbSkip.onClick {
            activity?.finish()
        }
        tvBtnFbForgotPwd.onClick {
            // Page switching is left to whatever receives ViewPageChangeEvent on the default bus.
            EventBus.getDefault().post(ViewPageChangeEvent(3))
        }
        tvBtnFbRegister.onClick {
            // Hides any earlier error before a new attempt. registerByFb or onRegisterError may
            // show it again.
            tvFbRegisterErrorTips.gone()
            registerByFb()
        }
        // Starts unclickable until checkFbRegisterBtnStatus finds all inputs valid.
        tvBtnFbRegister.isClickable = false
    }

    override fun addDataObserve() {
        viewModel.run {
            // The success observers ignore the emitted value. The error observers pass only its
            // errorInfo on.
            sendSMSData.observe(this@FacebookRegisterFragment, Observer {
                onSendSMSSucceed()
            })
            onSendSMSError.observe(this@FacebookRegisterFragment) {
                onSendSMSError(it.errorInfo)
            }
            fbRegisterData.observe(this@FacebookRegisterFragment, Observer {
                onRegisterSucceed()
            })
            onFbRegisterError.observe(this@FacebookRegisterFragment) {
                onRegisterError(it.errorInfo)
            }
        }
    }

    private fun onSendSMSSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_captcha_send_success)
        startCountDown()
    }

    private fun onSendSMSError(errorInfo: ErrorInfo?) {
        loadingDialog?.dismiss()
        toastErrorInfo(errorInfo)
    }

    private fun onRegisterSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_register_success)
        // Posts the raw area-code and phone text as typed, not the phoneNumFormat string that was
        // sent to the server.
        EventBus.getDefault().post(RegisterSucceedEvent(etFbAreaCode.text.toString(), etFbTel.text.toString()))
    }

    private fun onRegisterError(errorInfo: ErrorInfo?) {
        loadingDialog?.dismiss()
        // Register errors are shown inline in the tips view, while SMS errors in onSendSMSError go
        // to a toast.
        tvFbRegisterErrorTips.text = getErrMsg(errorInfo)
        tvFbRegisterErrorTips.visible()
    }

    /**
     * Sticky, so a FacebookRegisterEvent posted before this subscriber registered is still
     * delivered. It runs on the main thread because it writes into etFbEmail. Once taken it is
     * removed, so a later login screen does not get it again in onCreate, before its views exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onFbRegisterEvent(event: FacebookRegisterEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        facebookId = event.fbId
        facebookEmail = event.fbEmail
        facebookAvatar = event.fbAvatar
        facebookToken = event.fbToken
        // The prefilled email can still be edited. registerByFb sends the edited text as email and
        // the value from the event as facebook_email.
        etFbEmail.setText(facebookEmail)
    }

    private fun checkFbRegisterBtnStatus() {
        val areaCode = etFbAreaCode.text
        val phone = etFbTel.text
        val code = etFbCode.text
        // Enabled only when the area code is non-empty, the phone has at least 8 characters and
        // the code has exactly 6. For example, "86", "1380013" and "123456" stay disabled because
        // the phone has only 7 characters.
        if (areaCode.isNullOrEmpty() || (phone?.length ?: 0) < 8 || code?.length != 6) {
            tvBtnFbRegister.isClickable = false
            tvBtnFbRegister.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        } else {
            tvBtnFbRegister.isClickable = true
            tvBtnFbRegister.setBackgroundResource(R.drawable.selector_green)
        }
    }

    private fun checkSendCodeBtnStatus(areaCode: Editable?, phone: Editable?) {
        // Uses the same area-code and phone rule as the register button, plus the countdown flag.
        // The captcha is not needed to request one.
        if (isCountingDown || areaCode.isNullOrEmpty() || (phone?.length ?: 0) < 8) {
            setSendCodeBtnClickable(false)
        } else {
            setSendCodeBtnClickable(true)
        }
    }

    private fun setSendCodeBtnClickable(clickable: Boolean) {
        tvFbSendCode.isClickable = clickable
        if (clickable) {
            tvFbSendCode.setBackgroundResource(R.drawable.selector_green)
        } else {
            tvFbSendCode.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        }
    }

    /**
     * Builds a map with the formatted phone and a fixed type value. The loading dialog opened here
     * is closed by onSendSMSSucceed or onSendSMSError.
     */
    private fun sendSMS() {
        val phoneNum = etFbTel.text.toString()
        val areaCode = etFbAreaCode.text.toString()
        val params = mutableMapOf<String, String>()
        params["phone"] = phoneNumFormat(areaCode, phoneNum)
        params["type"] = "2"
        loadingDialog?.show()
        viewModel.sendSMS(params)
    }

    private fun registerByFb() {
        val email = etFbEmail.text.toString()
        val areaCode = etFbAreaCode.text.toString()
        val phoneNum = etFbTel.text.toString()
        val captcha = etFbCode.text.toString()
        // An empty email is allowed and left out of the map. A non-empty one must pass isEmail, or
        // the inline error is shown and no request is made.
        if (email.isNotEmpty() && !email.isEmail()) {
            tvFbRegisterErrorTips.setText(R.string.err_email_is_invalid)
            tvFbRegisterErrorTips.visible()
            return
        }
        val params = mutableMapOf<String, String>()
        if (email.isNotEmpty()) params["email"] = email
        params["phone"] = phoneNumFormat(areaCode, phoneNum)
        params["captcha"] = captcha
        // The !! is needed because these are mutable properties, and Kotlin does not smart-cast
        // them after the isNullOrEmpty check.
        if (!facebookId.isNullOrEmpty()) params["facebook_id"] = facebookId!!
        if (!facebookToken.isNullOrEmpty()) params["facebook_token"] = facebookToken!!
        if (!facebookEmail.isNullOrEmpty()) params["facebook_email"] = facebookEmail!!
        if (!facebookAvatar.isNullOrEmpty()) params["facebook_avatar"] = facebookAvatar!!
        // The request is sent only from the dialog's positive-with-input callback, so with no
        // context nothing is sent. A whitespace-only invite code is dropped, and any other code is
        // added untrimmed.
        showInvitationCodeDialog { code ->
            if (code.isNotEmpty() && !code.isBlank()) params["invite_code"] = code
            loadingDialog?.show()
            viewModel.fbRegister(params)
        }
    }


    private fun showInvitationCodeDialog(onClick: (inputCode: String) -> Unit) {
        context?.let {
            CustomDialog(it).builder()
                .setTitle(getStr(R.string.invite_code_dialog_title))
                .setTip(getStr(R.string.invite_code_dialog_msg))
                .setInputHint(getStr(R.string.invite_code_dialog_hint))
                .setPositiveWithInput { inviteCode ->
                    onClick(inviteCode)
                }.show()
        }
    }

    /**
     * Returns early if either Editable is null. It keeps the Editable objects themselves, so the
     * final check reads whatever text they hold when the countdown ends.
     */
    private fun startCountDown() {
        val areaCode = etFbAreaCode.text
        val phone = etFbTel.text
        if (areaCode == null || phone == null) return
        isCountingDown = true
        // Disables the button, then shows "60s" down to "1s", one step per second, at text size
        // 12. It then restores size 10 and the label, clears the flag and rechecks the inputs, so
        // the button turns on again only if they are still valid.
        viewModel.launchOnUI {
            setSendCodeBtnClickable(false)
            withContext(Dispatchers.Main) {
                tvFbSendCode.textSize = 12f
            }
            var i = 0
            while (i < 60) {
                tvFbSendCode.text = "${60 - i}s"
                delay(1000)
                i++
            }
            withContext(Dispatchers.Main) {
                tvFbSendCode.textSize = 10f
            }
            tvFbSendCode.text = getStr(R.string.send_verification_code)
            isCountingDown = false
            checkSendCodeBtnStatus(areaCode, phone)
        }
    }
}
