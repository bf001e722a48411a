/*
 * Runs a forgot-password screen where the user enters area code, phone, SMS code and a new
 * password twice. Text watchers on every field re-check length rules to enable or disable the
 * send-code and reset buttons. Sending a code calls viewModel.sendSMS, and its success LiveData
 * starts a 60-second countdown that blocks the send button through isCountingDown. Reset compares
 * the two passwords, MD5-hashes them and calls viewModel.resetPassword; success posts LogoutEvent,
 * clears LoginCenter and posts ViewPageChangeEvent(0). Because the listeners touch the lateinit
 * views, initViews must run before initEvents and addDataObserve.
 */
package com.melvelor.login.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.gone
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
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.LogoutEvent
import com.melvelor.module.widget.dialog.LoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * 忘记密码
 */
class ForgetPasswordFragment : BaseVmFragment() {

    /**
     * Scoped to this fragment through viewModels; the factory from provideLoginViewModelFactory
     * builds the LoginViewModel.
     */
    private val viewModel by viewModels<LoginViewModel> { provideLoginViewModelFactory() }

    private lateinit var tvTitleForgetPwd: TextView
    private lateinit var etForgotPwdAreaCode: EditText
    private lateinit var etForgotPwdTel: EditText
    private lateinit var tvForgotPwdSendCode: TextView
    private lateinit var etForgotPwdCode: EditText
    private lateinit var etForgotPwdPassword: EditText
    private lateinit var etForgotPwdPasswordAgain: EditText
    private lateinit var tvForgotPwdErrorTips: TextView
    private lateinit var tvBtnResetPassword: TextView
    private lateinit var tvBtnForgotPwdSkip: TextView

    /**
     * Stays null if context was null in initViews; every show and dismiss uses a safe call, so the
     * dialog is then simply skipped.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * True for the length of a countdown; checkSendCodeBtnStatus reads it so typing in the area
     * code or phone field cannot re-enable the send button early.
     */
    private var isCountingDown = false

    override fun getLayoutId() = R.layout.fragment_forget_password

    override fun initViews() {
        tvTitleForgetPwd = requireView().findViewById(R.id.tvTitleForgetPwd)
        etForgotPwdAreaCode = requireView().findViewById(R.id.etForgotPwdAreaCode)
        etForgotPwdTel = requireView().findViewById(R.id.etForgotPwdTel)
        tvForgotPwdSendCode = requireView().findViewById(R.id.tvForgotPwdSendCode)
        etForgotPwdCode = requireView().findViewById(R.id.etForgotPwdCode)
        etForgotPwdPassword = requireView().findViewById(R.id.etForgotPwdPassword)
        etForgotPwdPasswordAgain = requireView().findViewById(R.id.etForgotPwdPasswordAgain)
        tvForgotPwdErrorTips = requireView().findViewById(R.id.tvForgotPwdErrorTips)
        tvBtnResetPassword = requireView().findViewById(R.id.tvBtnResetPassword)
        tvBtnForgotPwdSkip = requireView().findViewById(R.id.tvBtnForgotPwdSkip)

        context?.let { loadingDialog = LoadingDialog(it).builder() }
    }

    override fun initEvents() {
        // Passes the fresh Editable for this field and the current phone text, then re-evaluates
        // the reset button too, since it also depends on the area code.
        etForgotPwdAreaCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSendCodeBtnStatus(s, etForgotPwdTel.text)
                checkResetPasswordBtnStatus()
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etForgotPwdTel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSendCodeBtnStatus(etForgotPwdAreaCode.text, s)
                checkResetPasswordBtnStatus()
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etForgotPwdCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkResetPasswordBtnStatus()
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        tvForgotPwdSendCode.onClick { sendSMS() }
        // Starts disabled; only checkSendCodeBtnStatus turns it back on once the area code and
        // phone pass its checks.
        tvForgotPwdSendCode.isClickable = false

        etForgotPwdPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkResetPasswordBtnStatus()
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etForgotPwdPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkResetPasswordBtnStatus()
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Hides any earlier mismatch or server error before a new attempt, so a stale message does
        // not linger if this one succeeds.
        tvBtnResetPassword.onClick {
            tvForgotPwdErrorTips.gone()
            resetPassword()
        }
        // Starts disabled until checkResetPasswordBtnStatus sees all five fields valid.
        tvBtnResetPassword.isClickable = false

        tvBtnForgotPwdSkip.onClick { activity?.finish() }
    }

    /**
     * Each of the four observers dismisses the loading dialog that sendSMS or resetPassword showed
     * before its request.
     */
    override fun addDataObserve() {
        viewModel.run {
            sendSMSData.observe(this@ForgetPasswordFragment) {
                onSendSMSSucceed()
            }

            onSendSMSError.observe(this@ForgetPasswordFragment) {
                onSendSMSError(it.errorInfo)
            }

            resetPasswordData.observe(this@ForgetPasswordFragment) {
                onResetPasswordSucceed()
            }

            onResetPasswordError.observe(this@ForgetPasswordFragment) {
                onResetPasswordError(it.errorInfo)
            }
        }
    }

