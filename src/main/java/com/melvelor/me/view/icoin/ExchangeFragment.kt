package com.melvelor.me.view.icoin

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.base.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.view.icoin.viewmodels.ICoinViewModel
import com.melvelor.me.view.icoin.viewmodels.provideICoinViewModelFactory
import com.melvelor.module.R as BaseReserR
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.LoadingDialog
import com.melvelor.module.widget.webview.WebViewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 兑换
 */
class ExchangeFragment : BaseVmFragment(), OnRefreshLoadMoreListener {

    private val viewModel by viewModels<ICoinViewModel> { provideICoinViewModelFactory() }

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvExchangeGoods: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var loadingDialog: LoadingDialog

    private lateinit var tvUse: Button
    private lateinit var ivICoin: ImageView
    private lateinit var clICoin: ImageView
    private lateinit var tvICoin: TextView

    private lateinit var tvLabelTip1: TextView
    private lateinit var tvTip1: TextView
    private lateinit var tvLabelTip2: TextView
    private lateinit var tvTip2: TextView
    private lateinit var btnRecharge: Button

    private var isLoadMore = false
    private var page = 1
    private lateinit var adapter: CouponAdapter

    override fun getLayoutId(): Int = R.layout.fragment_exchange

    override fun initViews() {
        refreshLayout = requireView().findViewById(R.id.refreshLayout)
        rvExchangeGoods = requireView().findViewById(R.id.rvExchangeGoods)
        loadingView = requireView().findViewById(R.id.loadingView)

        tvUse = requireView().findViewById(R.id.tvUse)
        ivICoin = requireView().findViewById(R.id.ivICoin)
        clICoin = requireView().findViewById(R.id.clICoin)
        tvICoin = requireView().findViewById(R.id.tvICoin)
        tvLabelTip1 = requireView().findViewById(R.id.tvLabelTip1)
        tvTip1 = requireView().findViewById(R.id.tvTip1)
        tvLabelTip2 = requireView().findViewById(R.id.tvLabelTip2)
        tvTip2 = requireView().findViewById(R.id.tvTip2)
        btnRecharge = requireView().findViewById(R.id.btnRecharge)

        context?.let {
            loadingDialog = LoadingDialog(it).builder()
        }

        rvExchangeGoods.layoutManager = LinearLayoutManager(context)
        rvExchangeGoods.isNestedScrollingEnabled = false
        adapter = CouponAdapter()
        rvExchangeGoods.adapter = adapter
        // Load more stays disabled until the first meta shows that more than one page exists.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initEvents() {
        adapter.apply {
            addChildClickViewIds(R.id.tvUse)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tvUse) {
                    val entity = adapter.data[position] as ExchangeGoodsEntity
                    entity.isExpand = !entity.isExpand
                    setSelection(position)
                }
            }

            setOnItemClickListener { adapter, view, position ->
                val entity = adapter.data[position] as ExchangeGoodsEntity
                // view type 1 items open their web page instead of expanding
                if (adapter.getItemViewType(position) == 1) {
                    openWebViewUi(entity.web ?: "")
                } else {
                    entity.isExpand = !entity.isExpand
                    setSelection(position)
                }
            }

