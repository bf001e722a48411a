/*
 * Hosts a WebView that loads the URL passed in the launch intent, exposes a JavaScript object that
 * lets the page close the screen, and answers the page's file inputs. A file input goes from
 * onShowFileChooser, which stores the WebView callback in fileCallback, to checkPermissions. That
 * call either runs the picker at once or asks the system, with onRequestPermissionsResult running
 * the same request code afterwards. The gallery or system chooser result comes back in
 * onActivityResult, which passes a file Uri or null to fileCallback and then asks to clear the
 * picture cache. fileCallback is the one piece of state these steps share.
 */
package com.melvelor.module.widget.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.hjq.toast.ToastUtils
import com.melvelor.common.base.BaseActivity
import com.melvelor.module.R
import com.melvelor.module.utils.GlideEngine
import com.melvelor.module.utils.IFileUtils
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import java.io.File

/**
 * Links to external schemes are handed to other apps, and the back key walks the page history
 * before it closes the screen.
 */
class BookWebViewActivity : BaseActivity() {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var webView: WebView
    private lateinit var loadingView: LoadingView
    /**
     * Set by each onShowFileChooser call and read by the result handlers, which pass it a
     * one-element Uri array on success or null when the pick is refused or fails.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The page reaches WebBackToAndroid as a global JavaScript object with this name.
     */
    private val contentMethodName = "go2b2CallAndroid"

    //图片选择相关
    private var selectList: List<LocalMedia> = ArrayList<LocalMedia>()

    /**
     * Must run before initData, because it binds the views and the web clients that the first
     * loadUrl depends on.
     */
    @SuppressLint("SetJavaScriptEnabled", "QueryPermissionsNeeded")
    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Pages loaded from file URLs may not read other file URLs or other origins, even though
        // allowFileAccess is on below.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        // Every load goes to the network and skips the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"

