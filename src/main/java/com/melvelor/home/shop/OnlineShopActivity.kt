/*
 * Shows the online shop screen from its layout and closes it when the back button is tapped.
 */
package com.melvelor.home.shop

import android.widget.Button
import com.melvelor.common.base.BaseActivity
import com.melvelor.common.ext.onClick
import com.melvelor.home.R

class OnlineShopActivity : BaseActivity() {
    lateinit var btnBack: Button

    override fun getLayoutId() = R.layout.activity_shop_online

    override fun initViews() {
        // btnBack is lateinit, so it must be assigned here before initEvents touches it, or that
        // access throws.
        btnBack = findViewById(R.id.btnBack)
    }

    override fun initEvents() {
        btnBack.onClick {
            finish()
        }
    }
}