            onCommitClickListener = commit@{ couponId, code ->
                if (couponId.isNullOrEmpty()) {
                    ToastUtils.show("coupon_id 不能為空")
                    return@commit
                } else if (code.isNullOrEmpty()) {
                    ToastUtils.show("請輸入商戶確認碼")
                    return@commit
                }
                // The dialog is dismissed in both onCouponUseSucceed and onCouponUseError.
                loadingDialog.show()
                viewModel.useCoupon(couponId, code)
            }
        }

        refreshLayout.setOnRefreshLoadMoreListener(this)
        loadingView.onReLoadingViewListener {
            // A reload always restarts from page 1, even if the failure happened during load more.
            onRefresh(refreshLayout)
        }

        tvUse.onClick {

        }
    }

    override fun initData() {
        loadingView.loading()
        getAllData()
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun addDataObserve() {
        viewModel.apply {
            exChangeSuccessData.observe(this@ExchangeFragment) {
                onExchangesSucceed(it)
            }
            metaData.observe(this@ExchangeFragment) {
                onMetaData(it)
            }
            errorData.observe(this@ExchangeFragment) {
                onExchangesError(it)
            }

            couponUseSuccessData.observe(this@ExchangeFragment) {
                onCouponUseSucceed()
            }
            couponUseErrorData.observe(this@ExchangeFragment) {
                onCouponUseError(it)
            }

            balanceData.observe(this@ExchangeFragment) {
                onBalanceSucceed(it)
            }
        }
    }

    private fun onExchangesSucceed(data: List<ExchangeGoodsEntity>?) {
        // isLoadMore was set by the last onRefresh or onLoadMore. It decides whether this result
        // is appended or replaces the whole list.
        if (isLoadMore) {
            // If a load more returns null data, the current list is left unchanged.
            data?.let { adapter.addData(it) }
        } else {
            adapter.setNewInstance(data as MutableList<ExchangeGoodsEntity>?)
        }
    }

    private fun onMetaData(meta: MetaEntity?) {
        // Close whichever indicator the last request started. Closing the wrong one would leave
        // the spinner running.
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // A null meta and a zero totalCount are both shown as an empty list.
        if (meta != null) {
            if (meta.totalCount == 0) {
                refreshLayout.setEnableLoadMore(false)
                rvExchangeGoods.gone()
                loadingView.setErrorMessage(getString(BaseReserR.string.no_data))
            } else {
                loadingView.stopLoading()
                rvExchangeGoods.visible()
                // More pages remain only while the current page is below pageCount. Page 2 of 3
                // keeps load more on, and page 3 of 3 turns it off.
                refreshLayout.setEnableLoadMore(page < meta.pageCount)
            }
        } else {
            refreshLayout.setEnableLoadMore(false)
            rvExchangeGoods.gone()
            loadingView.setErrorMessage(getString(BaseReserR.string.no_data))
        }
    }

    private fun onExchangesError(errorInfo: ErrorInfo) {
        if (isLoadMore) {
            // Undo the increment made in onLoadMore, so the next load more asks for the same page
            // again instead of skipping it. For example, page 3 fails and page goes back to 2, so
            // a retry requests 3 again.
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }
        // After any failure, load more stays off until a later successful refresh turns it back
        // on.
        refreshLayout.setEnableLoadMore(false)
        rvExchangeGoods.visibility = View.GONE
        loadingView.setErrorMessage(getErrMsg(errorInfo))
    }

    private fun onCouponUseSucceed() {
        loadingDialog.dismiss()
        // Using a coupon changes both the balance and the list, so both are reloaded from page 1.
        getAllData()
        ToastUtils.show(getString(R.string.use_success))
    }

    private fun onCouponUseError(data: ErrorInfo) {
        loadingDialog.dismiss()
        toastErrorInfo(data, data.errMsg ?: getStr(R.string.use_error))
    }

    private fun onBalanceSucceed(data: String?) {
        // clICoin is shown only once a balance has arrived.
        clICoin.visibility = View.VISIBLE
        tvICoin.text = String.format(getString(BaseReserR.string.icoin_value), data)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // The page is advanced before the request is sent. onExchangesError rolls it back if the
        // request fails.
        page += 1
        getExchange()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        getExchange()
    }

    private fun getAllData() {
        viewModel.getBalance()
        onRefresh(refreshLayout)
    }

    private fun getExchange() {
        viewModel.getExchange(page)
    }

    private fun openWebViewUi(url: String) {
        startActivity(Intent(activity, WebViewActivity::class.java).apply {
            putExtra("web_view_url", url)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBalance(event: RefreshDataEvent) {
        // Only events of type 1 trigger a balance reload. The exchange list is not refetched here.
        if (event.type == 1) {
            viewModel.getBalance()
        }
    }
}
