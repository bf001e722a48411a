/*
 * Opens a screen from activity_shop_online whose only action is a back button that finishes it.
 * btnBack is lateinit, so initEvents depends on initViews having assigned it first.
 */
package com.melvelor.me.view.shopping

import android.widget.Button

import com.melvelor.common.base.BaseActivity
import com.melvelor.common.ext.onClick
import com.melvelor.me.R

/**
 * Description:在线商城
 */
class OnlineShopActivity:BaseActivity() {
    lateinit var btnBack:Button
    override fun getLayoutId() = R.layout.activity_shop_online

    override fun initViews() {
        btnBack = findViewById(R.id.btnBack)
    }

    override fun initEvents() {
        btnBack.onClick {
            finish()
        }
    }

}
