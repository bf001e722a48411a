/*
 * Shows a web page whose address comes from the intent in a WebView with a loading indicator, and
 * lets a logged-in user add or remove the item named by the "id" extra from their collection.
 * initViews sets up the WebView and its two clients, initData starts the page load and the detail
 * request, initEvents handles taps, and addObserve reacts to the view model's results. The
 * isFavorite flag is set only from the news detail response, and it decides whether a tap deletes
 * or posts a collection. Every successful change and every LoginSucceedEvent requests the detail
 * again, so the flag and its icon follow the server.
 */
package com.melvelor.module.widget.webview

import android.net.http.SslError
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.module.R
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.CollectionEvent
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog
import com.orhanobut.logger.Logger
import com.sankuai.waimai.router.common.DefaultUriRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class WebViewNoTitleActivity : BaseVmActivity() {


    /**
     * Created lazily on first access, using the factory returned by provideWebViewModelFactory.
     */
    private val viewModel by viewModels<WebViewNoTitleViewModel> { provideWebViewModelFactory() }
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var webView: WebView
    private lateinit var loadingView: LoadingView

    private lateinit var imageButton: ImageView

    private lateinit var button: Button

    /**
     * Holds the collection state of the current id as last reported by the server; it stays false
     * until a detail response says "1", so a tap before any response posts rather than deletes.
     */
    private var isFavorite = false

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_no_title_web_view

    /**
     * The title bar is handed to the base class as the status bar view.
     */
    override fun getStatusBarView(): View? = requireViewById<View>(R.id.backTitleBar)

    override fun getStatusBarColor(): Int = R.color.transparent

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)
        imageButton = findViewById(R.id.imageButton)
        button = findViewById(R.id.button)

        webView.settings.apply {
            //支持javaScript
            javaScriptEnabled = true
            //将图片调整到适合webView的大小
            useWideViewPort = true
            //支持内容重新布局
            loadWithOverviewMode = true
            //设置可以支持缩放
            setSupportZoom(true)
            //设置出现缩放工具
            builtInZoomControls = true
            //隐藏原生的缩放控件
            displayZoomControls = false
            //启用 HTML5 的 localStorage 功能
            domStorageEnabled = true
            //缓存模式 优先使用缓存:cacheElseNetwork 只使用缓存:LOAD_CACHE_ONLY 不使用缓存:LOAD_NO_CACHE 按照cache-control控制
            cacheMode = WebSettings.LOAD_NO_CACHE
            //允许访问文件
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true  //必须要要手动设置webView的视图窗口开启
            loadsImagesAutomatically = true //开启自动加载图片功能
            defaultTextEncodingName = "utf-8"
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                // For API 23 and later this callback fires for failed subresources as well as the
                // main page, so any failed request hides the loader.
                super.onReceivedError(view, request, error)
                Logger.e(error.toString())
                loadingView.stopLoading()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                // The title always stays the generic one; only the message depends on the primary
                // error. SSL_NOTYETVALID, SSL_DATE_INVALID and unknown codes all keep the generic
                // message.
                var title = getString(R.string.ssl_error_dialog_title)
                var msg = getString(R.string.ssl_error_dialog_msg)
                error?.let {
                    when (it.primaryError) {
                        SslError.SSL_EXPIRED -> msg = getString(R.string.ssl_error_dialog_expired)
                        SslError.SSL_NOTYETVALID -> {}
                        SslError.SSL_IDMISMATCH -> msg =
                            getString(R.string.ssl_error_dialog_idmismatch)
                        SslError.SSL_UNTRUSTED -> msg = getString(R.string.ssl_error_untrusted)
                        SslError.SSL_DATE_INVALID -> msg = getString(R.string.ssl_error_dialog_msg)
                        else -> msg = getString(R.string.ssl_error_dialog_msg)
                    }
                }
                // Both buttons call cancel on the handler and neither calls proceed, so whichever
                // is pressed, the page is not loaded past the certificate error.
                CustomDialog(this@WebViewNoTitleActivity)
                    .builder()
                    .setTitle(title)
                    .setTip(msg)
                    .setPositiveButton(
                        getString(R.string.confirm)) {
                            handler?.cancel()
                        }.setNegativeButton(getString(R.string.cancel)) {
                        handler?.cancel()
                    }
                    .show()
            }

        }

        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // 进度条更新
                if (newProgress == 100) {
                    loadingView.stopLoading()
                    button.visibility = View.VISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {

            }

        }
    }

    override fun initData() {
        if (intent != null) {
            val url = intent.getStringExtra("web_view_url")
            // The loader starts before the load and is stopped only by the progress or error
            // callbacks above.
            loadingView.loading()
            url?.let { webView.loadUrl(it) }
        }
        // The detail request runs whether or not a URL was supplied.
        initNewDetail()
    }

    private fun initNewDetail() {
        if (intent != null) {
            // Detail is requested only when logged in; the id extra may be null and is passed on
            // unchanged.
            if (LoginCenter.isLogin) {
                val id = intent.getStringExtra("id")
                viewModel.getNewsDetail(id)
            }
        }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        button.setOnClickListener {
            // Steps back through the web history first and finishes the activity only on the first
            // page, which is the same rule onKeyDown applies to the hardware back key.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        imageButton.onClick {
            // A logged-out user is sent to the "/no_account_activity" route through the router,
            // and no collection request is made.
            if (!LoginCenter.isLogin) {
                DefaultUriRequest(this, "/no_account_activity").start()
                return@onClick
            }
            val id = intent.getStringExtra("id")
            // A null or blank id shows a toast instead of sending a request.
            if (!id.isNullOrBlank()) {
                if (isFavorite) {
                    viewModel.deleteCollection(id)
                } else {
                    viewModel.postCollection(id)
                }
            } else {
                ToastUtils.show("Id 不能為空")
            }
        }
    }

    override fun addObserve() {
        viewModel.collectionSuccess.observe(this) {
            ToastUtils.show(R.string.collection_success)
            // Requesting the detail again updates isFavorite, so the next tap does the opposite
            // action.
            initNewDetail()
        }
        viewModel.errorData.observe(this) {
            ToastUtils.show(it.errMsg)
        }
        viewModel.deleteCollectionSuccess.observe(this) {
            ToastUtils.show(R.string.collection_cancel_success)
            initNewDetail()
        }
        viewModel.deleteCollectionError.observe(this) {
            if (it.errResId != null) {
                // A resource id takes precedence over the message; when both are null, the fixed
                // cancel-failure string is shown.
                ToastUtils.show(it.errResId!!)
            } else {
                ToastUtils.show(it.errMsg ?: getString(R.string.collection_cancel_fail))
            }
        }
        viewModel.newsDetailCollectionSuccess.observe(this) {
            // Example: "1" gives true and the full flag icon; "0", null or any other value gives
            // false and the white flag icon.
            isFavorite = it.isFavorite == "1"
            if (it.isFavorite == "1") {
                imageButton.setImageResource(R.drawable.ic_flag_full)
            } else {
                imageButton.setImageResource(R.drawable.ic_flag_white)
            }
        }
        viewModel.newsDetailCollectionError.observe(this) {

        }
    }

    override fun onDestroy() {
        CookieManager.setAcceptFileSchemeCookies(true)
        CookieManager.getInstance()?.let {
            it.setAcceptCookie(true)
            it.acceptCookie()
        }
        // Loads an empty page to drop the current content, then detaches the view from its parent
        // before stopping, clearing and destroying it.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        (webView.parent as ViewGroup).removeView(webView)
        webView.stopLoading()
        webView.clearHistory()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()
        // The event is posted after the WebView is destroyed, and super.onDestroy runs last.
        EventBus.getDefault().post(CollectionEvent(1))
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning true consumes the back key; on the first page the key falls through to the
            // default handling.
            if (webView.canGoBack()) { //点击返回按钮的时候判断有没有上一页
                webView.goBack() //后退
                return true // 已处理
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Delivered on the main thread; requesting the detail again refreshes the flag for the newly
     * logged-in account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(loginSuccess: LoginSucceedEvent) {
        initNewDetail()
    }
}
