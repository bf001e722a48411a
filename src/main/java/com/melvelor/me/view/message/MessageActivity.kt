/*
 * Shows a paged message list with pull-to-refresh and load-more, a service contact card, and a
 * button that opens a WhatsApp chat. The activity asks MessageViewModel for a page of messages and
 * for service info, then reacts to the LiveData it observes. The message list either replaces or
 * appends rows, meta data decides between the empty state and whether load-more stays enabled, and
 * errors roll the page back. The page and isLoadMore fields are shared between the request
 * triggers (refresh, load-more, reload) and those observers, so each trigger sets both before
 * calling getMessage.
 */
package com.melvelor.me.view.message

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.MessageItemEntity
import com.melvelor.me.entity.ServiceInfoEntity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.livechatinc.inappchat.ChatWindowConfiguration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MessageActivity : BaseVmActivity(), OnRefreshLoadMoreListener {

    private val viewModel by viewModels<MessageViewModel> { provideMessageViewModelFactory() }

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var messageRecyclerView: RecyclerView
    private lateinit var refreshLayout: RefreshLayout
    private lateinit var adapter: MessageAdapter
    private lateinit var loadingView: LoadingView
    private lateinit var tvCallService: TextView
    private lateinit var tvTip: TextView
    private lateinit var tipCard: ConstraintLayout

    /**
     * True while the pending request is a load-more; the observers use it to append instead of
     * replace and to choose which refresh-layout animation to finish.
     */
    private var isLoadMore = false
    /**
     * Page number last requested, starting at 1; refresh and reload reset it to 1.
     */
    private var page = 1

    override fun isImmersionBarEnabled() = true

    // looked up directly, this may run before initViews()
    override fun getStatusBarView(): View? = requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun getLayoutId() = R.layout.activity_message

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        messageRecyclerView = findViewById(R.id.messageRecyclerView)
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        loadingView = findViewById(R.id.loadingView)
        tvCallService = findViewById(R.id.tvCallService)
        tvTip = findViewById(R.id.tvTip)
        tipCard = findViewById(R.id.tipCard)

        messageRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MessageAdapter(R.layout.item_message)
        messageRecyclerView.adapter = adapter
        // Load-more stays off until onMetaData sees that the server total exceeds what the adapter
        // holds.
        refreshLayout.setEnableLoadMore(false)
    }

    /**
     * The message page and the service info are requested independently, and each has its own
     * success and error streams.
     */
    override fun initData() {
        loadingView.loading()
        viewModel.getMessage(page)
        viewModel.getServiceInfo()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
        refreshLayout.setOnRefreshLoadMoreListener(this)
        tvCallService.onClick {
            startToChatActivity();
        }
        // Retrying after an error restarts from the first page in replace mode.
        loadingView.onReLoadingViewListener {
            isLoadMore = false
            page = 1
            viewModel.getMessage(page)
        }
    }

    private fun checkWhatsAppInstalled(phoneNumber: String): Boolean {
        val uri = Uri.parse("whatsapp://send/?phone=$phoneNumber")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = packageManager
        val activities = packageManager?.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return !activities.isNullOrEmpty()
    }

    private fun startToChatActivity() {
        // The number comes from the whats_phone preferences file; a missing or empty value ends
        // here with a toast, before any intent is built.
        val prefs: SharedPreferences? = getSharedPreferences("whats_phone", MODE_PRIVATE)
        val phoneNumber = prefs?.getString("phone", "")
        if (phoneNumber.isNullOrEmpty()) {
            ToastUtils.show("沒有WhatsApp帳號")
            return
        }
        val url = "https://api.whatsapp.com/send?phone=$phoneNumber"

        if(checkWhatsAppInstalled(phoneNumber)) {
            val i = Intent(Intent.ACTION_VIEW)
            i.setData(Uri.parse(url))
            // Restricting the intent to the com.whatsapp package keeps the https link from being
            // handled by a browser.
            i.setPackage("com.whatsapp")
            startActivity(i)
        } else {
            ToastUtils.show("請先安裝WhatsApp")
        }
    }

    private fun getChatWindowConfiguration(): ChatWindowConfiguration {
        val group = "General"
        val license = "LIVECHAT_LICENSE_ID"
        val title = ""
        return ChatWindowConfiguration(license, group, "", title, null)
    }

    override fun addObserve() {
        viewModel.run {
            messagesData.observe(this@MessageActivity) { onMessagesSucceed(it) }
            metaData.observe(this@MessageActivity) { onMetaData(it) }
            messagesErrorData.observe(this@MessageActivity) { onMessagesError(it) }

            serviceData.observe(this@MessageActivity) { onServiceSucceed(it) }
            // A failed service lookup only hides the contact card and leaves the message list
            // alone.
            serviceErrorData.observe(this@MessageActivity) { tipCard.visibility = View.GONE }
        }
    }

    private fun onMessagesSucceed(data: List<MessageItemEntity>?) {
        // Load-more appends and skips a null page; a first load or refresh hands the data, null
        // included, straight to setList.
        if (isLoadMore) {
            if (data != null) adapter.addData(data)
        } else {
            adapter.setList(data)
        }
    }

    private fun onMetaData(meta: MetaEntity?) {
        // Ends whichever refresh-layout animation the current request started.
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }

        // A missing meta or a zero total shows the empty state and turns load-more off.
        if (meta == null || meta.totalCount == 0) {
            refreshLayout.setEnableLoadMore(false)
            messageRecyclerView.gone()
            // show the empty state
            loadingView.setStatus(LoadingView.NO_DATA)
        } else {
            loadingView.stopLoading()
            messageRecyclerView.visible()
            // Load-more stays on while fewer rows are shown than the server total: with 20 loaded
            // and totalCount 45 it stays enabled, and once 45 are loaded it turns off.
            val isNoMoreData = adapter.data.size >= meta.totalCount
            refreshLayout.setEnableLoadMore(!isNoMoreData)
        }
    }

    private fun onMessagesError(info: ErrorInfo) {
        if (isLoadMore) {
            // Rolls the page back so the next load-more asks for the same page again: if page 3
            // fails, page returns to 2 and the next load-more requests 3.
            page--
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishRefresh()
        }

        // Any failure, first page or later, hides the list and shows the error text on the loading
        // view.
        messageRecyclerView.gone()
        loadingView.setErrorMessage(getErrMsg(info))
    }

    private fun onServiceSucceed(data: ServiceInfoEntity?) {
        // Without service data the tip card is hidden; otherwise phone and email are formatted
        // into the message_tip string.
        if (data == null) {
            tipCard.gone()
            return
        }

        tipCard.visible()
        val tipMsg = String.format(
            getStr(R.string.message_tip),
            data.phone,
            data.email
        )
        tvTip.text = tipMsg
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadMore = true
        // Advances before requesting; onMessagesError undoes this increment if the request fails.
        page++
        viewModel.getMessage(page)
    }

    /**
     * Pull-to-refresh restarts from page 1 in replace mode, matching the loading view's reload
     * action.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isLoadMore = false
        page = 1
        viewModel.getMessage(page)
    }

}
