/*
 * Hosts a WebView that first loads a bundled asset page and, once that page finishes, loads the
 * http or https address passed in the "web_view_url" intent extra, showing progress and errors on
 * a LoadingView. Non-web links and downloads are handed to other apps through ACTION_VIEW intents.
 * A page's file chooser request goes through a permission check keyed by a PermissionFlag code,
 * then to a gallery picker or a system document picker, and the chosen file's Uri is returned
 * through the stored fileCallback. A JavaScript bridge exposes login state from LoginCenter and
 * lets the page close the activity.
 */
package com.melvelor.module.widget.webview

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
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
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import java.io.File

/**
 * Implements DownloadListener itself so initViews can register the activity as the WebView's
 * download listener.
 */
class TWebViewActivity : BaseActivity(), DownloadListener {
    /**
     * Assigned in initViews; the client callbacks stop it when progress reaches 100 or an SSL
     * error arrives, set its error text on main-frame failures, and postRequest restarts it before
     * loading the target URL.
     */
    lateinit var loadingView: LoadingView

    /**
     * Page script reaches the WebBackToAndroid methods as members of a global object with this
     * name.
     */
    private val contentMethodName = "webBackToAndroid"

    /**
     * Stays false until postRequest runs; onPageFinished fires for every finished page, so without
     * this flag the target URL would be loaded again each time it finishes.
     */
    private var isPosted = false

    /**
     * Set by onShowFileChooser; each result or denial path answers it with a Uri array or null so
     * the page's file input receives an outcome.
     */
    var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Replaced by each gallery result in onResult4ChooseRequest.
     */
    private var selectList = mutableListOf<LocalMedia>()

    override fun getLayoutId(): Int {
        return R.layout.activity_t_video_web_view
    }