        webView.addJavascriptInterface(WebBackToAndroid(), contentMethodName)

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures replace the loading view with the error text; failed
                // images or scripts inside the page are ignored.
                if (request.isForMainFrame) {
                    loadingView.setErrorMessage(error.description.toString())
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                val title = getString(R.string.ssl_error_dialog_title)
                var tip = getString(R.string.ssl_error_dialog_msg)

                if (error != null) {
                    // The first SSL error found picks the dialog text, and unknown codes keep the
                    // generic message.
                    tip = when (error.primaryError) {
                        SslError.SSL_IDMISMATCH -> getString(R.string.ssl_error_dialog_idmismatch)
                        SslError.SSL_EXPIRED -> getString(R.string.ssl_error_dialog_expired)
                        SslError.SSL_UNTRUSTED -> getString(R.string.ssl_error_untrusted)
                        else -> getString(R.string.ssl_error_dialog_msg)
                    }

                }
                // The load waits on the handler until the user answers; either button aborts the
                // load.
                CustomDialog(this@BookWebViewActivity)
                    .builder()
                    .setTitle(title)
                    .setTip(tip)
                    .setPositiveButton(getString(R.string.confirm)) {
                        handler?.cancel()
                    }.setNegativeButton(getString(R.string.cancel)) {
                        handler?.cancel()
                    }
                    .show()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url
                val scheme = url?.scheme
                // Web-type schemes, and a request with no URL, are loaded in this same WebView;
                // returning true stops the WebView from also loading the URL itself.
                if (url == null || scheme in setOf("http", "https", "file", "about", "data", "blob", "javascript")) {
                    view?.loadUrl(request?.url.toString())
                    return true
                }
                try {
                    // An intent: URL is parsed into a full Intent, then limited to BROWSABLE
                    // activities, with component and selector cleared so the page cannot aim at a
                    // specific activity.
                    val intent = if (scheme == "intent") {
                        Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME).apply {
                            addCategory(Intent.CATEGORY_BROWSABLE)
                            component = null
                            selector = null
                        }
                    } else {
                        Intent(Intent.ACTION_VIEW, url)
                    }
                    // startActivity throws when no app handles the intent; the error is logged and
                    // true is still returned, so the WebView never tries to load the unknown
                    // scheme.
                    startActivity(intent)
                } catch (e: Exception) {
                    Logger.e("no app for $url")
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress reaching 100 hides the loading indicator; an error set earlier through
                // setErrorMessage is not touched here.
                if (newProgress == 100) {
                    loadingView.stopLoading()
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Only used for the log line; the real routing below reads acceptTypes again.
                val s: String = fileChooserParams?.acceptTypes?.getOrNull(0).toString()
                Logger.e("fileChooserParams = $s")
                fileCallback = filePathCallback
                val acceptTypes = fileChooserParams?.acceptTypes
                if (acceptTypes == null || acceptTypes.isEmpty()) {
                    checkPermissions(REQUEST_SELECT_FILE)
                } else if (acceptTypes[0] == "image/*") { //只是图片
                    checkPermissions(REQUEST_CHOOSE)
                } else { //文件和PDF
                    checkPermissions(REQUEST_SELECT_FILE)
                }
                // Returning true tells the WebView that the app now owns the chooser and will
                // answer filePathCallback.
                return true
            }
        }
    }

    /**
     * The loading indicator starts even when the "web_view_url" extra is missing, and in that case
     * nothing is loaded.
     */
    override fun initData() {
        intent?.also {
            val webUrl = it.getStringExtra("web_view_url")
            loadingView.loading()
            webUrl?.let {
                webView.loadUrl(webUrl)
            }
        }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun isImmersionBarEnabled() = true

    override fun getStatusBarView(): View = requireViewById<BackTitleBar>(R.id.backTitleBar)

    /**
     * Each request code has its own permission set, and only the ones still missing are kept. For
     * example, REQUEST_CHOOSE with storage granted but not the camera asks only for CAMERA. With
     * nothing missing the action runs now. Otherwise the system is asked, and the answer comes
     * back in onRequestPermissionsResult under the same code.
     */
    private fun checkPermissions(requestCode: Int) {
        var permissions: Array<String>
        when (requestCode) {
            REQUEST_SELECT_FILE -> {
                permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
            REQUEST_DEL_CACHE -> {
                permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else -> {
                permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            }
        }
        val permissionList = ArrayList<String>()
        for (permission in permissions) {
            if (!isPermissionGranted(permission)) {
                permissionList.add(permission)
            }
        }
        if (permissionList.isEmpty()) {
            doAfterPermissionsGranted(requestCode)
        } else {
            // When any missing permission needs a rationale, no request is made. The user is
            // pointed to the settings screen, and the pending file input gets null.
            if (shouldShowRequestPermissionRationale(permissionList)) {
                showPermissionDeniedDialog()
                answerChooserOnDenial(requestCode)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    permissionList.toTypedArray(),
                    requestCode
                )
            }
        }
    }

    private fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * A null answer lets the page's file input finish. The cache request is not tied to a file
     * input, so the callback is left alone for it.
     */
    private fun answerChooserOnDenial(requestCode: Int) {
        if (requestCode != REQUEST_DEL_CACHE) {
            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    private fun doAfterPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            REQUEST_CHOOSE -> {
                startSelectAndSendPhoto()
            }
            REQUEST_SELECT_FILE -> {
                startToSelectFile()
            }
            REQUEST_DEL_CACHE -> {
                deleteTempCache()
            }
        }
    }

    /**
     * Clears the files that the picture selector library keeps in its cache directory, such as its
     * compressed copies.
     */
    private fun deleteTempCache() {
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

    private fun shouldShowRequestPermissionRationale(permissionList: List<String>): Boolean {
        for (permission in permissionList) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true
            }
        }
        return false
    }

    /**
     * An empty results array counts as all granted.
     */
    private fun isAllGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showPermissionDeniedDialog() {
        CustomDialog(this)
            .builder()
            .setTitle(getString(R.string.permission_tip))
            .setPositiveButton(getString(R.string.dialog_setting)) {
                // Opens the system details screen for this app's own package, where the user can
                // grant the permissions by hand.
                val packageURI = Uri.parse("package:$packageName")
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                startActivity(intent)
            }
            .setNegativeButton(getString(R.string.cancel)).show()
    }

    /**
     * The request code passed to requestPermissions comes back here, so a grant resumes the same
     * flow that asked for it.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isAllGranted(grantResults)) {
            doAfterPermissionsGranted(requestCode)
        } else {
            showPermissionDeniedDialog()
            answerChooserOnDenial(requestCode)
        }
    }

    /**
     * A cancelled or failed pick answers null and returns before the cache cleanup. A successful
     * one is sent to the gallery or file handler, and the cleanup is then requested under its own
     * code, which only needs write storage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            fileCallback?.onReceiveValue(null)
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                onResult4ChooseRequest(data)
            }
            REQUEST_FILE_RESULT -> {
                onResult4SelectFile(data)
            }
        }
        checkPermissions(REQUEST_DEL_CACHE)
    }

    private fun onResult4ChooseRequest(data: Intent?) {
        // The gallery is set to single selection, so this list is expected to hold one item, and
        // the loop answers the callback once per item.
        selectList = PictureSelector.obtainMultipleResult(data)
        for (i in selectList.indices) {
            var picPath: String? = getPicturePathByMedia(selectList[i])
            if (Build.VERSION.SDK_INT >= 29 && picPath != null && picPath.contains("://")) { //Android Q
                val fileUri = Uri.parse(picPath)
                picPath = IFileUtils.getPathFromUri(this, fileUri)
            }
            // When no path can be resolved, the page gets null and any items left in the list are
            // skipped.
            if (picPath == null || picPath.isEmpty()) {
                ToastUtils.show(getString(R.string.home_no_picture))
                fileCallback?.onReceiveValue(null)
                return
            }
            val image = File(picPath)
            if (image.exists()) {
                val fileUri = Uri.fromFile(image)
                fileCallback?.onReceiveValue(arrayOf(fileUri))
            } else {
                ToastUtils.show(getString(R.string.home_no_picture))
                fileCallback?.onReceiveValue(null)
            }
        }
    }

    /**
     * The volume counts only when it is mounted read-write; a read-only mount returns false.
     */
    private fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            return true
        }
        return false
    }

    /**
     * The checks run in order: intent data present, external storage mounted, path resolvable, PDF
     * or image, file exists, size under the IFileUtils limit. The first one to fail shows a toast,
     * except the first check, and answers null.
     */
    private fun onResult4SelectFile(data: Intent?) {
        if (data?.data == null) {
            fileCallback?.onReceiveValue(null)
            return
        }
        if (!isExternalStorageWritable()) {
            ToastUtils.show(getString(R.string.home_no_sd_card))
            fileCallback?.onReceiveValue(null)
            return
        }
        // Inside this block the return statements leave onResult4SelectFile itself, not only the
        // lambda, because also is inline.
        data.data?.also {
            val path: String? = IFileUtils.getPathFromUri(this, it)
            if (path == null || path.isEmpty()) {
                ToastUtils.show(getString(R.string.select_pdf_error))
                fileCallback?.onReceiveValue(null)
                return
            }
            if (!IFileUtils.isPdf(path) && !IFileUtils.isImageFile(path)) {
                ToastUtils.show(getString(R.string.support_image_files))
                fileCallback?.onReceiveValue(null)
                return
            }
            val pdf = File(path)
            if (pdf.exists()) {
                val size = IFileUtils.getFileSize(pdf)
                if (IFileUtils.isLargeTenMb(size)) {
                    ToastUtils.show(getString(R.string.file_large))
                    fileCallback?.onReceiveValue(null)
                } else {
                    val pdfUri = Uri.fromFile(pdf)
                    fileCallback?.onReceiveValue(arrayOf(pdfUri))
                }
            } else {
                ToastUtils.show(getString(R.string.file_exit))
                fileCallback?.onReceiveValue(null)
            }
        }
    }

    /**
     * Picks the file the selector produced last: the crop output if only cropped, the compressed
     * output if compressed, and the original path otherwise.
     */
    private fun getPicturePathByMedia(media: LocalMedia): String {
        return if (media.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else if (media.isCompressed || media.isCut && media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29 and above the compressed result is read from the Android Q path field
                // instead of compressPath.
                media.androidQToPath
            } else media.compressPath
        } else {
            // 原图
            media.path
        }
    }

    /**
     * Opens the library gallery for one image with compression on. Output goes to
     * IFileUtils.getPicturePath() under the current milliseconds plus ".jpg", and the result
     * arrives under PictureConfig.CHOOSE_REQUEST.
     */
    private fun startSelectAndSendPhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .isWeChatStyle(true)
            .minimumCompressSize(500)
            .isCompress(true)
            .compressSavePath(IFileUtils.getPicturePath())
            .renameCompressFile((System.currentTimeMillis()).toString() + ".jpg")
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun startToSelectFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // A type with "|" is not a real MIME type, so filtering relies on EXTRA_MIME_TYPES,
            // which is only added above API 23.
            type = "image/*|application/pdf"
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                val mimetypes = arrayOf("application/pdf", "image/*")
                putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
            }
        }
        // The chooser result arrives in onActivityResult under REQUEST_FILE_RESULT, which keeps it
        // apart from the gallery's code.
        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.select_file)
            ), REQUEST_FILE_RESULT
        )
    }

    override fun onDestroy() {
        // Loading a blank page stops scripts and media before teardown. The view is then removed
        // from its parent, because WebView.destroy expects the view to be out of the view tree
        // already.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        (webView.parent as ViewGroup).removeView(webView)
        webView.stopLoading()
        webView.clearHistory()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the page history and closes the activity only when there is
            // no earlier page.
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class WebBackToAndroid {

        @JavascriptInterface
        fun callBack() {
            // The WebView runs bridge calls on its own background thread, not the main thread.
            finish()
        }
    }

    /**
     * The request codes share the permission callbacks, and REQUEST_FILE_RESULT together with
     * PictureConfig.CHOOSE_REQUEST tells onActivityResult which picker answered.
     */
    companion object {
        // permission request codes
        private const val REQUEST_CHOOSE = 2101
        private const val REQUEST_SELECT_FILE = 2102
        /**
         * Runs only after a successful pick, so its permission result never touches fileCallback.
         */
        private const val REQUEST_DEL_CACHE = 2103

        // activity result code of the file chooser
        private const val REQUEST_FILE_RESULT = 2000
    }
}
