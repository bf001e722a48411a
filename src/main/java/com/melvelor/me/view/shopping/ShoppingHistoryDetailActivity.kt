/*
 * Shows the detail of one past order. initData asks the view model for the order whose id came in
 * the launching intent. addObserve writes each later successData value into the goods list and
 * text fields, and shows errorData as a toast. The lateinit views are bound in initViews and read
 * by the observer, so they must be set before any value is emitted.
 */
package com.melvelor.me.view.shopping

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.me.R
import com.melvelor.me.view.shopping.viewmodels.ShoppingHistoryDetailViewModel
import com.melvelor.me.view.shopping.viewmodels.provideShoppingHistoryDetailViewModelFactory
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.widget.BackTitleBar

/**
 * @Description: 历史 订单详情
 */
class ShoppingHistoryDetailActivity : BaseVmActivity() {

    private val viewModel: ShoppingHistoryDetailViewModel by viewModels { provideShoppingHistoryDetailViewModelFactory() }

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvName: TextView
    private lateinit var tvTel: TextView
    private lateinit var tvAddress: TextView
    private lateinit var tvBillNumber: TextView
    private lateinit var tvDeliveryDate: TextView
    private lateinit var tvMoney: TextView
    private lateinit var tvIcionMoney: TextView
    private lateinit var tvTotal: TextView

    private lateinit var goodsAdapter: GoodsAdapter
    private lateinit var backTitleBar: BackTitleBar

    override fun getLayoutId(): Int {
        return R.layout.activity_shoppiong_history_detail
    }

    override fun getStatusBarColor(): Int {
        return com.melvelor.common.R.color.colorPrimary
    }

    override fun getStatusBarView(): View {
        // The status bar view belongs to the title bar; requireViewById throws if the layout has
        // no backTitleBar.
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        tvName = findViewById(R.id.tvName)
        tvTel = findViewById(R.id.tvTel)
        tvAddress = findViewById(R.id.tvAddress)
        tvBillNumber = findViewById(R.id.tvBillNumber)
        tvDeliveryDate = findViewById(R.id.tvDeliveryDate)
        tvMoney = findViewById(R.id.tvMoney)
        tvIcionMoney = findViewById(R.id.tvIcionMoney)
        tvTotal = findViewById(R.id.tvTotal)
        backTitleBar = findViewById(R.id.backTitleBar)

        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this)
        // One adapter instance lives for the whole activity; each successData value replaces its
        // contents instead of creating a new adapter.
        goodsAdapter = GoodsAdapter(R.layout.item_shopping_goods)
        recyclerView.adapter = goodsAdapter
    }

    override fun initEvents() {
        // The back click only finishes the activity, returning to the previous screen.
        backTitleBar.onBackTitleBarClickListener = ::finish
    }

    override fun initData() {
        // If the intent has no "id" extra, -1 is passed on to the view model unchanged.
        viewModel.getShoppingHistoryDetail(intent.getIntExtra("id", -1))
    }

    override fun addObserve() {
        viewModel.successData.observe(this, Observer {
            // A null goods list keeps the rows already shown; the copy gives the adapter the
            // mutable list it takes.
            if (it.goods != null) {
                goodsAdapter.setNewData(it.goods.toMutableList())
            }
            tvName.text = it.userInfo.name
            tvTel.text = it.userInfo.tel
            tvAddress.text = it.userInfo.address
            tvBillNumber.text = it.userInfo.billNumber
            tvDeliveryDate.text = it.userInfo.deliveryDate
            // Null amounts give empty text; for example, money "12.50" shows as "$12.50" and icoin
            // "3" shows as "-3".
            tvMoney.text = it.money?.let { money -> "$" + money } ?: ""
            tvIcionMoney.text = it.icoin?.let { icoin -> "-" + icoin } ?: ""
            tvTotal.text = it.total?.let { total -> "$" + total } ?: ""

        })
        viewModel.errorData.observe(this, Observer {
            ToastUtils.show(it.errMsg)
        })
    }

    override fun isImmersionBarEnabled() = true
}
