/*
 * Screen where the user changes their password. initViews binds the back bar, three password
 * fields and a loading dialog. initEvents wires the back button to finish and the commit button to
 * validation. Valid input shows the dialog and sends MD5-hashed passwords through the view model.
 * The observers set up in addObserve then close the dialog, show the result as a toast, and on
 * success close the screen.
 */
package com.melvelor.me.view.edit

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.utils.Md5Util
import com.melvelor.me.R
import com.melvelor.me.view.edit.viewmodels.ResetPasswordViewModel
import com.melvelor.me.view.edit.viewmodels.provideResetPasswordViewModelFactory
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.LoadingDialog

/**
 * @ClassName:   ResetPasswordActivity
 * @Description:   重置密码
 */
class ResetPasswordActivity : BaseVmActivity() {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnCommit: Button
    private lateinit var etOldPwd: EditText
    private lateinit var etNewPwd: EditText
    private lateinit var etNewPwdAgain: EditText
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Created lazily on first access, using the reset-password factory rather than the default
     * one.
     */
    private val viewModel: ResetPasswordViewModel by viewModels { provideResetPasswordViewModelFactory() }

    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary

    override fun getStatusBarView(): View? = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun isImmersionBarEnabled(): Boolean = true

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        btnCommit = findViewById(R.id.btnCommit)
        etOldPwd = findViewById(R.id.etOldPwd)
        etNewPwd = findViewById(R.id.etNewPwd)
        etNewPwdAgain = findViewById(R.id.etNewPwdAgain)

        // The dialog cannot be cancelled by touch or back press, so only the success or error
        // callback closes it. Its width is set to 0.6.
        loadingDialog = LoadingDialog(this).builder()
            .setCancelOutside(false)
            .setCancelable(false)
            .setDialogWidth(0.6f)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        btnCommit.onClick { updatePasswordCommit() }
    }

    override fun addObserve() {
        viewModel.successData.observe(this) {
            onUpdatePasswordSucceed()
        }
        viewModel.errorData.observe(this) {
            onUpdatePasswordError(it)
        }
    }


    //修改密码
    private fun updatePasswordCommit() {
        val oldStr = etOldPwd.text.toString()
        val newStr = etNewPwd.text.toString()
        val newPwdAgain = etNewPwdAgain.text.toString()

        // Input made only of whitespace counts as missing, so the matching prompt is shown and
        // nothing is sent.
        if (oldStr.isEmpty() || oldStr.isBlank()) {
            ToastUtils.show(R.string.input_reset_old_password)
            return
        }
        if (newStr.isEmpty() || newStr.isBlank()) {
            ToastUtils.show(R.string.input_new_password)
            return
        }
        if (newPwdAgain.isEmpty() || newPwdAgain.isBlank()) {
            ToastUtils.show(R.string.input_new_password_again)
            return
        }

        // The raw texts are compared with no trimming, so "abc" and "abc " count as different and
        // are rejected.
        if (newStr != newPwdAgain) {
            ToastUtils.show(R.string.new_password_no_same)
            return
        }
        loadingDialog.show()
        // Every value is hashed before sending. The repeat field is sent as well, even though it
        // already matched the new password.
        viewModel.updatePassword(LinkedHashMap<String, String>().apply {
            put("old_password", Md5Util.getMD5StrL(oldStr))
            put("new_password", Md5Util.getMD5StrL(newStr))
            put("new_password_repeat", Md5Util.getMD5StrL(newPwdAgain))
        })
    }

    private fun onUpdatePasswordSucceed() {
        loadingDialog.dismiss()
        ToastUtils.show(R.string.update_password_success)
        finish()
    }

    private fun onUpdatePasswordError(errorInfo: ErrorInfo) {
        loadingDialog.dismiss()
        // Uses the server's message when there is one. If errMsg is null, it uses the local
        // update-failed text instead.
        this.toastErrorInfo(errorInfo, errorInfo.errMsg ?: getStr(R.string.update_password_error))
    }
}
