/*
 * Runs a sign-up form that collects area code, phone, SMS code, password twice and an optional
 * email, then sends the data through LoginViewModel. Text watchers on the inputs re-check field
 * lengths after each edit and switch the send-code and register buttons between clickable and
 * greyed out. Sending a code and registering go to the view model; its LiveData results come back
 * through addDataObserve, which closes the loading dialog and shows a toast or an error line. A
 * successful code send starts a 60-second countdown that keeps the send-code button disabled until
 * it ends, and a successful sign-up posts RegisterSucceedEvent with the entered area code and
 * phone.
 */
package com.melvelor.login.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.isEmail
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.toMd5String
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.login.R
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
import com.melvelor.module.widget.webview.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class RegisterFragment : BaseVmFragment() {
    companion object {
        /**
         * Length of the send-code lockout: startCountDown runs this many one-second ticks.
         */
        const val COUNT_DOWN_SECONDS = 60
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register
    }

    /**
     * The view model comes from the factory returned by provideLoginViewModelFactory.
     */
    private val viewModel by viewModels<LoginViewModel> {
        provideLoginViewModelFactory()
    }

    private lateinit var etRegisterPassword: EditText
    private lateinit var etRegisterPasswordAgain: EditText
    private lateinit var etRegisterAreaCode: EditText
    private lateinit var tvRegisterSendCode: TextView
    private lateinit var etRegisterCode: EditText
    private lateinit var tvBtnRegister: TextView
    private lateinit var etRegisterTel: EditText
    private lateinit var etRegisterEmail: EditText
    private lateinit var tvBtnRegisterSkip: TextView
    private lateinit var tvBtnRegisterForgotPwd: TextView
    private lateinit var tvRegisterErrorTips: TextView
    /**
     * Stays null if the fragment has no context when initViews runs, so every use goes through a
     * safe call.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set while the countdown runs, so checkSendCodeBtnStatus keeps the send-code button disabled
     * even when the phone fields are valid.
     */
    private var isCountingDown = false
    private lateinit var checkAgree: CheckBox
    private lateinit var termsTx: TextView
    private lateinit var moreAiTx: TextView

    override fun initViews() {
        etRegisterAreaCode = requireView().findViewById(R.id.etRegisterAreaCode)
        etRegisterCode = requireView().findViewById(R.id.etRegisterCode)
        etRegisterTel = requireView().findViewById(R.id.etRegisterTel)
        etRegisterPassword = requireView().findViewById(R.id.etRegisterPassword)
        tvRegisterSendCode = requireView().findViewById(R.id.tvRegisterSendCode)
        etRegisterPasswordAgain = requireView().findViewById(R.id.etRegisterPasswordAgain)
        etRegisterEmail = requireView().findViewById(R.id.etRegisterEmail)
        tvRegisterErrorTips = requireView().findViewById(R.id.tvRegisterErrorTips)
        tvBtnRegister = requireView().findViewById(R.id.tvBtnRegister)
        tvBtnRegisterSkip = requireView().findViewById(R.id.tvBtnRegisterSkip)
        tvBtnRegisterForgotPwd = requireView().findViewById(R.id.tvBtnRegisterForgotPwd)
        checkAgree = requireView().findViewById(R.id.checkAgree)
        termsTx = requireView().findViewById(R.id.termsTx)
        moreAiTx = requireView().findViewById(R.id.moreAiTx)

        // The loading dialog is built once here and reused by each request.
        context?.let {
            loadingDialog = LoadingDialog(it).builder()
        }
    }

    override fun initEvents() {
        // The area code is filled in before its watcher is added, so this text does not trigger
        // the button checks. Both buttons stay in their disabled state until the user edits a
        // field.
        etRegisterAreaCode.setText("852")
        // All the watchers share one pattern: afterTextChanged re-runs checkRegisterBtnStatus, so
        // the register button follows the current text of every field.
        etRegisterPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkRegisterBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etRegisterPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkRegisterBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etRegisterEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkRegisterBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The area code and phone watchers also re-check the send-code button. Each passes its own
        // new text and reads the other field directly.
        etRegisterAreaCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSendCodeBtnStatus(s, etRegisterTel.text)
                checkRegisterBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etRegisterTel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSendCodeBtnStatus(etRegisterAreaCode.text, s)
                checkRegisterBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etRegisterCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkRegisterBtnStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        tvRegisterSendCode.onClick {
            sendSMS()
        }
        // Must come after onClick. Android's setOnClickListener makes a view clickable, so this
        // line restores the disabled start state. The same applies to the register button further
        // down.
        tvRegisterSendCode.isClickable = false

        tvBtnRegisterSkip.onClick {
            activity?.finish()
        }

        tvBtnRegisterForgotPwd.onClick {
            // Asks for a page change through EventBus instead of navigating here. The value 3 is
            // passed as it stands.
            EventBus.getDefault().post(ViewPageChangeEvent(3))
        }

        tvBtnRegister.onClick {
            // The agreement checkbox is tested only on click and not in checkRegisterBtnStatus. An
            // unchecked box leaves the button enabled but shows a toast instead of registering.
            if (checkAgree.isChecked) {
                tvRegisterErrorTips.gone()
                register()
            } else {
                ToastUtils.show("請閲讀並同意勾選以上協議")
            }
        }
        tvBtnRegister.isClickable = false

        // Both links open the same terms string resource in WebViewActivity, passed under the
        // "web_view_url" extra.
        termsTx.onClick {
            activity?.let {
                val intent = Intent(it, WebViewActivity::class.java)
                intent.putExtra("web_view_url", getString(com.melvelor.module.R.string.terms_cond))
                startActivity(intent)
            }
        }

        moreAiTx.onClick {
            activity?.let {
                val intent = Intent(it, WebViewActivity::class.java)
                intent.putExtra("web_view_url", getString(com.melvelor.module.R.string.terms_cond))
                startActivity(intent)
            }
        }
    }

    /**
     * Observers use the fragment as lifecycle owner. Each view-model result ends in one of the
     * four handlers below, each of which closes the loading dialog first.
     */
    override fun addDataObserve() {
        viewModel.apply {
            sendSMSData.observe(this@RegisterFragment) {
                onSendSMSSucceed()
            }
            onSendSMSError.observe(this@RegisterFragment) {
                onSendSMSError(it.errorInfo)
            }
            registerData.observe(this@RegisterFragment) {
                onRegisterSucceed()
            }
            onRegisterError.observe(this@RegisterFragment) {
                onRegisterError(it.errorInfo)
            }
        }
    }

    private fun onSendSMSSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_captcha_send_success)
        // The countdown starts only after the server reports success, so a failed send leaves the
        // button ready to retry.
        startCountDown()
    }

    private fun onSendSMSError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        toastErrorInfo(errorInfo)
    }

    private fun onRegisterSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_register_success)
        // The phone details are read from the fields at the moment of success, not from when the
        // request was sent.
        EventBus.getDefault()
            .post(RegisterSucceedEvent(etRegisterAreaCode.text.toString(), etRegisterTel.text.toString()))
    }

    private fun onRegisterError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        // Register errors appear inline in the tips view, while SMS errors are shown as a toast.
        tvRegisterErrorTips.text = getErrMsg(errorInfo)
        tvRegisterErrorTips.visible()
    }

    /**
     * Enables registering only when the area code is non-empty, the phone has at least 8
     * characters, the code has exactly 6, and both passwords have at least 8. For example, a
     * 7-digit phone or a 5-digit code keeps the button disabled. Email and the agreement checkbox
     * are not checked here.
     */
    private fun checkRegisterBtnStatus() {
        val password = etRegisterPassword.text
        val passwordAgain = etRegisterPasswordAgain.text
        val areaCode = etRegisterAreaCode.text
        val tel = etRegisterTel.text
        val code = etRegisterCode.text

        if (areaCode.isNullOrEmpty() || // 区号
            (tel?.length ?: 0) < 8 || // 电话
            (code?.length ?: 0) != 6 || // 验证码
            (password?.length ?: 0) < 8 || // 密码
            (passwordAgain?.length ?: 0) < 8 // 再次输入密码
        ) {
            tvBtnRegister.isClickable = false
            tvBtnRegister.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        } else {
            tvBtnRegister.isClickable = true
            tvBtnRegister.setBackgroundResource(R.drawable.selector_green)
        }
    }

    /**
     * The send-code button needs a non-empty area code and a phone of at least 8 characters, and
     * no countdown running. For example, typing during a countdown cannot re-enable it.
     */
    private fun checkSendCodeBtnStatus(areaCode: Editable?, phone: Editable?) {
        // 区号 电话是否输入了
        if (isCountingDown || areaCode.isNullOrEmpty() || (phone?.length ?: 0) < 8) {
            setSendCodeBtnClickable(false)
        } else {
            setSendCodeBtnClickable(true)
        }
    }

    /**
     * Clickability and background always change together, so the button's look matches whether it
     * reacts.
     */
    private fun setSendCodeBtnClickable(clickable: Boolean) {
        tvRegisterSendCode.isClickable = clickable
        if (clickable) {
            tvRegisterSendCode.setBackgroundResource(R.drawable.selector_green)
        } else {
            tvRegisterSendCode.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        }
    }

    /**
     * Shows the loading dialog before the request. The dialog is closed only by onSendSMSSucceed
     * or onSendSMSError.
     */
    private fun sendSMS() {
        val phone = etRegisterTel.text.toString()
        val areaCode = etRegisterAreaCode.text.toString()

        val params = mutableMapOf<String, String>()
        params["phone"] = phoneNumFormat(areaCode, phone)
        params["type"] = "1"
        loadingDialog?.show()
        viewModel.sendSMS(params)
    }

    /**
     * Runs the checks that field lengths cannot cover, then builds the request. Any failed check
     * shows a message in the tips view and returns without calling the view model.
     */
    private fun register() {
        // 密码，必填
        val password = etRegisterPassword.text.toString()

        // 密码（再次输入), 必填
        val passwordAgain = etRegisterPasswordAgain.text.toString()

        // 邮箱，不是必填，如果是空就不传递
        val email = etRegisterEmail.text.toString()

        // 电话号码地区编号 必填
        val areaCode = etRegisterAreaCode.text.toString()

        // 电话号码必填
        val phone = etRegisterTel.text.toString()

        // 验证码
        val code = etRegisterCode.text.toString()

        // Lengths were already checked by checkRegisterBtnStatus. This compares the actual text,
        // so "abcdefgh" and "abcdefgi" stop here.
        if (password != passwordAgain) {
            tvRegisterErrorTips.setText(R.string.err_passwords_entered_are_different)
            tvRegisterErrorTips.visible()
            return
        }

        // An empty email is allowed and skips validation. A non-empty one must pass isEmail.
        if (email.isNotEmpty() && !email.isEmail()) {
            tvRegisterErrorTips.setText(R.string.err_email_is_invalid)
            tvRegisterErrorTips.visible()
            return
        }

        val params = mutableMapOf<String, String>()
        // Only the MD5 string is sent. The same value goes in both password fields, because the
        // two inputs were just proven equal.
        val md5Password = password.toMd5String()
        params["password"] = md5Password
        params["password_repeat"] = md5Password

        if (email.isNotEmpty()) {
            params["email"] = email
        }
        params["phone"] = phoneNumFormat(areaCode, phone)
        params["captcha"] = code

        viewModel.register(params)
    }

    /**
     * Builds a dialog with an input field, using the invite-code title, message and hint. It
     * passes the entered text to onClick when the positive button is pressed.
     */
    private fun showInvitationCodeDialog(onClick: (String) -> Unit) {
        context?.let {
            val dialog = CustomDialog(it).builder()
            dialog.setTitle(getStr(R.string.invite_code_dialog_title))
                .setTip(getStr(R.string.invite_code_dialog_msg))
                .setInputHint(getStr(R.string.invite_code_dialog_hint))
                .setPositiveWithInput { code -> onClick(code) }
                .show()
        }
    }

    /**
     * The area code and phone Editables are captured here and re-checked once the countdown ends.
     */
    private fun startCountDown() {
        val areaCode = etRegisterAreaCode.text
        val phone = etRegisterTel.text
        if (areaCode != null && phone != null) {
            viewModel.launchOnUI {
                // The flag is set before the button is disabled, so no watcher firing during the
                // countdown can re-enable it.
                isCountingDown = true
                setSendCodeBtnClickable(false)
                withContext(Dispatchers.Main) {
                    tvRegisterSendCode.setTextSize(12f)
                }
                // Shows the remaining seconds before each one-second wait: i = 0 shows "60s", i =
                // 59 shows "1s", so the text never reaches "0s".
                for (i in 0 until COUNT_DOWN_SECONDS) {
                    tvRegisterSendCode.text = "${COUNT_DOWN_SECONDS - i}s"
                    delay(1000L)
                }
                withContext(Dispatchers.Main) {
                    tvRegisterSendCode.setTextSize(10f)
                }
                tvRegisterSendCode.text = getStr(R.string.send_verification_code)
                // The flag is cleared before the re-check. Otherwise checkSendCodeBtnStatus would
                // keep the button disabled.
                isCountingDown = false
                checkSendCodeBtnStatus(areaCode, phone)
            }
        }
    }
}
