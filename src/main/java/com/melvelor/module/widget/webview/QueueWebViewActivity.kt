/*
 * Shows a web page whose URL comes from the launching intent's "web_view_url" extra, and lets that
 * page's JavaScript ask the app to save an image to local storage. initViews sets up the WebView,
 * its two clients and the JavaScript bridge. initData then shows the loading view and loads the
 * page, and the chrome client hides the loading view at full progress. A save request from the
 * page goes through Glide to a Bitmap, then through the storage permission check, and is either
 * written as a PNG at once or held in pendingResource until the permission answer arrives. On
 * destroy the WebView is torn down and a RefreshQueueDataEvent is posted on EventBus.
 */
package com.melvelor.module.widget.webview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hjq.toast.ToastUtils
import com.melvelor.common.base.BaseActivity
import com.melvelor.common.ext.onClick
import com.melvelor.module.R
import com.melvelor.module.eventbus.RefreshQueueDataEvent
import com.melvelor.module.utils.IFileUtils
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog
import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.greenrobot.eventbus.EventBus

class QueueWebViewActivity : BaseActivity() {
    /**
     * Name under which the JsCallAndroid object is exposed to page scripts, so the page calls
     * CallAndroidToSave.saveQueueImage(url).
     */
    private val contentMethodName = "CallAndroidToSave"

    private lateinit var webView: WebView
    private lateinit var loadingView: LoadingView
    private lateinit var imbBack: ImageButton
    /**
     * Bitmap waiting for the answer to permission request 1001. It is set just before that request
     * and is taken and cleared in onRequestPermissionsResult. It holds only one Bitmap, so a
     * second save that reaches the request step before the answer replaces the first.
     */
    private var pendingResource: Bitmap? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_queue_web_view
    }

    override fun getStatusBarView(): View? {
        return requireViewById<View>(R.id.topView)
    }

    override fun initViews() {
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)
        imbBack = findViewById(R.id.imbBack)

        val webSettings: WebSettings = webView.settings
        //允许使用js
        webSettings.javaScriptEnabled = true

        // 设置支持本地文件访问
        webSettings.allowFileAccess = true
        // Pages loaded from file URLs may not read other files or other origins through scripts.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        // 设置自适应屏幕，两者合用
        webSettings.useWideViewPort = true//将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true// 缩放至屏幕的大小
        // 缩放操作
        webSettings.setSupportZoom(true)//支持缩放，默认为true。是下面那个的前提
        // Built-in zoom with hidden controls gives pinch zoom without on-screen zoom buttons.
        webSettings.builtInZoomControls = true//设置内置的缩放控件，默认为false
        webSettings.displayZoomControls = false//隐藏原生的缩放控件
        // DOM storage lets the page use localStorage and sessionStorage.
        webSettings.domStorageEnabled = true
        //其他细节操作
        //关闭webView中缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //设置可以访问文件
        webSettings.allowFileAccess = true
        //支持通过JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //支持自动加载图片
        webSettings.loadsImagesAutomatically = true
        //设置编码格式
        webSettings.defaultTextEncodingName = "utf-8"

        // 添加JS交互接口类：接口对象，JS中使用的对象名
        webView.addJavascriptInterface(
            JsCallAndroid(this),
            contentMethodName
        )

        // Clients are attached here in initViews, before initData loads anything, so the first
        // load already uses them.
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Failures of subresources such as images or scripts are ignored, so the page
                // still shows. Only a failed main document puts the error's string form into the
                // loading view.
                if (request.isForMainFrame) { // 只处理主页面的错误
                    loadingView.setErrorMessage("$error")
                }
            }

            //处理SSL证书错误问题
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The dialog text is picked from primaryError, and SSL_NOTYETVALID and unknown
                // codes share the generic message. Both buttons call handler.cancel(), so
                // whichever the user picks, the load does not continue with that certificate.
                val title = getString(R.string.ssl_error_dialog_title)

                var message = getString(R.string.ssl_error_dialog_msg)

                if (error != null) {
                    message = when (error.primaryError) {
                        SslError.SSL_NOTYETVALID ->

                            // 尚未生效
                            getString(R.string.ssl_error_dialog_msg)
                        SslError.SSL_EXPIRED ->

                            // 过期
                            getString(R.string.ssl_error_dialog_expired)
                        SslError.SSL_IDMISMATCH ->

                            // 域名
                            getString(R.string.ssl_error_dialog_idmismatch)
                        SslError.SSL_UNTRUSTED ->

                            // 证书颁发机构不信任
                            getString(R.string.ssl_error_untrusted)
                        else ->

                            // 未指定
                            getString(R.string.ssl_error_dialog_msg)
                    }
                }

                CustomDialog(this@QueueWebViewActivity)
                    .builder()
                    .setTitle(title)
                    .setTip(message)
                    .setPositiveButton(
                        getString(R.string.confirm)
                    ) { handler?.cancel() }
                    .setNegativeButton(
                        getString(R.string.cancel)
                    ) { handler?.cancel() }
                    .show()
            }

            // Every navigation is loaded again into this same WebView, and returning true stops
            // the default handling, so links never open another app.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (view != null) {
                    view.loadUrl("${request?.url}")
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Reaching 100 is the only place the loading spinner stops for a successful page.
                if (newProgress == 100) {//加载完成
                    loadingView.stopLoading()
                }
            }

            // Page titles are not shown anywhere.
            override fun onReceivedTitle(view: WebView, title: String) {
            }
        }
    }

    override fun initEvents() {
        imbBack.onClick {
            finish()
        }
    }

    /**
     * The loading view is shown before the load starts. If the extra is missing, nothing loads and
     * the loading state stays on screen.
     */
    override fun initData() {
        if (intent != null) {
            val url = intent.getStringExtra("web_view_url")
            //加载Url方法
            loadingView.loading()
            if (url != null) {
                webView.loadUrl(url)
            }
        }
    }

    override fun onDestroy() {
        CookieManager.setAcceptFileSchemeCookies(true)
        val cookieManager: CookieManager? = CookieManager.getInstance()
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true)
            cookieManager.acceptCookie()
        }

        // Loading an empty page clears the current content before the WebView is taken apart.
        webView.loadDataWithBaseURL(null,"","text/html","utf-8",null)

