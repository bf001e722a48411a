/*
 * Shows the doctor, news and shopping footprint lists as three swipeable pages, with a TabLayout
 * above them. initViews sets up the lateinit views and the pager adapter. initEvents must run
 * after it, because it reads backTitleBar and viewPager, and reading an unset lateinit field
 * throws.
 */
package com.melvelor.me.view.footprint

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvelor.common.base.BaseActivity
import com.melvelor.me.R
import com.melvelor.module.adapter.ViewPagerAdapter
import com.melvelor.module.widget.BackTitleBar

class MyFootPrintActivity : BaseActivity() {

    private lateinit var backTitleBar: BackTitleBar

    private lateinit var tabLayout: TabLayout

    private lateinit var viewPager: ViewPager2

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * This looks the bar up directly instead of using the lateinit field, so it does not depend on
     * initViews having run. requireViewById throws if the id is absent.
     */
    override fun getStatusBarView(): View = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary

    override fun getLayoutId(): Int = R.layout.activity_footprint

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)

        tabLayout = findViewById(R.id.tabLayout)

        viewPager = findViewById(R.id.viewPager)

        with(viewPager) {
            val fragments = mutableListOf<Fragment>(MyFootPrintDoctorFragment(), MyFootPrintNewsFragment(), MyFootPrintShoppingFragment())
            adapter = ViewPagerAdapter(this@MyFootPrintActivity, fragments)
            // With three pages, a limit of 3 keeps every fragment alive across tab switches.
            offscreenPageLimit = 3
        }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        // pos indexes this array directly, so the titles must stay in the same order and number as
        // the fragments in initViews.
        val tabTitle = arrayOf(getString(R.string.me_doctor), getString(R.string.me_information), getString(R.string.me_goods))
        // attach() keeps tab taps and page swipes in sync, and it needs the pager adapter that
        // initViews already set.
        TabLayoutMediator(tabLayout, viewPager) { tab, pos ->
            tab.text = tabTitle[pos]
        }.attach()
    }

}
