/*
 * Hosts a full-screen WebView that loads the URL passed in the launching intent and shows a
 * LoadingView until the page finishes. initViews must run before initData, because it binds the
 * views and installs the clients that drive the loading view. The clients stop the loading view at
 * progress 100, show the error text on a main-frame error, and turn certificate errors into a
 * dialog. Back key presses step through the WebView's history before leaving the activity, and
 * onDestroy detaches and destroys the WebView.
 */
package com.melvelor.module.widget.webview

import android.net.http.SslError
import android.view.KeyEvent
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
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog

class WebViewActivityCopy : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var loadingView: LoadingView


    override fun getLayoutId(): Int {
        return R.layout.activity_web_view_copy
    }

    override fun getStatusBarColor(): Int {
        return com.melvelor.common.R.color.dodgerblue1
    }

    override fun initViews() {
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)
        // JavaScript and DOM storage are enabled for the page, while pages loaded from file URLs
        // are denied access to other files and origins.
        val webSetting = webView.settings
        webSetting.javaScriptEnabled = true
        webSetting.setAllowFileAccess(true)
        webSetting.setAllowFileAccessFromFileURLs(false)
        webSetting.setAllowUniversalAccessFromFileURLs(false)
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        webSetting.domStorageEnabled = true
        // With LOAD_NO_CACHE every load goes to the network instead of reusing cached responses.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.setAllowFileAccess(true)
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8"

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                super.onReceivedError(view, request, error)
                // Only failures of the top-level document are reported to the loading view; failed
                // images, scripts or subframes are ignored here.
                if (request.isForMainFrame) {
                    loadingView.setErrorMessage(error.description.toString()) //可以根据错误类型，断定错误原因
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                val title = getString(R.string.ssl_error_dialog_title)
                // A null error and any unlisted code fall back to the generic message, which
                // SSL_NOTYETVALID, SSL_DATE_INVALID and SSL_INVALID also share.
                val message = error?.let {
                    val primaryError = it.primaryError
                    when (primaryError) {
                        SslError.SSL_UNTRUSTED -> getString(R.string.ssl_error_untrusted)
                        SslError.SSL_EXPIRED -> getString(R.string.ssl_error_dialog_expired)
                        SslError.SSL_IDMISMATCH -> getString(R.string.ssl_error_dialog_idmismatch)
                        SslError.SSL_NOTYETVALID -> getString(R.string.ssl_error_dialog_msg)
                        SslError.SSL_DATE_INVALID -> getString(R.string.ssl_error_dialog_msg)
                        SslError.SSL_INVALID -> getString(R.string.ssl_error_dialog_msg)
                        else -> getString(R.string.ssl_error_dialog_msg)
                    }
                } ?: getString(R.string.ssl_error_dialog_msg)
                // Both buttons call cancel on the handler, so the page with the certificate error
                // is not loaded whichever button is chosen.
                CustomDialog(this@WebViewActivityCopy).builder()
                    .setTitle(title)
                    .setTip(message)
                    .setPositiveButton(getString(R.string.confirm)) {
                        handler?.cancel()
                    }
                    .setNegativeButton(getString(R.string.cancel)) {
                        handler?.cancel()
                    }
                    .show()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Every navigation the page makes is loaded in this same WebView, and returning
                // true keeps the system from handing the URL to another app.
                view?.loadUrl(request?.url.toString())
                return true
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress values below 100 are ignored, so the loading view stays up until the
                // page reports completion.
                if (newProgress == 100) {
                    loadingView.stopLoading()
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
            }

        }
    }

    override fun initEvents() {

    }

    override fun initData() {
        if (intent != null) {
            // The URL comes from the "web_view_url" extra; when the extra is absent, loading()
            // still runs but no page is loaded.
            val loadUrl = intent.getStringExtra("web_view_url")

            loadingView.loading()
            loadUrl?.let { webView.loadUrl(it) }
        }
    }

    override fun onDestroy() {

        //让CookieManager不再拒绝接受任何cookies
        CookieManager.setAcceptFileSchemeCookies(true)
        val cookieManager: CookieManager = CookieManager.getInstance()
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true)
            cookieManager.acceptCookie()
        }
        // Swapping in an empty page halts the current page's scripts and media before teardown.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        (webView.parent as ViewGroup).removeView(webView)
        // The view has already been removed from its parent, which destroy() expects; stopping,
        // clearing history and turning off JavaScript first leave nothing running when it is
        // destroyed.
        webView.stopLoading()
        webView.clearHistory()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks through the WebView's own history, and only when there is no earlier
        // page does the key go to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }


    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

}