    private fun onSendSMSSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_captcha_send_success)
        startCountDown()
    }

    private fun onSendSMSError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        toastErrorInfo(errorInfo)
    }

    /**
     * Posts LogoutEvent, clears LoginCenter, then posts ViewPageChangeEvent(0) to switch the pager
     * to its first page.
     */
    private fun onResetPasswordSucceed() {
        loadingDialog?.dismiss()
        ToastUtils.show(R.string.toast_password_reset_success)
        EventBus.getDefault().post(LogoutEvent())
        LoginCenter.clear()
        EventBus.getDefault().post(ViewPageChangeEvent(0))
    }

    /**
     * Reset errors are shown inline under the form, while send-code errors are toasted.
     */
    private fun onResetPasswordError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        tvForgotPwdErrorTips.text = getErrMsg(errorInfo)
        tvForgotPwdErrorTips.visible()
    }

    /**
     * Example: area "86" with phone "1380013" (7 chars) stays disabled; typing an 8th digit
     * enables it, unless a countdown is running.
     */
    private fun checkSendCodeBtnStatus(areaCode: Editable?, phone: Editable?) {
        if (isCountingDown || areaCode.isNullOrEmpty() || (phone?.length ?: 0) < 8) {
            setSendCodeBtnClickable(false)
        } else {
            setSendCodeBtnClickable(true)
        }
    }

    /**
     * Keeps clickability and background in step, so the button never looks enabled while ignoring
     * taps.
     */
    private fun setSendCodeBtnClickable(clickable: Boolean) {
        tvForgotPwdSendCode.isClickable = clickable
        if (clickable) {
            tvForgotPwdSendCode.setBackgroundResource(R.drawable.selector_green)
        } else {
            tvForgotPwdSendCode.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        }
    }

    /**
     * Checks only lengths: area code non-empty, phone and both passwords at least 8 chars, code
     * exactly 6; e.g. a 5-digit code keeps the button disabled. Whether the passwords match is
     * checked later in resetPassword.
     */
    private fun checkResetPasswordBtnStatus() {
        val areaCode = etForgotPwdAreaCode.text
        val tel = etForgotPwdTel.text
        val code = etForgotPwdCode.text
        val password = etForgotPwdPassword.text
        val passwordAgain = etForgotPwdPasswordAgain.text
        if (areaCode.isNullOrEmpty() || (password?.length ?: 0) < 8
            || (passwordAgain?.length ?: 0) < 8 || (tel?.length ?: 0) < 8
            || code?.length != 6) {
            tvBtnResetPassword.isClickable = false
            tvBtnResetPassword.setBackgroundResource(com.melvelor.module.R.drawable.shape_green_disable)
        } else {
            tvBtnResetPassword.isClickable = true
            tvBtnResetPassword.setBackgroundResource(R.drawable.selector_green)
        }
    }

    private fun sendSMS() {
        val tel = etForgotPwdTel.text.toString()
        val areaCode = etForgotPwdAreaCode.text.toString()

        val map = mutableMapOf<String, String>().apply {
            put("phone", phoneNumFormat(areaCode, tel))
            put("type", "3") //忘记密码3
        }

        // Shown before the request; dismissed by the sendSMSData or onSendSMSError observer.
        loadingDialog?.show()
        viewModel.sendSMS(map)
    }

    private fun resetPassword() {
        val areaCode = etForgotPwdAreaCode.text.toString()
        val tel = etForgotPwdTel.text.toString()
        val code = etForgotPwdCode.text.toString()
        val password = etForgotPwdPassword.text.toString()
        val passwordAgain = etForgotPwdPasswordAgain.text.toString()
        // Needed because the button gating never compares the two passwords; returning here means
        // no request is sent and no dialog is shown.
        if (password != passwordAgain) {
            tvForgotPwdErrorTips.setText(R.string.err_passwords_entered_are_different)
            tvForgotPwdErrorTips.visible()
            return
        }

        val map = mutableMapOf<String, String>().apply {
            put("phone", phoneNumFormat(areaCode, tel))
            put("captcha", code)
            // Both passwords are sent as toMd5String hashes, so the plain text never goes into the
            // request map.
            put("password", password.toMd5String())
            put("password_repeat", passwordAgain.toMd5String())
        }

        loadingDialog?.show()
        viewModel.resetPassword(map)
    }

    companion object {
        const val COUNT_DOWN_SECONDS = 60
    }

    private fun startCountDown() {
        val areaCode = etForgotPwdAreaCode.text
        val phone = etForgotPwdTel.text
        // The Editables are captured here and used again for the re-check when the countdown ends.
        if (areaCode == null || phone == null) return

        // The countdown body runs inside the coroutine started by viewModel.launchOnUI.
        viewModel.launchOnUI {
            isCountingDown = true
            setSendCodeBtnClickable(false)
            withContext(Dispatchers.Main) { tvForgotPwdSendCode.setTextSize(12f) }
            // it runs 0 to 59, so the label shows "60s" down to "1s", each held about 1000 ms,
            // roughly one minute in all.
            repeat(COUNT_DOWN_SECONDS) {
                tvForgotPwdSendCode.text = (COUNT_DOWN_SECONDS - it).toString() + "s"
                delay(1000)
            }
            withContext(Dispatchers.Main) { tvForgotPwdSendCode.setTextSize(10f) }
            tvForgotPwdSendCode.text = getStr(R.string.send_verification_code)
            // Cleared before the re-check below, since checkSendCodeBtnStatus disables the button
            // while isCountingDown is true.
            isCountingDown = false
            // Re-enables the send button only if the captured area code and phone still pass the
            // length rules.
            checkSendCodeBtnStatus(areaCode, phone)
        }
    }

}
