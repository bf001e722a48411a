/*
 * Shows a fixed list of recharge packages in a vertical list and closes the screen when the title
 * bar's back action fires. Views are looked up and the adapter is attached in initViews, the back
 * listener is set in initEvents, and initData fills the adapter, so initData must run after
 * initViews or the lateinit adapter is not yet set.
 */
package com.melvelor.me.view.icoin.recharge

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.me.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar

class RechargeActivity : BaseVmActivity() {

    private lateinit var rvRecharge: RecyclerView
    private lateinit var adapter: RechargeAdapter
    private lateinit var backTitleBar: BackTitleBar

    override fun getLayoutId() = R.layout.activity_recharge

    override fun initViews() {
        rvRecharge = findViewById(R.id.rvRecharge)
        backTitleBar = findViewById(R.id.backTitleBar)

        rvRecharge.layoutManager = LinearLayoutManager(this)
        adapter = RechargeAdapter(R.layout.item_icoin_recharge)
        rvRecharge.adapter = adapter
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
    }

    override fun initData() {
        // The adapter is given a mutable copy of the package list.
        adapter.setNewInstance(getRechargeRecords().toMutableList())
    }

    // Fixed list of recharge packages shown to the user
    private fun getRechargeRecords(): List<RechargeEntity> {
        val list = mutableListOf<RechargeEntity>()
        // Arguments are id, iCoin amount and price, so this row reads as 10 iCoin for 8.
        val entity = RechargeEntity(1, "10", "8")
        val entity2 = RechargeEntity(2, "50", "38")
        val entity3 = RechargeEntity(3, "200", "158")
        val entity4 = RechargeEntity(4, "420", "388")
        val entity5 = RechargeEntity(1, "860", "788")
        list.add(entity)
        list.add(entity2)
        list.add(entity3)
        list.add(entity4)
        list.add(entity5)
        return list
    }

    override fun isImmersionBarEnabled(): Boolean = true

    override fun getStatusBarColor() = com.melvelor.common.R.color.colorPrimary

    /**
     * Looks the title bar up by id instead of using the backTitleBar field, so this does not
     * depend on initViews having run.
     */
    override fun getStatusBarView(): View? = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
}
