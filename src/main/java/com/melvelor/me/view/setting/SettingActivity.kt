/*
 * Runs the app's settings screen: initViews binds the views, initEvents wires taps and initData
 * fills the version label, shows logout only when logged in and asks the view model for the policy
 * and contact-us URLs. Those URLs arrive later through observers set up in addObserve and are kept
 * in fields, so their rows do nothing until a value has come back. Logout goes from a confirmation
 * dialog to the view model, and its success observer clears login state, broadcasts a logout event
 * and closes the screen.
 */
package com.melvelor.me.view.setting

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import com.google.firebase.messaging.FirebaseMessaging
import com.melvelor.common.ext.onClick
import com.melvelor.me.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.LogoutEvent
import com.melvelor.module.router.service.LoginServiceManager
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.ClickItemView
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.webview.WebViewActivityCopy
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseVmActivity() {
    /**
     * Built lazily by the factory from ViewModelInjector, so the repository and API behind it are
     * set up there.
     */
    private val viewModel: LogoutViewModel by viewModels { provideLogoutViewModelFactory() }

    /**
     * Stays null until the policy observer delivers a URL, and the terms tap is ignored while it
     * is null.
     */
    private var policyUrl: String? = null
    private var contactUsUrl: String? = null

    /**
     * A versionName of "1.2.0" gives "v1.2.0"; a null or empty name gives an empty label.
     */
    private fun getAppVersion(): String {
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        return if (versionName.isNullOrEmpty()) "" else "v$versionName"
    }

    override fun getLayoutId() = R.layout.activity_setting

    override fun isImmersionBarEnabled(): Boolean = true

    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary

    /**
     * Looks the title bar up directly instead of using the field, so it does not depend on
     * initViews having run.
     */
    override fun getStatusBarView(): View? {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var itemNotification: ClickItemView
    private lateinit var itemContactUs: ClickItemView
    private lateinit var itemTerms: ClickItemView
    private lateinit var itemAppVersion: ClickItemView
    private lateinit var btnLogout: Button

    /**
     * Has to run before initEvents and initData, which read these lateinit fields.
     */
    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        itemNotification = findViewById(R.id.itemNotification)
        itemContactUs = findViewById(R.id.itemContactUs)
        itemTerms = findViewById(R.id.itemTerms)
        itemAppVersion = findViewById(R.id.itemAppVersion)
        btnLogout = findViewById(R.id.btnLogout)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }

        itemNotification.onClick {
            val intent = Intent()
            // Both branches open the same settings action; only the extra keys differ, with
            // platform constants from O onward and plain string keys below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, application.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
            } else {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", application.packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            startActivity(intent)
        }

        itemContactUs.onClick {
            contactUsUrl?.let { toWeb(it) }
        }

        itemTerms.onClick {
            policyUrl?.let { toWeb(it) }
        }

        // Logout needs the user to confirm first, and its result comes back through logoutData
        // rather than here.
        btnLogout.onClick {
            CustomDialog(this).builder()
                .setTitle(getString(R.string.logout_tip))
                .setPositiveButton {
                    viewModel.logout()
                }.showNegativeButton(true)
                .show()
        }
    }

    override fun initData() {
        itemAppVersion.tipText = getAppVersion()
        // Hidden for users who are not logged in, so only a logged-in user can start a logout.
        btnLogout.visibility = if (LoginCenter.isLogin) View.VISIBLE else View.GONE

        // The results reach the URL fields through the policy and contactUs observers.
        viewModel.fetchPolicy()
        viewModel.fetchContactUs()
    }

    /**
     * Opens the in-app web view, which reads the address from the "web_view_url" extra.
     */
    private fun toWeb(url: String) {
        Log.i("morgan 政策", url)
        val intent = Intent(this, WebViewActivityCopy::class.java)
        intent.putExtra("web_view_url", url)
        startActivity(intent)
    }

    override fun addObserve() {
        viewModel.run {
            logoutData.observe(this@SettingActivity) {
                logoutSuccess()
            }

            policy.observe(this@SettingActivity) { this@SettingActivity.policyUrl = it }

            contactUs.observe(this@SettingActivity) { this@SettingActivity.contactUsUrl = it }

            // Errors from any of the view model's requests end up here as a toast.
            onError.observe(this@SettingActivity) {
                toastErrorInfo(it.errorInfo)
            }
        }
    }

    /**
     * Turns Firebase auto-init back on, wipes login state, tells the login service if one is
     * registered, posts LogoutEvent, and then closes the screen.
     */
    fun logoutSuccess() {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        LoginCenter.clear()
        LoginServiceManager.loginService?.notifyLogout()
        EventBus.getDefault().post(LogoutEvent())
        finish()
    }
}