    override fun getStatusBarView(): View {
        return requireViewById<View>(R.id.topView)
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // A download goes to the app that opens its link, as other non-page links do.
        url?.let {
            // When no installed app takes the URI, startActivity throws ActivityNotFoundException,
            // which is caught here so a toast is shown instead of a crash.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "找不到該鏈接的應用", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Assigned at the start of initViews; onDestroy and onKeyDown both use it and depend on
     * initViews having run.
     */
    private lateinit var webView: WebView

    /**
     * Settings and the script bridge are applied before the first loadUrl, so the asset page
     * starts with JavaScript and the bridge already in place.
     */
    override fun initViews() {
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val settings = webView.settings
        webView.setDownloadListener(this)
        // Lets https pages load http sub-resources instead of having them blocked.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Media may start playing without a tap from the user.
        settings.mediaPlaybackRequiresUserGesture = false;
        //设置支持访问文件
        settings.allowContentAccess = true;
        // The asset page runs from a file URL; these two flags let its scripts read other file
        // URLs and reach content from any origin.
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true;
        //设置可使用js
        settings.javaScriptEnabled = true;
        //设置是否允许webview使用File协议
        settings.allowFileAccess = true
        //设置支持视图缩放
        settings.useWideViewPort = true;
        settings.loadWithOverviewMode = true;
        //设置出现缩放工具
        settings.setSupportZoom(true) //支持缩放，默认为true。是下面那个的前提。
        settings.builtInZoomControls = false //设置内置的缩放控件
        settings.displayZoomControls = false; //隐藏原生的缩放控件
        settings.domStorageEnabled = true;
        settings.allowFileAccess = true;
        // Allows window.open from script without a user gesture.
        settings.javaScriptCanOpenWindowsAutomatically = true;

        settings.loadsImagesAutomatically = true; //支持自动加载图片
        settings.defaultTextEncodingName = "utf-8";//设置编码格式

        // Registered before any load so the asset page can call the bridge as soon as its scripts
        // run.
        webView.addJavascriptInterface(WebBackToAndroid(), contentMethodName);

        // Only the asset page loads here; its onPageFinished triggers postRequest, which loads the
        // real target.
        webView.loadUrl("file:///android_asset/UnionPayHandler.html")
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
        // Uses request code 1010, which matches no PermissionFlag; in onRequestPermissionsResult a
        // full grant therefore does nothing, while any denial shows the settings dialog without
        // touching fileCallback.
        ActivityCompat.requestPermissions(this, permissions, 1010)

        webView.setWebViewClient(object : WebViewClient() {

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                //只在主页面加载失败的时候上报
                if (request.isForMainFrame) {
                    loadingView.setErrorMessage(error?.description.toString())
                }
            }
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Both overloads delegate to handleExternalUrl; a false result lets the WebView
                // load the URL itself, true means the app has handled it.
                val url = request?.url.toString()
                return handleExternalUrl(url)
            }
            // Older overload taking a plain URL string, used where the WebView calls the
            // deprecated callback.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleExternalUrl(url!!)
            }
            // Any scheme other than http or https leaves the WebView. For example, "tel:123"
            // becomes an ACTION_VIEW intent that starts only if queryIntentActivities finds at
            // least one match; otherwise a toast is shown, and parse or start failures show the
            // exception message.
            private fun handleExternalUrl(url: String): Boolean {
                // 判斷是否為常規網頁鏈接
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false // 由 WebView 自行處理
                } else {
                    try {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        val packageManager = packageManager
                        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
                        if (resolveInfoList.isNotEmpty()) {
                            startActivity(intent)
                        } else {
                            // 未安裝應用，提示用戶
                            Toast.makeText(this@TWebViewActivity, "找不到該鏈接的應用", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // 鏈接解析錯誤或不支援的格式
                        Toast.makeText(this@TWebViewActivity, "鏈接錯誤: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                    // Returns true for every non-web URL, even after a failure, so the WebView
                    // never attempts to load it.
                    return true
                }
            }
            // The handler is never told to proceed: both dialog buttons call cancel, so a page
            // with a certificate problem is never shown.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?,
            ) {
                // 停止加载
                loadingView.stopLoading()
                // 错误标题
                val title = getString(R.string.ssl_error_dialog_title)
                // 错误描述
                var message = getString(R.string.ssl_error_dialog_msg)
                if (null != error) {
                    // Picks the text from the primary error, e.g. SSL_EXPIRED gives the expiry
                    // message, while not-yet-valid, date-invalid and unknown codes all fall back
                    // to the generic message.
                    message = when (error.primaryError) {
                        SslError.SSL_EXPIRED -> getString(R.string.ssl_error_dialog_expired)
                        SslError.SSL_IDMISMATCH -> getString(R.string.ssl_error_dialog_idmismatch)
                        SslError.SSL_UNTRUSTED -> getString(R.string.ssl_error_untrusted)
                        SslError.SSL_NOTYETVALID, SslError.SSL_DATE_INVALID -> getString(R.string.ssl_error_dialog_msg)
                        else -> getString(R.string.ssl_error_dialog_msg)
                    }
                }
                // 自定义错误提示，不允许用户访问
                CustomDialog(this@TWebViewActivity).builder().setTitle(title)
                    .setTip(message)
                    .setPositiveButton(getString(R.string.confirm)) { handler?.cancel() }
                    .setNegativeButton(getString(R.string.cancel)) { handler?.cancel() }.show()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

            }

            // The first finished page is the asset page, which starts the real load; postRequest
            // sets isPosted, so later finishes skip it.
            override fun onPageFinished(view: WebView?, url: String?) {
                if (!isPosted) {
                    postRequest()
                }
            }

        })
        // Counts how often the title compared below is received, across the asset page and the
        // target page alike.
        var loadHtmlInt = 0
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String) {
                if (title == "跳轉中…") {
                    loadHtmlInt++
                }
                // First matching title leaves the count at 1 and the page stays; the second raises
                // it to 2 and closes the activity.
                if (loadHtmlInt > 1) {
                    finish()
                }
            }
            override fun onPermissionRequest(request: PermissionRequest?) {
                Logger.e("xxxx onPermissionRequest")

                //android 5.0以上默認拒絕，需要設置允許
                // request.getResources() 獲請求的資源，包括攝像頭和錄音（如果有別的資源，需要解析此字符串用以判斷）
                val pageUri = intent?.getStringExtra("web_view_url")?.takeIf { isWebUrl(it) }?.toUri()
                val origin = request?.origin
                if (pageUri != null && origin != null
                    && origin.scheme.equals(pageUri.scheme, true)
                    && origin.host.equals(pageUri.host, true)
                    && origin.port == pageUri.port
                ) {
                    request?.grant(request.resources)
                } else {
                    request?.deny()
                }
                request?.origin
            }

            // Alerts are only logged and confirmed at once; returning true means no dialog is
            // shown and the script carries on.
            override fun onJsAlert(
                webview: WebView?,
                url: String?,
                message: String?,
                result: JsResult?,
            ): Boolean {
                Logger.e("xxxxx: $message")
                result?.confirm()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Fires for the asset page as well, before postRequest shows the loading view
                // again for the target.
                if (newProgress == 100) {
                    // Page loading finished, stop
                    loadingView.stopLoading()
                }
            }

            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                val acceptTypes: Array<String?>? = fileChooserParams?.acceptTypes
                val acceptType: String? = acceptTypes?.getOrNull(0)
                Logger.e("fileChooserParams = $acceptType")
                fileCallback = filePathCallback
                if (acceptTypes == null || acceptTypes.isEmpty()) {
                    checkPermissions(PermissionFlag.TO_SELECT_FILE)
                } else {
                    if (acceptTypes[0] == "image/*") {
                        checkPermissions(PermissionFlag.TO_OPEN_PHOTO)
                    } else {
                        checkPermissions(PermissionFlag.TO_SELECT_FILE)
                    }
                }
                return true
            }
        })

    }

    /**
     * Collects whichever of the four listed permissions are not yet granted and requests them with
     * code 4097, returning false; returns true when none are missing or on versions before M. Code
     * 4097 matches no PermissionFlag, so a grant triggers no follow-up action.
     */
    fun checkPermissions(activity: AppCompatActivity): Boolean {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            val mPermissionList = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO)
            }
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (mPermissionList.size != 0) {
                ActivityCompat.requestPermissions(
                    activity,
                    mPermissionList.toTypedArray(),
                    4097
                )
                false
            } else true
        } else true
    }

    /**
     * Maps a PermissionFlag to the permissions it needs: file selection needs write and read
     * storage, cache deletion needs write storage, and any other code, the photo flow, also needs
     * the camera.
     */
    private fun checkPermissions(requestCode: Int) {
        val pers: Array<String?>
        when (requestCode) {
            PermissionFlag.TO_SELECT_FILE -> pers = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            PermissionFlag.TO_DELETE_TEMP_CACHE -> pers =
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> pers = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }
        // Collects the permissions from pers that are still missing.
        val hasPermission = ArrayList<String?>()
        for (per in pers) {
            if (!isPermissionGranted(per)) {
                hasPermission.add(per)
            }
        }

        // From API 33 the missing list is not consulted and the action runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            doAfterPermissionsGranted(requestCode)
            return
        }

        // None missing runs the action; if any missing permission warrants a rationale, the
        // settings dialog is shown instead of a request; otherwise the flag itself is the request
        // code, so onRequestPermissionsResult can route the outcome back.
        if (hasPermission.isEmpty()) {
            doAfterPermissionsGranted(requestCode)
        } else if (shouldShowRequestPermissionRationale(hasPermission)) {
            showPermissionDeniedDialog()
        } else {
            ActivityCompat.requestPermissions(
                this,
                hasPermission.toTypedArray(),
                requestCode
            )
        }
    }

    //根据单个权限类型判断是否已授权
    private fun isPermissionGranted(per: String?): Boolean {
        // The non-null assertion holds because every array built in checkPermissions holds only
        // non-null constants.
        val isGranted = ContextCompat.checkSelfPermission(
            this,
            per!!
        ) == PackageManager.PERMISSION_GRANTED
        return isGranted
    }

    /**
     * Codes other than the three flags, such as 1010 or 4097, fall through and do nothing.
     */
    private fun doAfterPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            PermissionFlag.TO_OPEN_PHOTO -> startSelectAndSendPhoto()
            PermissionFlag.TO_SELECT_FILE -> startToSelectFile()
            PermissionFlag.TO_DELETE_TEMP_CACHE -> deleteTempCache()
        }
    }

    private fun deleteTempCache() { //删除裁剪，压缩图片的临时缓存
        PictureFileUtils.deleteAllCacheDirFile(this);
    }

    /**
     * True as soon as any one of the listed permissions has a rationale reported by the system;
     * false for an empty list.
     */
    private fun shouldShowRequestPermissionRationale(permission: List<String?>): Boolean {
        for (lastPermission in permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, lastPermission!!)) {
                return true
            }
        }
        return false
    }

    /**
     * An empty results array counts as all granted, because the loop has nothing to reject.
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
        // On API 33 and above nothing is shown. Otherwise the positive button opens this app's
        // details page in system settings, identified by a "package:" URI.
        if (Build.VERSION.SDK_INT <= 32) {
            CustomDialog(this@TWebViewActivity).builder().setTitle(getString(R.string.permission_tip))
                .setPositiveButton(getString(R.string.dialog_setting)) {
                    val uri = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivity(intent)
                }
                .setNegativeButton(getString(R.string.cancel)).show()
        }

    }

    /**
     * Flag codes route a full grant to their action. On a denial for either picker flag, the page
     * gets null and fileCallback is cleared so the input is not left waiting; every denial then
     * shows the settings dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isAllGranted(grantResults)) {
            doAfterPermissionsGranted(requestCode)
        } else {
            if (requestCode == PermissionFlag.TO_OPEN_PHOTO || requestCode == PermissionFlag.TO_SELECT_FILE) {
                fileCallback?.onReceiveValue(null)
                fileCallback = null
            }
            showPermissionDeniedDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultIntent)
        // A cancelled or failed picker answers the page with null; fileCallback is not cleared
        // here.
        if (resultCode != RESULT_OK) {
            fileCallback?.onReceiveValue(null)
            return
        }

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> onResult4ChooseRequest(resultIntent)
            // 2000 is the request code used by startToSelectFile.
            2000 -> onResult4SelectFile(resultIntent)
        }
    }

    //照片選取結果
    private fun onResult4ChooseRequest(data: Intent?) {
        var path: String?
        selectList = PictureSelector.obtainMultipleResult(data)
        for (i in selectList.indices) {
            path = getPicturePathByMedia(selectList[i])
            // From Q the media path may be a content URI string; anything containing "://" is
            // resolved to a file path through IFileUtils before the existence check.
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                //AndroidQ 专用处理
                if (path != null && path.contains("://")) {
                    //A content uri，解析拿到真实路径
                    val uri = path.toUri()
                    path = IFileUtils.getPathFromUri(this, uri)
                }
            }
            if (path.isNullOrEmpty()) {
                ToastUtils.show(getString(R.string.home_no_picture))
                fileCallback?.onReceiveValue(null)
                return
            }
            val sourceFile = File(path)
            if (sourceFile.exists()) {
                // The page receives a file Uri built from the resolved path, not the original
                // content URI.
                val uri = Uri.fromFile(sourceFile)
                fileCallback?.onReceiveValue(arrayOf(uri))
            } else {
                ToastUtils.show(getString(R.string.home_no_picture))
                fileCallback?.onReceiveValue(null)
            }
        }
    }

    /**
     * Requires the external storage state to be MEDIA_MOUNTED; any other state such as read-only
     * counts as not writable.
     */
    private val isExternalStorageWritable: Boolean
        get() {
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        }

    //文件选择结果
    private fun onResult4SelectFile(data: Intent?) {

        if (data?.data == null) {
            fileCallback?.onReceiveValue(null)
            return
        }

        if (!isExternalStorageWritable) {
            ToastUtils.show(getString(R.string.home_no_sd_card))
            fileCallback?.onReceiveValue(null)
            return
        }
        // data.data was checked above; the elvis only gives a non-null local value.
        val uri = data.data ?: return
        var filePath: String? = IFileUtils.getPathFromUri(
            this, uri
        )
        if (filePath.isNullOrEmpty()) {
            ToastUtils.show(getString(R.string.select_pdf_error))
            fileCallback?.onReceiveValue(null)
            return
        }
        //未選則照片、PDF 顯示不支援
        if (!IFileUtils.isPdf(filePath) && !IFileUtils.isImageFile(filePath)) {
            ToastUtils.show(getString(R.string.support_image_files))
            fileCallback?.onReceiveValue(null)
            return
        }

        val selectedFile = File(filePath)
        if (!selectedFile.exists()) {
            ToastUtils.show(getString(R.string.file_exit))
            fileCallback?.onReceiveValue(null)
            return
        }
        val fileSize = IFileUtils.getFileSize(selectedFile)
        //如果文件大于10M
        if (IFileUtils.isLargeTenMb(fileSize)) {
            ToastUtils.show(getString(R.string.file_large))
            fileCallback?.onReceiveValue(null)
            return
        }
        // As in the gallery path, the page gets a file Uri from the resolved path rather than the
        // picked content URI.
        val destUri = selectedFile.toUri()
        fileCallback?.onReceiveValue(arrayOf(destUri))
    }

    /**
     * Chooses the newest output of the picker: crop-only gives cutPath; any compressed image,
     * cropped or not, gives androidQToPath from Q on and compressPath before; otherwise the
     * original path. For example, isCut=true with isCompressed=true takes the compressed branch.
     */
    private fun getPicturePathByMedia(media: LocalMedia): String {
        val path: String
        path = if (media.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else if (media.isCompressed || media.isCut && media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                //AndroidQ 专用处理
                media.androidQToPath
            } else {
                media.compressPath
            }
        } else {
            // 原图
            media.path
        }
        return path
    }

    //选择照片上传
    private fun startSelectAndSendPhoto() {
        // Opens a single-image gallery with compression on; compressed files go to
        // IFileUtils.getPicturePath() named by the current millisecond time plus ".jpg", and the
        // result returns through onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(1).selectionMode(
                PictureConfig.SINGLE
            ).isWeChatStyle(true).minimumCompressSize(800).isCompress(true).compressSavePath(
                IFileUtils.getPicturePath()
            ).renameCompressFile((System.currentTimeMillis()).toString() + ".jpg")
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    //文件选择
    private fun startToSelectFile() {
        // An openable GET_CONTENT request; from API 24 EXTRA_MIME_TYPES supplies the separate PDF
        // and image types, with the combined type string set as well. The result returns under
        // code 2000.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*|application/pdf"
        if (SDK_INT > Build.VERSION_CODES.M) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/*"))
        }
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.select_file)),
            2000
        );
    }



    inner class WebBackToAndroid {
        @JavascriptInterface
        fun getMemberId(): String? {
            // Logs and returns the current LoginCenter.memberId, which may be null.
            Log.i("robin+", LoginCenter.memberId.toString())
            return LoginCenter.memberId
        }


        @JavascriptInterface
        fun setOpenHistory(): String {
            return LoginCenter.isGoToHistory.toString()
        }

        @JavascriptInterface
        fun getCloseHistory() {
            LoginCenter.isGoToHistory = false
        }

        @JavascriptInterface
        fun onBack() {
            finish()
        }

        /**
         * Returns the fixed text "isOk" regardless of the app build.
         */
        @JavascriptInterface
        fun getAppVersion(): String {
            return "isOk"
        }
    }

    /**
     * Loads the "web_view_url" extra only when isWebUrl accepts it; any other value leaves the
     * asset page showing. isPosted is set on every path, so this runs at most once.
     */
    private fun postRequest() {
        if (intent != null) {
            val url = intent.getStringExtra("web_view_url")
            loadingView.loading()
            url?.takeIf { isWebUrl(it) }?.let { webView.loadUrl(it) }
        }
        isPosted = true
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }

    /**
     * Loads an empty document, detaches the view from its parent and turns off JavaScript before
     * destroy, all ahead of super.onDestroy.
     */
    override fun onDestroy() {
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        val parent = webView.parent as ViewGroup
        parent.removeView(webView)
        webView.settings.javaScriptEnabled = false
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Back walks the page history first; only when there is nothing to go back to does the key
     * reach the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Together with the two overrides below, gives the base activity's immersive bar a white
     * background with dark icons.
     */
    override fun getStatusBarColor(): Int {
        return android.R.color.white
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun isStatusBarDarkFont(): Boolean {
        return true
    }


    /**
     * Each code serves as both the permission request code and the routing key in
     * doAfterPermissionsGranted, so it must stay distinct from 1010 and 4097, which reach the same
     * result callback.
     */
    object PermissionFlag {
    const val TO_OPEN_PHOTO = 2101 //跳到相册
    const val TO_SELECT_FILE = 2102 //跳到上传界面
    const val TO_DELETE_TEMP_CACHE = 2103 //删除临时缓存
    }
}
