package com.melvelor.me.view.shopping

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.onClick
import com.melvelor.me.R
import com.melvelor.me.view.service.ServiceActivity
import com.melvelor.me.view.shopping.viewmodels.ShoppingOrderDetailViewModel
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView

class ShoppingOrderDetailActivity : BaseVmActivity() {
    private val viewModel by viewModels<ShoppingOrderDetailViewModel>()

    private lateinit var goodsAdapter: GoodsAdapter

    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var backTitleBar: BackTitleBar

    private lateinit var tvReadBill: TextView
    private lateinit var tvName: TextView
    private lateinit var tvTel: TextView
    private lateinit var tvAddress: TextView
    private lateinit var tvBillNumber: TextView
    private lateinit var tvDeliveryDate: TextView
    private lateinit var tvBookDate: TextView
    private lateinit var nestedScrollView: NestedScrollView

    override fun getLayoutId(): Int {
        return R.layout.activity_shoppiong_order_detail
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        loadingView = findViewById(R.id.loadingView)
        backTitleBar = findViewById(R.id.backTitleBar)
        tvReadBill = findViewById(R.id.tvReadBill)
        tvName = findViewById(R.id.tvName)
        tvTel = findViewById(R.id.tvTel)
        tvAddress = findViewById(R.id.tvAddress)
        tvBillNumber = findViewById(R.id.tvBillNumber)
        tvDeliveryDate = findViewById(R.id.tvDeliveryDate)
        tvBookDate = findViewById(R.id.tvBookDate)
        nestedScrollView = findViewById(R.id.nestedScrollView)

        // Disabled so the enclosing NestedScrollView scrolls the goods list together with the
        // address and bill fields as one page.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this)
        goodsAdapter = GoodsAdapter(R.layout.item_shopping_goods)
        recyclerView.adapter = goodsAdapter
    }

    override fun initData() {
        // Shown before the request so progress is visible until successData or errorData fires.
        loadingView.loading()
        viewModel.getShoppingOrderDetail()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }

        tvReadBill.onClick {
            val intent = Intent(this, ServiceActivity::class.java)
            startActivity(intent)
        }

        // Retry repeats the initial load, showing loading again and requesting the detail once
        // more.
        loadingView.onLoadingViewListener {
            initData()
        }
    }

    override fun addObserve() {
        viewModel.successData.observe(this) { entity ->
            loadingView.stopLoading()
            // Made visible only on success; the error observer hides it again.
            nestedScrollView.visibility = View.VISIBLE
            // A null goods list leaves the adapter's current items in place rather than clearing
            // them.
            entity.goods?.let {
                goodsAdapter.setList(it)
            }
            // Nullable tel and dates set the text to null, which leaves those TextViews empty.
            tvName.text = entity.userInfo.name
            tvTel.text = entity.userInfo.tel
            tvAddress.text = entity.userInfo.address
            tvBillNumber.text = entity.userInfo.billNumber
            tvDeliveryDate.text = entity.userInfo.deliveryDate
            tvBookDate.text = entity.userInfo.bookDate
        }

        viewModel.errorData.observe(this) {
            // Hidden on error so stale or empty fields do not show behind the error message.
            nestedScrollView.visibility = View.GONE
            loadingView.setErrorMessage(getErrMsg(it))
        }
    }
}
