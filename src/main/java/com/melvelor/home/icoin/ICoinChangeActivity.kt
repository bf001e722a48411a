/*
 * Shows the user's coin balance above two tabs that switch a ViewPager2 between a daily exchange
 * page and an activity exchange page. The balance is requested from DailyViewModel in initData and
 * written to tvICoin by the observers in addObserve, with "0" shown when an error arrives. Swiping
 * is turned off, so pages change only through the two tab views. They call onBtnSelectChange,
 * which restyles the old and new tab and keeps currentIndex in step with the pager.
 */
package com.melvelor.home.icoin

import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.onClick
import com.melvelor.home.R
import com.melvelor.module.adapter.ViewPagerAdapter
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar

/**
 * 金币兑换
 */
class ICoinChangeActivity : BaseVmActivity() {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var tvICoin: TextView
    private lateinit var dailyChange: TextView
    private lateinit var activityChange: TextView
    /**
     * Starts at INDEX_EXCHANGE to match ViewPager2's first item, page 0.
     */
    private var currentIndex = INDEX_EXCHANGE
    private lateinit var viewPager: ViewPager2

    private val viewModel: DailyViewModel by viewModels { provideDailyViewModelFactory() }

    override fun getLayoutId(): Int {
        return R.layout.activity_icoin_change_coll
    }

    override fun initData() {
        viewModel.getBalance()
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        tvICoin = findViewById(R.id.tvICoin)
        dailyChange = findViewById(R.id.dailyChange)
        activityChange = findViewById(R.id.activityChange)
        viewPager = findViewById(R.id.viewPager)

        // List order matters: index 0 is DailyChangeFragment and index 1 is
        // ActivityChangeFragment, matching INDEX_EXCHANGE and INDEX_ACTIVITY.
        val fragments = mutableListOf<Fragment>().apply {
            add(DailyChangeFragment())
            add(ActivityChangeFragment())
        }
        viewPager.isUserInputEnabled = false
        val viewPagerAdapter = ViewPagerAdapter(this@ICoinChangeActivity, fragments)
        viewPager.adapter = viewPagerAdapter
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        viewPager.offscreenPageLimit = 2

    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        dailyChange.onClick { onBtnSelectChange(INDEX_EXCHANGE) }
        activityChange.onClick { onBtnSelectChange(INDEX_ACTIVITY) }
    }

    override fun addObserve() {

        viewModel.balanceData.observe(this) {
            tvICoin.text = String.format(getString(com.melvelor.module.R.string.icoin_value), it)
        }

        viewModel.errorData.observe(this) {
            // The error value itself is ignored; any error resets the label to a zero balance.
            tvICoin.text = String.format(getString(com.melvelor.module.R.string.icoin_value), "0")
        }
    }

    private fun onBtnSelectChange(index: Int) {
        // Tapping the tab that is already selected skips restyling and paging.
        if (index == currentIndex) {
            return
        }

        // Unselect runs before currentIndex is updated, since it needs the old index. For example,
        // going from 0 to 1 turns dailyChange white with light black text and gives activityChange
        // colorPrimary with white text. The pager then jumps to page 1 without animation, and
        // currentIndex becomes 1.
        setBtnUnSelect(currentIndex)
        setBtnSelected(index)

        viewPager.setCurrentItem(index, false)
        currentIndex = index
    }

    private fun setBtnUnSelect(index: Int) {
        when (index) {
            INDEX_EXCHANGE -> setExchangeUnSelect()
            INDEX_ACTIVITY -> setActivityUnSelect()
        }
    }

    private fun setBtnSelected(index: Int) {
        when (index) {
            INDEX_EXCHANGE -> setExchangeSelected()
            INDEX_ACTIVITY -> setActivitySelected()
        }
    }

    private fun setExchangeSelected() {
        dailyChange.setBackgroundResource(com.melvelor.common.R.color.colorPrimary)
        dailyChange.setTextColor(getResColor(com.melvelor.module.R.color.white))
    }

    private fun setExchangeUnSelect() {
        dailyChange.setBackgroundResource(com.melvelor.module.R.color.white)
        dailyChange.setTextColor(getResColor(com.melvelor.module.R.color.text_light_black))
    }

    private fun setActivitySelected() {
        activityChange.setBackgroundResource(com.melvelor.common.R.color.colorPrimary)
        activityChange.setTextColor(getResColor(com.melvelor.module.R.color.white))
    }

    private fun setActivityUnSelect() {
        activityChange.setBackgroundResource(com.melvelor.module.R.color.white)
        activityChange.setTextColor(getResColor(com.melvelor.module.R.color.text_light_black))
    }

    companion object {

        private const val INDEX_EXCHANGE = 0
        private const val INDEX_ACTIVITY = 1

    }


}