//在Java代码中的移除webview
        (webView.parent as ViewGroup).removeView(webView)
        webView.stopLoading()
// 退出时调用此方法
        webView.clearHistory()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        // destroy comes last, after the view is detached from its parent and loading has stopped,
        // because the WebView may not be used after it.
        webView.destroy()
        // The event is posted while the activity is closing so that subscribers can reload queue
        // data once the user leaves this page.
        EventBus.getDefault().post(RefreshQueueDataEvent())
        super.onDestroy()
    }

    /** *
     * 拦截手机返回键，网页可后退时先后退
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through the page history. It closes the activity only when
        // there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack() //返回上一页面
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**JS调用Android
     * @param context
     */
    inner class JsCallAndroid constructor(val context: Context) {
        /**
         * Page JavaScript calls this on a WebView background thread. A null URL is ignored. Glide
         * decodes the image into a Bitmap through submit(), and the result is handled only in the
         * listener, where a ready non-null Bitmap goes to checkPermissions. Both callbacks return
         * false so Glide continues its own handling.
         */
        @JavascriptInterface
        fun saveQueueImage(imgUrl: String?) {
            if (imgUrl != null) {
                Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            Logger.e("onLoadFailed")
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (resource == null) {
                                Logger.e("onResourceReady resource == null")
                                return false
                            }
                            checkPermissions(resource)
                            Logger.e("onResourceReady")
                            return false
                        }
                    }).submit()
            }
        }
    }

    /**
     * 检查权限
     */
    fun checkPermissions(resource: Bitmap) {
        // There are three outcomes. If both storage permissions are granted, the image is saved
        // now. If any denied permission needs a rationale, the settings dialog is shown and the
        // Bitmap is dropped, so the user must save again after granting. Otherwise the Bitmap is
        // kept and only the denied permissions are requested. For example, with only WRITE denied,
        // the request asks just for WRITE.
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        //没有权限的集合
        val deniedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (!isPermissionGranted(permission)) {
                deniedPermissions.add(permission)
            }
        }
        if (deniedPermissions.isEmpty()) {//都授权了
            //说明权限都已经通过，可以做你想做的事情去
            doAfterPermissionsGranted(resource)
        } else {//申请授权
            if (shouldShowRequestPermissionRationale(deniedPermissions)) {
                showPermissionDeniedDialog()
            } else {
                pendingResource = resource
                ActivityCompat.requestPermissions(
                    this,
                    deniedPermissions.toTypedArray(),
                    1001
                );
            }
        }
    }

    /**
     * The positive button opens this app's details screen in system settings. The negative button
     * has no action and only closes the dialog.
     */
    private fun showPermissionDeniedDialog() {
        CustomDialog(this)
            .builder()
            .setTitle(getString(R.string.permission_tip))
            .setPositiveButton(
                getString(R.string.dialog_setting)
            ) {
                //设置里面
                val uri = Uri.parse("package:$packageName")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ).show()
    }

    /**
     * @param deniedPermissions 未授予的权限集合
     * @return 只要有一个需要说明理由，则返回true
     */
    private fun shouldShowRequestPermissionRationale(deniedPermissions: List<String>): Boolean {
        // Returns true as soon as any permission needs a rationale. An empty list returns false.
        for (permission in deniedPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true
            }
        }
        return false
    }

    /**
     * The picture directory is created when missing, and each save gets a new file named by the
     * current time in milliseconds, such as picturePath/<millis>.png.
     */
    private fun doAfterPermissionsGranted(resource: Bitmap) {
        val picturePath = IFileUtils.getPicturePath()
        try {
            val file = File(picturePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val fileName = picturePath + File.separator + System.currentTimeMillis() + ".png"
            val myCaptureFile = File(fileName)
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile()
            }
            FileOutputStream(myCaptureFile).use { bos ->
                resource.compress(Bitmap.CompressFormat.PNG, 100, bos)
                bos.flush()
            }
            // The success toast appears only after the write and flush finish without an
            // IOException.
            ToastUtils.show("保存成功！")

        } catch (e: IOException) {
            // A failed write is only printed to the log, and the user sees no message.
            e.printStackTrace()
        }
    }

    private fun isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            // The pending Bitmap is taken and cleared before the grant check, so it is not kept
            // after a denial. It is saved only when the results are non-empty and every permission
            // was granted. An empty result, as from an interrupted request, drops it.
            val resource = pendingResource
            pendingResource = null
            if (resource != null && grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            ) {
                doAfterPermissionsGranted(resource)
            }
        }
    }

    /**
     * Turns on the base activity's immersion bar handling for this screen, and getStatusBarView
     * supplies topView for it.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return true
    }
}
