package com.melvelor.login.view

import android.content.Intent
import android.view.View
import android.widget.Button
import com.melvelor.common.base.BaseActivity
import com.melvelor.common.ext.onClick
import com.melvelor.login.R
import com.melvelor.module.router.service.LoginServiceManager
import com.melvelor.module.widget.BackTitleBar

class NoAccountActivity : BaseActivity() {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnRegisterNow: Button

    /** Set when the gate hands over to the login screen, which then ends or continues the route. */
    private var toLogin = false

    override fun getLayoutId(): Int = R.layout.activity_no_account

    /**
     * Looks the bar up directly rather than reading backTitleBar, so it works before initViews
     * runs.
     */
    override fun getStatusBarView(): View = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun isImmersionBarEnabled(): Boolean = true

    override fun initViews() {
        super.initViews()
        backTitleBar = findViewById(R.id.backTitleBar)
        btnRegisterNow = findViewById(R.id.btnRegisterNow)
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        // Finishing removes this screen from the back stack, so Back from login skips it.
        btnRegisterNow.onClick {
            toLogin = true
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /** Left without going on to log in: the route waiting for a login ends (LoginInterceptor). */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && !toLogin) LoginServiceManager.loginService?.notifyLoginCancel()
    }
}
