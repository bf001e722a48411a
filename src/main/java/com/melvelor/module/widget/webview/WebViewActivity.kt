/*
 * Shows one web page inside a WebView. The page's URL comes from the launching intent, a loading
 * indicator stays up until the page finishes, and main-frame load errors and certificate errors
 * are reported to the user. initViews binds the lateinit views and configures the WebView with its
 * client callbacks. initData, initEvents, onKeyDown and onDestroy all use those views, so
 * initViews has to run before any of them. Back presses step through the WebView's history first,
 * and onDestroy takes the WebView down in a fixed order.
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

import com.melvelor.common.base.BaseActivity
import com.melvelor.module.R
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog

class WebViewActivity : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var loadingView: LoadingView

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun getStatusBarView(): View? {
        return requireViewById(R.id.backTitleBar)
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)

        // JavaScript and DOM storage are on, and file URLs may load. Those file pages cannot read
        // other files or reach other origins. Wide viewport plus overview mode fits the page to
        // the screen width, and zoom works by gesture with the on-screen buttons hidden.
        val settings: WebSettings = webView.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.domStorageEnabled = true
        // With LOAD_NO_CACHE, every load goes to the network rather than the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures reach the loading view, so a broken image or script
                // does not replace an otherwise working page with an error message.
                if (request.isForMainFrame) {
                    loadingView.setErrorMessage(error.toString())
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                var title = getString(R.string.ssl_error_dialog_title);
                var msg = getString(R.string.ssl_error_dialog_msg);
                error?.let {
                    // Picks a message from the primary error code. SSL_NOTYETVALID and any
                    // unlisted code use the generic message, and a null error keeps the generic
                    // message set above.
                    msg = when (error.primaryError) {
                        SslError.SSL_NOTYETVALID -> getString(R.string.ssl_error_dialog_msg)
                        SslError.SSL_EXPIRED -> getString(R.string.ssl_error_dialog_expired)
                        SslError.SSL_IDMISMATCH -> getString(R.string.ssl_error_dialog_idmismatch)
                        SslError.SSL_UNTRUSTED -> getString(R.string.ssl_error_untrusted)
                        else -> getString(R.string.ssl_error_dialog_msg)
                    }
                }

                // Inform the user of the certificate problem; the load is not continued
                CustomDialog(this@WebViewActivity).
                builder().
                setTitle(title).
                setTip(msg).
                setPositiveButton(getString(R.string.confirm)) { handler?.cancel() }.
                setNegativeButton(getString(R.string.cancel)) { handler?.cancel()}
                .show()
            }

            // Every navigation, including link taps, is loaded again in this same WebView.
            // Returning true stops the default handling, so links stay inside this screen.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.apply { loadUrl(request?.url.toString()) }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {

            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress 100 means the page has finished, and only then is the loading indicator
                // stopped.
                if (newProgress == 100){
                    loadingView.stopLoading()
                }
            }
        }
    }

    override fun initData() {
        intent?.let {
            // The URL is read from the "web_view_url" extra. If that extra is missing, the
            // indicator still starts but nothing is loaded.
            val url = intent.getStringExtra("web_view_url")
            loadingView.loading()
            url?.let { webView.loadUrl(url) }
        }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = { finish() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back walks the WebView's history first. Only when there is no page to go back to
            // does the key fall through to the default handling.
            if (webView.canGoBack()){
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Turns cookie acceptance on for file-scheme URLs and for the process-wide cookie manager.
        CookieManager.setAcceptFileSchemeCookies(true)
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager?.let {
            it.setAcceptCookie(true)
            it.acceptCookie()
        }
        // Loading a blank page drops the current content. The view is then detached from its
        // parent, because a WebView should be out of the view hierarchy before destroy is called.
        // super.onDestroy runs last, after destroy.
        webView.loadDataWithBaseURL(null,"","text/html", "utf-8", null)
        (webView.parent as ViewGroup).removeView(webView)
        webView.stopLoading()
        webView.clearHistory()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()
        super.onDestroy()
    }
}
