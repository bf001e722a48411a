/*
 * Shows three fragment pages in a ViewPager2 and switches between them only through three
 * tab-style buttons under a back title bar. initViews must run before initEvents, because the
 * click handlers and the recolouring helpers use the lateinit views that initViews binds. Every
 * tap goes through onBtnSelectChange, which treats currentIndex as the only record of the shown
 * page: it recolours the old and new buttons, moves the pager, and then stores the new index.
 */
package com.melvelor.me.view.icoin

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.onClick
import com.melvelor.me.R
import com.melvelor.module.adapter.ViewPagerAdapter
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar

class ICoinActivity : BaseVmActivity() {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var btnExchange: Button
    private lateinit var btnEarn: Button
    private lateinit var viewPager: ViewPager2
    private lateinit var btnTransactionRecord: Button

    /**
     * Starts at the exchange page, which is the pager's first position. No code marks the exchange
     * button as selected at start.
     */
    private var currentIndex = INDEX_EXCHANGE

    companion object {
        private const val INDEX_EXCHANGE = 0
        private const val INDEX_EARN = 1
        private const val INDEX_TRANSACTION_RECORD = 2
    }

    override fun getLayoutId(): Int = R.layout.activity_icoin

    override fun getStatusBarColor(): Int = com.melvelor.common.R.color.colorPrimary

    override fun getStatusBarView(): View? = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun isImmersionBarEnabled(): Boolean = true

    /**
     * Returns 0 until the status bar view has been measured, so callers get a real height only
     * after layout.
     */
    fun backBarHeight() = backTitleBar.statusBarView.measuredHeight

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        btnExchange = findViewById(R.id.btnExchange)
        btnEarn = findViewById(R.id.btnEarn)
        viewPager = findViewById(R.id.viewPager)
        btnTransactionRecord = findViewById(R.id.btnTransactionRecord)

        // The list order sets the page positions: exchange at 0, earn at 1 and transaction record
        // at 2, matching the index constants.
        val fragments = mutableListOf<Fragment>(ExchangeFragment(), EarnFragment(), TransactionRecordFragment())

        backTitleBar = findViewById(R.id.backTitleBar)
        btnExchange = findViewById(R.id.btnExchange)
        btnEarn = findViewById(R.id.btnEarn)
        btnTransactionRecord = findViewById(R.id.btnTransactionRecord)
        viewPager = findViewById(R.id.viewPager)
        // With swiping turned off, the page changes only through onBtnSelectChange, so
        // currentIndex and the button colours stay in step with the pager.
        viewPager.isUserInputEnabled = false
        val adapter = ViewPagerAdapter(this, fragments)
        viewPager.adapter = adapter
        // A limit of 3 reaches every other page from any of the three positions, so all three
        // pages stay kept once they are created.
        viewPager.offscreenPageLimit = 3

    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        btnEarn.onClick {
            onBtnSelectChange(INDEX_EARN)
        }
        btnExchange.onClick {
            onBtnSelectChange(INDEX_EXCHANGE)
        }
        btnTransactionRecord.onClick {
            onBtnSelectChange(INDEX_TRANSACTION_RECORD)
        }
    }

    /**
     * Tapping the button that is already shown returns at once. Otherwise the old button is reset
     * before currentIndex is overwritten. For example, on page 0, tapping Earn paints Exchange
     * white with black text, paints Earn in the primary colour with white text, jumps to page 1
     * without animation and stores 1.
     */
    private fun onBtnSelectChange(index: Int) {
        if (index == currentIndex) {
            return
        }
        setBtnUnSelect(currentIndex)
        setBtnSelected(index)
        viewPager.setCurrentItem(index, false)
        currentIndex = index
    }

    /**
     * An index outside the three constants matches no branch and changes nothing. setBtnSelected
     * behaves the same way.
     */
    private fun setBtnUnSelect(index: Int) {
        when (index) {
            INDEX_EXCHANGE -> {
                setBtnExchangeUnSelect()
            }
            INDEX_EARN -> {
                setBtnEarnUnSelect()
            }
            INDEX_TRANSACTION_RECORD -> {
                setBtnTransactionRecordUnSelect()
            }
        }
    }

    private fun setBtnSelected(index: Int) {
        when (index) {
            INDEX_EXCHANGE -> {
                setBtnExchangeSelected()
            }
            INDEX_EARN -> {
                setBtnEarnSelected()
            }
            INDEX_TRANSACTION_RECORD -> {
                setBtnTransactionRecordSelected()
            }
        }
    }

    private fun setBtnEarnSelected() {
        btnEarn.setBackgroundResource(com.melvelor.common.R.color.colorPrimary)
        btnEarn.setTextColor(getResColor(com.melvelor.module.R.color.white))
    }

    private fun setBtnEarnUnSelect() {
        btnEarn.setBackgroundResource(com.melvelor.module.R.color.white)
        btnEarn.setTextColor(getResColor(R.color.colorTextBlack))
    }

    private fun setBtnExchangeSelected() {
        btnExchange.setBackgroundResource(com.melvelor.common.R.color.colorPrimary)
        btnExchange.setTextColor(getResColor(com.melvelor.module.R.color.white))
    }

    private fun setBtnExchangeUnSelect() {
        btnExchange.setBackgroundResource(com.melvelor.module.R.color.white)
        btnExchange.setTextColor(getResColor(R.color.colorTextBlack))
    }

    private fun setBtnTransactionRecordSelected() {
        btnTransactionRecord.setBackgroundResource(com.melvelor.common.R.color.colorPrimary)
        btnTransactionRecord.setTextColor(getResColor(com.melvelor.module.R.color.white))
    }

    private fun setBtnTransactionRecordUnSelect() {
        btnTransactionRecord.setBackgroundResource(com.melvelor.module.R.color.white)
        btnTransactionRecord.setTextColor(getResColor(R.color.colorTextBlack))
    }
}
