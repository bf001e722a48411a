/*
 * Hosts a WebView that first loads a bundled asset page and, once that page finishes, loads the
 * URL from the intent extra "web_view_url" a single time, guarded by isPosted. Web content reaches
 * native code through the WebBackToAndroid bridge and through the chrome client. Camera and
 * microphone requests are granted only to the origin of that same extra. File-input requests pass
 * through checkPermissions, which either opens a picker at once or asks for runtime permissions
 * first. Picker results arrive in onActivityResult, become file Uris for the stored fileCallback,
 * and then a storage check clears the picture selector cache.
 */
package com.melvelor.module.widget.webview

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.PermissionRequest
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
import androidx.core.net.toUri

import com.hjq.toast.ToastUtils
import com.melvelor.common.base.BaseActivity
import com.melvelor.module.R
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.utils.GlideEngine
import com.melvelor.module.utils.IFileUtils
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog
import com.orhanobut.logger.Logger
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

import java.io.File

/**
 * Activity that owns a single WebView for its whole lifetime; initViews builds it, and onDestroy
 * tears it down.
 */
class VideoConsultationWebActivity : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var loadingView: LoadingView
    private lateinit var topView: View
    /**
     * Set by postRequest. Without it, the target page's own onPageFinished would load the target
     * URL again, and every later page finish would repeat the load.
     */
    private var isPosted = false
    /**
     * Callback from the page's most recent file chooser. The picker paths answer it with file Uris
     * on success, or with null on cancel or error, so the page's file input is released.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Items from the last picture selector result; onResult4ChooseRequest replaces it on each
     * result.
     */
    private var selectList: List<LocalMedia> = ArrayList()
    /**
     * Name of the global object that pages use to call the bridge methods, as in
     * webBackToAndroid.getMemberId().
     */
    private val contentMethodName = "webBackToAndroid"

    override fun getLayoutId(): Int = R.layout.activity_video_web_view

    override fun getStatusBarView(): View = findViewById(R.id.topView)

    override fun getStatusBarColor(): Int = android.R.color.white

    override fun isStatusBarDarkFont(): Boolean = true

    override fun isImmersionBarEnabled(): Boolean = true

    /**
     * The bridge is registered before the first loadUrl, so the asset page can already reach it on
     * its first load.
     */
    override fun initViews() {
        topView = findViewById(R.id.topView)
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val setting = webView.settings
        setting.setPluginState(WebSettings.PluginState.ON)
        setting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        setting.javaScriptEnabled = true // 支持js
        setting.allowFileAccess = true // 允许访问文件
        setting.allowFileAccessFromFileURLs = true
        setting.allowUniversalAccessFromFileURLs = true
        setting.useWideViewPort = true // 将图片调整到适合webview的大小
        setting.loadWithOverviewMode = true // 缩放至屏幕的大小
        setting.setSupportZoom(true); //支持缩放
        setting.builtInZoomControls = false; //原网页基础上缩放
        setting.displayZoomControls = false; //隐藏原生缩放控件
        setting.domStorageEnabled = true;
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.allowFileAccess = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.loadsImagesAutomatically = true // 支持自动加载图片
        setting.defaultTextEncodingName = "utf-8"// 设置编码格式
        webView.addJavascriptInterface(WebBackToAndroid(), contentMethodName)
        // Only the bundled page loads here; the real target is loaded later, from onPageFinished
        // through postRequest.
        webView.loadUrl("file:///android_asset/UnionPayHandler.html")
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
        // Request code 1010 matches no case in doAfterPermissionsGranted, so a full grant does
        // nothing more; any denial opens the settings dialog through onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 1010)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures reach loadingView, so a broken image or script does not
                // show an error over a page that did load.
                if (request.isForMainFrame) {
                    loadingView.setErrorMessage(error.description.toString())
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                loadingView.stopLoading()
                var title = getString(R.string.ssl_error_dialog_title)
                var msg = getString(R.string.ssl_error_dialog_msg)
                if (error != null) {
                    // The primary error chooses the message, while the title stays generic; for
                    // example, an expired certificate shows ssl_error_dialog_expired. A null error
                    // keeps the default message.
                    when (error.primaryError) {
                        SslError.SSL_EXPIRED -> {
                            msg = getString(R.string.ssl_error_dialog_expired)
                        }
                        SslError.SSL_IDMISMATCH -> {
                            msg = getString(R.string.ssl_error_dialog_idmismatch)
                        }
                        SslError.SSL_UNTRUSTED -> {
                            msg = getString(R.string.ssl_error_untrusted)
                        }
                        else -> {
                            msg = getString(R.string.ssl_error_dialog_msg)
                        }
                    }
                }
                // Both buttons call cancel on the handler, so whichever is pressed, the load that
                // hit the certificate error does not continue.
                CustomDialog(this@VideoConsultationWebActivity).builder()
                    .setTitle(title)
                    .setTip(msg)
                    .setPositiveButton(getString(R.string.confirm)) {
                        handler?.cancel();
                    }
                    .setNegativeButton(getString(R.string.cancel)) {
                        handler?.cancel();
                    }
                    .show()
            }

            // 页面加载完成
            override fun onPageFinished(view: WebView?, url: String?) {
                // The first finish comes from the asset page; postRequest then loads the target
                // and sets isPosted, so later finishes skip this call.
                if (!isPosted) {
                    postRequest()
                }
            }
        }

        // Captured by the chrome client below, so it counts matching titles across every page this
        // WebView shows, not only consecutive ones.
        var loadHtmlInt = 0
        webView.webChromeClient = object : WebChromeClient() {


            override fun onReceivedTitle(view: WebView, title: String) {
                // 跳转页标题第二次出现后关闭页面
                if (title == "跳轉中…") {
                    loadHtmlInt++
                }
                // Trace: the first matching title makes the count 1 and nothing happens; the
                // second makes it 2, which is greater than 1, so the activity finishes.
                if (loadHtmlInt > 1) {
                    finish()
                }

            }


            override fun onPermissionRequest(request: PermissionRequest?) {
                Logger.e("xxxx onPermissionRequest")
                // The allowed origin comes from the same extra that postRequest loads. If that
                // extra is absent, allowed is null and the request is denied.
                val allowed = intent?.getStringExtra("web_view_url")?.toUri()
                val origin = request?.origin
                if (allowed != null && origin != null && origin.scheme == allowed.scheme && origin.host == allowed.host) {
                    // Grants every resource the page asked for in this request, such as both
                    // camera and audio capture.
                    request.grant(request.resources)
                } else {
                    request?.deny()
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                Logger.e("xxxxx: ${message}")
                // Confirming at once lets the page's alert() return without any dialog; the
                // message only goes to the log.
                result?.confirm()
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Fires for both the asset page and the target page, so the loader is hidden when
                // each one completes.
                if (newProgress == 100) {
                    loadingView.stopLoading()
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                val fileChooserParams1 = fileChooserParams?.acceptTypes?.getOrNull(0)
                Logger.e("fileChooserParams = $fileChooserParams1")
                // Kept so the picker results can answer it later; returning true tells the WebView
                // that this activity handles the chooser.
                fileCallback = filePathCallback
                val acceptTypes = fileChooserParams?.acceptTypes
                if (acceptTypes.isNullOrEmpty()) {
                    checkPermissions(PICKER_FILE_REQUEST_CODE)
                } else {
                    if (acceptTypes[0] == "image/*") {
                        checkPermissions(PICKER_PHOTO_REQUEST_CODE)
                    } else {
                        checkPermissions(PICKER_FILE_REQUEST_CODE)
                    }
                }
                return true
            }
        }
    }

    /**
     * Maps the target to its permission set and keeps only those not yet granted. If none are
     * missing, the action runs now. Otherwise, the target code is passed as the request code, so
     * onRequestPermissionsResult can resume the same action; the photo target also needs CAMERA.
     */
    private fun checkPermissions(target: Int) {
        val runTimePermissions = when (target) {
            PICKER_FILE_REQUEST_CODE -> {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            PERMISSION_READ_STORAGE -> {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else -> {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            }
        }

        val permissionsDenied = runTimePermissions.filter { !isPermissionGranted(it) }

        if (permissionsDenied.isEmpty()) {
            doAfterPermissionsGranted(target)
            return
        }

        // If any missing permission needs a rationale, the settings dialog is shown instead of a
        // new system request.
        return if (shouldShowRequestPermissionRationale(permissionsDenied)) {
            showPermissionDeniedDialog()
        } else {
            ActivityCompat.requestPermissions(this, permissionsDenied.toTypedArray(), target)
        }
    }

/// Whether permission is granted
    private fun isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shares request codes with checkPermissions and onRequestPermissionsResult. Any other code,
     * such as 1010, falls through to the empty branch.
     */
    private fun doAfterPermissionsGranted(target: Int) {
        return when (target) {
            PICKER_PHOTO_REQUEST_CODE -> startSelectAndSendPhoto()
            PICKER_FILE_REQUEST_CODE -> startToSelectFile()
            PERMISSION_READ_STORAGE -> deleteTempCache()
            else -> {}
        }
    }

    /**
     * Only reached after storage permission is confirmed, through the PERMISSION_READ_STORAGE
     * target.
     */
    private fun deleteTempCache(){
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

    /**
     * Returns true at the first permission for which the system advises showing a rationale.
     */
    private fun shouldShowRequestPermissionRationale(permissions: List<String>): Boolean {
        permissions.forEach {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                return true
            }
        }
        return false
    }


    /**
     * Returns false at the first result that is not granted; an empty array yields true.
     */
    private fun isAllGranted(grantResults: IntArray): Boolean {
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * The positive button opens this app's system details screen, where permissions can be
     * changed; the negative button only closes the dialog.
     */
    private fun showPermissionDeniedDialog() {
        CustomDialog(this).builder()
            .setTitle(getString(R.string.permission_tip))
            .setPositiveButton(getString(R.string.dialog_setting)) {
                val uri = Uri.parse("package:$packageName")
                val settings = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    uri
                )
                startActivity(settings)
            }
            .setNegativeButton(getString(R.string.cancel)).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isAllGranted(grantResults)) {
            doAfterPermissionsGranted(requestCode)
        } else {
            // Picker codes answer the page with null so its file input is not left waiting; other
            // codes, such as the cache cleanup, only show the dialog.
            if (requestCode == PICKER_PHOTO_REQUEST_CODE || requestCode == PICKER_FILE_REQUEST_CODE) {
                fileCallback?.onReceiveValue(null)
                fileCallback = null
            }
            showPermissionDeniedDialog()
        }
    }
    
    /**
     * Handles the picker results, then deletes the temporary cache files
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, for any request code, answers the page with null. After an OK
        // result, the cache cleanup goes through checkPermissions, so it runs only once storage
        // permission is held.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 188 is the code passed to forResult in startSelectAndSendPhoto.
                188 -> onResult4ChooseRequest(data)
                SELECT_FILE_REQUEST_CODE -> onResult4SelectFile(data)
            }
            checkPermissions(PERMISSION_READ_STORAGE)
        } else {
            fileCallback?.onReceiveValue(null)
        }
    }

    /**
     * The selector is limited to one item, so the loop normally runs once; each item answers
     * fileCallback on its own.
     */
    private fun onResult4ChooseRequest(data: Intent?) {
        selectList = PictureSelector.obtainMultipleResult(data)
        for (i in selectList.indices) {
            var picturePath: String? = getPicturePathByMedia(selectList[i])
            // From Android Q on, a selector path containing "://" is a URI string, which is
            // resolved back to a file path before the File checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && picturePath != null && picturePath.contains(
                    "://"
                )
            ) {
                val uri = picturePath.toUri()
                picturePath = IFileUtils.getPathFromUri(this, uri)
            }
            // An unresolvable path shows a toast, answers null and stops handling any remaining
            // items.
            if (picturePath.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.home_no_picture))
                fileCallback?.onReceiveValue(null)
                return
            }
            val file = File(picturePath)
            if (file.exists()) {
                val fromFile = Uri.fromFile(file)
                 fileCallback?.onReceiveValue(arrayOf(fromFile))
            } else {
                ToastUtils.show(getString(R.string.home_no_picture))
                fileCallback?.onReceiveValue(null)
            }
        }
    }

    /**
     * Checks if external storage is available for read and write
     */
    private fun isExternalStorageWritable(): Boolean {
        // Any state other than MEDIA_MOUNTED, for example mounted read-only, returns false.
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }


    /**
     * For select file result
     */
    private fun onResult4SelectFile(data: Intent?) {
        // Checks run in order: Uri present, storage mounted, path resolvable, PDF or image, file
        // exists, size within the limit. Each failure shows its own toast and answers null.
        val uri = data?.data
        if (uri == null) {
            fileCallback?.onReceiveValue(null)
            return
        }
        if (isExternalStorageWritable()) {
            val path = IFileUtils.getPathFromUri(this, uri)

            if (path.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.select_pdf_error))
                fileCallback?.onReceiveValue(null)
                return
            }

            if (!IFileUtils.isPdf(path) && !IFileUtils.isImageFile(path)) {
                ToastUtils.show(getString(R.string.support_image_files))
                fileCallback?.onReceiveValue(null)
                return
            }

            val file = File(path)
            if (file.exists()) {
                val length = IFileUtils.getFileSize(file)
                if (IFileUtils.isLargeTenMb(length)) {
                    ToastUtils.show(getString(R.string.file_large))
                    fileCallback?.onReceiveValue(null)
                    return
                }
                val fromFile = Uri.fromFile(file)
                fileCallback?.onReceiveValue(arrayOf(fromFile))

            } else {
                ToastUtils.show(getString(R.string.file_exit))
                fileCallback?.onReceiveValue(null)
            }
        }else{
            ToastUtils.show(getString(R.string.home_no_sd_card))
            fileCallback?.onReceiveValue(null)
        }

    }

    /**
     *
     * Get pciture path
     */
    private fun getPicturePathByMedia(media: LocalMedia): String {
        // Cropped but not compressed gives cutPath; compressed, whether cropped or not, gives
        // androidQToPath on Q and later, or compressPath before Q; neither gives the original
        // path. The second test's "isCut && isCompressed" is already covered by isCompressed.
        return if (media.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else {
            if (media.isCompressed
                || media.isCut && media.isCompressed
            ) {
                // 压缩过
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    media.androidQToPath
                } else media.compressPath
            } else {
                // 原图
                media.path
            }
        }
    }

    /**
     * Select and send photo
     */
    private fun startSelectAndSendPhoto() {
        // Single-image gallery with compression; the compressed copy goes under
        // IFileUtils.getPicturePath(), named with the current millisecond count plus ".jpg".
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .isWeChatStyle(true)
            .minimumCompressSize(500)// 小于500kb的图片不压缩
            .isCompress(true)
            .compressSavePath(IFileUtils.getPicturePath())
            .renameCompressFile((System.currentTimeMillis().toString()) + ".jpg")

            .forResult(188)
    }

    /**
     * Use the system picker to select file
     */
    private fun startToSelectFile() {
        // The combined string is set as the type. On API levels above 23, EXTRA_MIME_TYPES also
        // lists PDF and images separately.
        val mineType: String = "image/*|application/pdf"
        val i = Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mineType);
        if (Build.VERSION.SDK_INT > 23) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/*"));
        }
        // The result comes back to onActivityResult under SELECT_FILE_REQUEST_CODE.
        startActivityForResult(
            Intent.createChooser(
                i, getString(
                    R.string.select_file
                )
            ), SELECT_FILE_REQUEST_CODE
        );
    }

    private fun postRequest() {
        // The loader starts whenever an intent exists, even if the extra is missing. isPosted is
        // set either way, so a missing URL leaves the asset page in place.
        intent?.let {
            val url = it.getStringExtra("web_view_url")
            loadingView.loading()
            if (url != null) {
                webView.loadUrl(url)
            }
        }
        isPosted = true
    }

    override fun onDestroy() {
        // A blank page is loaded and the WebView is detached from its parent before stopLoading,
        // clearHistory and destroy; super.onDestroy runs last.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        val viewGroup = webView.parent as ViewGroup
        viewGroup.removeView(webView)
        webView.stopLoading()
        webView.clearHistory()
        webView.settings.javaScriptEnabled = false
        webView.removeAllViews()
        webView.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first steps through WebView history; only when there is none does the activity
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                //返回值表示：是否能够处理这个返回事件
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class WebBackToAndroid {

        @JavascriptInterface
        fun getMemberId(): String? {
            Log.i("webBridge+","${LoginCenter.memberId}")
            // Returns LoginCenter.memberId as is, so the page receives null when it is unset.
            return LoginCenter.memberId
        }
        @JavascriptInterface
        fun setOpenHistory(): String {
            // Returns the flag as the string "true" or "false".
            return "${LoginCenter.isGoToHistory}"
        }

        @JavascriptInterface
        fun getCloseHistory(){
            // Clears the flag, so later setOpenHistory calls return "false" until something sets
            // it again.
            LoginCenter.isGoToHistory = false
        }

        //js interface
        @JavascriptInterface
        public fun onBack() {
            finish()
        }

        @JavascriptInterface
        public fun getAppVersion(): String {
            // Returns the fixed string "isOk" whatever the installed version is.
            return "isOk"
        }
    }

    /**
     * The three 21xx values serve both as runtime permission request codes and as dispatch
     * targets; 2000 is the system file chooser's result code.
     */
    companion object {
        private const val PICKER_PHOTO_REQUEST_CODE = 2101
        private const val PICKER_FILE_REQUEST_CODE = 2102
        private const val PERMISSION_READ_STORAGE = 2103
        private const val SELECT_FILE_REQUEST_CODE = 2000
    }
}
