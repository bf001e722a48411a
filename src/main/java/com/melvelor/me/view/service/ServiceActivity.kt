/*
 * Runs a customer-service chat screen that loads paged message history for one channel, sends
 * text, and uploads images or PDFs as messages. The flow starts in initData, which asks the view
 * model for a channel id; once the id arrives, page 1 of history is fetched and shown
 * bottom-aligned, and each pull-to-refresh fetches the next page and puts it above the rows
 * already shown. Attachments go through the bottom dialog, then a permission check, then the
 * camera, gallery or document chooser, then onActivityResult, then chatUploadFile; the uploaded
 * path is then posted as a message. The mutable fields msgType, uploadType, page and isRefreshed
 * carry state between these asynchronous steps.
 */
package com.melvelor.me.view.service

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.onClick
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.me.R
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.doctor.view.activity.PictureViewActivity
import com.melvelor.module.utils.EmojiExcludeFilter
import com.melvelor.module.utils.GlideEngine
import com.melvelor.module.utils.IFileUtils
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.dialog.CustomBottomDialog
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.dialog.DialogButtonEntity
import com.melvelor.module.widget.dialog.LoadingDialog
import com.melvelor.module.widget.webview.WebViewActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.File

/**
 * 客服
 */
class ServiceActivity : BaseVmActivity(), OnRefreshListener {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var ivbFile: ImageButton
    private lateinit var edInput: EditText
    private lateinit var btnSend: TextView
    private lateinit var serviceAdapter: ServiceAdapter
    /**
     * Stays null until the view model's channelId LiveData delivers a non-null value; history
     * requests and posts both pass it through.
     */
    private var channelID: String? = null
    /**
     * 1-based history page: onRefresh raises it, a failed refresh lowers it again, and a
     * successful post resets it to 1.
     */
    private var page = 1

    /**
     * True only between onRefresh and the next history result; it makes that result go above the
     * existing rows instead of replacing them.
     */
    private var isRefreshed: Boolean = false

    /**
     * Holds the picker result from the last image selection; it is replaced on each result.
     */
    private var selectList: List<LocalMedia> = ArrayList()

    private val buttonList = ArrayList<DialogButtonEntity>()

    /**
     * List given to ServiceAdapter at construction; it is cleared on each history result, while
     * setNewInstance gives the adapter a different list.
     */
    private val data: MutableList<ServiceEntity> = ArrayList()

    /**
     * Message kind of the current action: "1" for text, "2" for an image, "4" for a PDF. It is set
     * when a send or pick starts and is read by the post and error handlers to choose toasts.
     */
    private var msgType: String? = null

    /**
     * Set only just before chatUploadFile, so the upload success handler knows which type to post
     * the returned path with.
     */
    private var uploadType: String? = null

    /**
     * Lazily created through the factory and scoped to this activity.
     */
    private val viewModel:ServiceViewModel by viewModels { provideServiceViewModelFactory() }
    override fun getLayoutId(): Int = R.layout.activity_service

    override fun getStatusBarView(): View = findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun isImmersionBarEnabled(): Boolean = true

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        recyclerView = findViewById(R.id.recyclerView)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        ivbFile = findViewById(R.id.ivbFile)
        edInput = findViewById(R.id.edInput)
        btnSend = findViewById(R.id.btnSend)

        buttonListData()

        val linearLayoutManager = LinearLayoutManager(this)
        // Rows pack toward the bottom, so a short history sits next to the input field, as in a
        // chat.
        linearLayoutManager.stackFromEnd = true
        recyclerView.layoutManager = linearLayoutManager
        serviceAdapter = ServiceAdapter(data)
        recyclerView.adapter = serviceAdapter
        // Shown only for PDF uploads, and dismissed by both the upload success handler and the
        // upload error handler.
        loadingDialog = LoadingDialog(this).builder()
                .setTip("拼命上傳文件中...")
    }

    private fun buttonListData() {
        // The order matters: onSelectDialogItemClick maps index 0 to camera, 1 to gallery and 2 to
        // file.
        buttonList.add(DialogButtonEntity(getString(com.melvelor.module.R.string.camera), com.melvelor.module.R.drawable.ic_camera))
        buttonList.add(DialogButtonEntity(getString(com.melvelor.module.R.string.photo), com.melvelor.module.R.drawable.ic_photo))
        buttonList.add(DialogButtonEntity(getString(com.melvelor.module.R.string.file), com.melvelor.module.R.drawable.ic_item_file))
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
        smartRefreshLayout.setOnRefreshListener(this)
        ivbFile.onClick {
            showSelectDialog()
        }

        //添加列表元素点击事件
        serviceAdapter.addChildClickViewIds(R.id.rightLayout, R.id.leftLayout)
        // Taps on either bubble side go to the same handler; the row is cast to a nullable entity,
        // so a null row is ignored there.
        serviceAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val data = adapter.data[position] as ServiceEntity?
            when (view.id) {
                R.id.rightLayout -> {
                    onItemClick(data)
                }
                R.id.leftLayout -> {
                    onItemClick(data)
                }
            }
        }
        //设置输入框 emoji 过滤
        edInput.filters = arrayOf<InputFilter>(EmojiExcludeFilter())
        btnSend.onClick {
            send()
        }

    }

    /**
     * 根据消息类型打开照片预览或pdf文件
     */
    private fun onItemClick(data: ServiceEntity?) {
        if (data != null) {
            // For media rows the message field holds the URL; a null message makes the method
            // return without doing anything.
            val url = data.message ?: return
            val type = data.type
            // Only types "2" and "4" open something; text rows ("1") and any other type do nothing
            // when tapped.
            if (type == "2") {
                //type为2,显示照片
                openPictureViewUi(url)
            } else if (type == "4") {
                //type为4,查看pdf文件
                openWebViewUi(url)
            }
        }
    }

    override fun initData() {
        // History is not requested here: it waits for the channel id to arrive in
        // onChannelIdSucceed.
        viewModel.getChannelId(this)
    }

    override fun addObserve() {
        viewModel.channelId.observe(this){
            onChannelIdSucceed(it)
        }
        viewModel.chatHistorySuccessData.observe(this){
            // toMutableList makes a copy, so the in-place reverse below does not change the list
            // held by the LiveData.
            onChatHistorySucceed(it?.toMutableList())
        }
        viewModel.metaData.observe(this){
            onMetaData(it)
        }
        viewModel.chatHistoryErrorData.observe(this){
            onChatHistoryError(it)
        }
        viewModel.postChatSuccessData.observe(this){
            onPostChatSucceed()
        }
        viewModel.postChatErrorData.observe(this){
            onPostChatError(it)
        }
        viewModel.uploadFileData.observe(this){
            onUploadFileSucceed(it)
        }
        viewModel.uploadFileError.observe(this){
            onError(it)
        }
    }

    private fun onChannelIdSucceed(data: String?) {
        // If the id is null, channelID stays unset and no history is loaded; a later
        // pull-to-refresh then shows the empty-id toast.
        if (data != null) {
            channelID = data
            viewModel.getServiceChatHistory(this, page, channelID)
        }
    }

    private fun onChatHistorySucceed(data: MutableList<ServiceEntity>?) {
        // The fetched page is reversed before display. On a pull-to-refresh it is placed ahead of
        // the rows already in the adapter, in a new list, so the older page ends up at the top.
        this.data.clear()
        // Example: a fetched page [c, b, a] is shown as [a, b, c]. A refresh page [f, e, d] with
        // [a, b, c] already shown becomes [d, e, f, a, b, c].
        data?.reverse()
        if(isRefreshed) {
            val rows = ArrayList<ServiceEntity>()
            data?.let { rows.addAll(it) }
            rows.addAll(serviceAdapter.data)
            serviceAdapter.setNewInstance(rows)
            // After a refresh the view jumps to the top, where the older rows were added;
            // otherwise it jumps to the newest row at the bottom.
            recyclerView.scrollToPosition(0)
        }else{
            serviceAdapter.setNewInstance(data)
            recyclerView.scrollToPosition(serviceAdapter.itemCount - 1)
        }
        isRefreshed = false

    }

    private fun onMetaData(meta: MetaEntity?) {
        // The refresh spinner is stopped here, not in the history success handler, so it ends when
        // page metadata arrives.
        smartRefreshLayout.finishRefresh()
        // Refresh stays enabled only while pages remain. For example, page 2 of pageCount 3 keeps
        // it enabled, page 3 of 3 disables it, and missing meta counts as 0 and disables it.
        smartRefreshLayout.setEnableRefresh(page < (meta?.pageCount?:0))
    }

    private fun onChatHistoryError(errorInfo: ErrorInfo) {
        if(isRefreshed){
            // Undoes the increment from onRefresh, so the next pull asks for the same page again.
            page--
        }
        toastErrorInfo(errorInfo)
    }

    private fun onPostChatSucceed() {
        // Only text sends get a success toast; image and PDF posts get their toast earlier, in
        // onUploadFileSucceed.
        if (msgType != null && msgType == "1") {
            ToastUtils.show("發送消息成功")
        }
        // Reloads from page 1 in replace mode so the new message appears; any older pages loaded
        // by refresh are dropped from the list.
        page = 1
        isRefreshed = false
        viewModel.getServiceChatHistory(this, page, channelID)
        // The input is cleared only after a text post succeeds, so the text stays in the field if
        // the post fails.
        if (msgType == "1") edInput.setText("")
    }

    private fun onPostChatError(errorInfo: ErrorInfo) {
        if (msgType != null && msgType == "1") {
            toastErrorInfo(errorInfo, "發送消息失敗")
        }
    }
    private var loadingDialog:LoadingDialog?=null

    private fun onUploadFileSucceed(path: String?){
        loadingDialog?.dismiss()
        // A null path dismisses the dialog but posts nothing.
        if (path == null)return
        // uploadType is set when an upload starts: "2" for an image and "4" for a PDF. Without
        // it, the uploaded path cannot be posted with a type, so the result is dropped.
        msgType = uploadType?:return
        if (msgType == "2") {
            ToastUtils.show("上傳圖片成功")
            // The uploaded file's path is sent as the message body, with type "2", so tapping the
            // row later opens it as a picture.
            viewModel.postServiceHistory(this, channelID, path, msgType.toString())
        }
        if (msgType == "4") {
            ToastUtils.show("上傳文件成功")
            viewModel.postServiceHistory(this, channelID, path, msgType.toString())
        }
    }

    private fun onError(errorInfo: ErrorInfo) {
        loadingDialog?.dismiss()
        // Handles upload failures; if msgType is null, no toast is shown at all.
        msgType = msgType?:return
        if (msgType == "2") {
            // The server's error message is preferred, and the fixed text is used only when errMsg
            // is null.
            toastErrorInfo(errorInfo, errorInfo.errMsg?:"上傳圖片失敗")
        }else if (msgType == "4") {
            toastErrorInfo(errorInfo, errorInfo.errMsg?:"上傳文件失敗")
        }else{
            toastErrorInfo(errorInfo)
        }
    }

    private fun showSelectDialog() {
        // The tapped button's index is passed on to onSelectDialogItemClick.
        CustomBottomDialog.Builder(this)
                .setCancelText(this.getStr(com.melvelor.module.R.string.cancel))
                .setList(buttonList)
                .onButtonClick { onSelectDialogItemClick(it) }
                .build()
                .show()
    }

    private fun onSelectDialogItemClick(index: Int) {
        when (index) {
            0 -> {
                //拍照
                checkPermissions(PERMISSION_REQUEST_CAMERA2)
            }
            1 -> {
                //相册
                checkPermissions(PERMISSION_REQUEST_GALLERY2)
            }
            2 -> {
                //文件
                checkPermissions(PERMISSION_REQUEST_FILE)
            }
        }
    }

    private fun checkPermissions(requestCode: Int) {
        // Camera and gallery share the else branch, which adds CAMERA to the two storage
        // permissions.
        val permission = when (requestCode) {
            PERMISSION_REQUEST_FILE -> {
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            // Clearing the picker cache needs only write access.
            PERMISSION_REQUEST_CLEAR_CACHE -> {
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            }
            else -> {
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
            }
        }
        val deniedList: MutableList<String> = ArrayList()
        for (value in permission) {
            val isGranted = isPermissionGranted(value)
            if (!isGranted) {
                deniedList.add(value)
            }
        }
        // When everything is already granted, the action runs right away without a system prompt.
        if (deniedList.isEmpty()) { //已经全部授权
            doAfterPermissionsGranted(requestCode)
        } else { //权限请求
            // If any denied permission calls for a rationale, the settings dialog is shown instead
            // of a request; otherwise the system request's result comes back to
            // onRequestPermissionsResult with the same code.
            val isShowRationale = shouldShowRequestPermissionRationale(deniedList)
            return if (isShowRationale) {
                showPermissionDeniedDialog()
            } else {
                ActivityCompat.requestPermissions(this, deniedList.toTypedArray(), requestCode)
            }
        }
    }

    private fun isPermissionGranted(permission: String): Boolean {
        return (ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED)
    }

    private fun doAfterPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA2 -> startTakeAndSendPhoto()

            PERMISSION_REQUEST_GALLERY2 -> startSelectAndSendPhoto()

            PERMISSION_REQUEST_FILE -> startToSelectFile()

            PERMISSION_REQUEST_CLEAR_CACHE -> deleteTempCache()
        }
    }

    /**
     * Returns true as soon as any one permission in the list calls for a rationale.
     */
    private fun shouldShowRequestPermissionRationale(permissions: List<String>): Boolean {
        for (permission in permissions) {
            val rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
            if (rationale) {
                return true
            }
        }
        return false
    }

    /**
     * 权限是否要全部通过
     */
    private fun isAllGranted(grantResults: IntArray): Boolean {
        // An empty results array returns true, because the loop finds nothing to reject.
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showPermissionDeniedDialog() {
        CustomDialog(this).builder()
                .setTitle(getString(com.melvelor.module.R.string.permission_tip))
                .setPositiveButton(getString(com.melvelor.module.R.string.dialog_setting)) {
                    // The "package:" URI opens this app's own details page in system settings,
                    // where the user can grant permissions by hand.
                    val uri = Uri.parse("package:" + packageName)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivity(intent)
                }
                .setNegativeButton(getString(com.melvelor.module.R.string.cancel))
                .show()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code from checkPermissions routes to the same action as the already-granted
        // path.
        if (isAllGranted(grantResults)) {
            doAfterPermissionsGranted(requestCode)
        } else {
            showPermissionDeniedDialog()
        }
    }

    private fun openPictureViewUi(url: String?) {
        val intent = Intent(this, PictureViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun openWebViewUi(url: String?) {
        val localPdf = "file:///android_asset/pdf.html?${url}"
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("web_view_url", localPdf)
        startActivity(intent)
    }

    private fun send() {
        val content = edInput.text.toString()
        // Input that is empty or only whitespace is not sent.
        if (content.isEmpty() || content.isBlank()) return
        // msgType is set before posting so that the post result handlers treat the result as text.
        msgType = "1"
        viewModel.postServiceHistory(this, channelID, content, "1")
    }

    /**
     * 选择图片(相册)并发送
     */

    private fun startSelectAndSendPhoto() {
        // The type is set before the picker opens; if the user cancels, msgType keeps the value
        // "2".
        msgType = "2"
        // Request code 188 is matched in onActivityResult. This allows one image, compressed into
        // the app's picture folder and named with the current time in milliseconds.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isWeChatStyle(true)
                .minimumCompressSize(500)
                .isCompress(true)
                .compressSavePath(IFileUtils.getPicturePath())
                .renameCompressFile(System.currentTimeMillis().toString() + ".jpg")
                .forResult(188)
    }

    /**
     * taking pictures(拍摄照片)
     */
    private fun startTakeAndSendPhoto() {
        msgType = "2"
        // Same setup as the gallery path, but it opens the camera; the result also returns under
        // request code 188.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .minimumCompressSize(500)
                .isCompress(true)
                .compressSavePath(IFileUtils.getPicturePath())
                .renameCompressFile(System.currentTimeMillis().toString() + ".jpg")
                .forResult(188)
    }


    /**
     * select files (pdf only)
     */

    private fun startToSelectFile(){
        msgType = "4"
        // The chooser is limited to PDFs through both the type and EXTRA_MIME_TYPES; its result
        // returns under request code 2000.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf"))
        startActivityForResult(Intent.createChooser(intent,"選擇PDF文件"),2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results do nothing, including the scroll and the cache clean-up
        // below.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    onResult4ChooseRequest(data)
                }
                2000 -> {
                    onResult4SelectFile(data)
                }
            }
            // After any successful pick, the list scrolls to its end and the picker cache is
            // cleared through the permission flow, which needs write access.
            recyclerView.scrollToPosition(serviceAdapter.itemCount -1)
            checkPermissions(PERMISSION_REQUEST_CLEAR_CACHE)
        }
    }

    /**
     * 处理选择的图片并上传
     */
    private fun onResult4ChooseRequest(data: Intent?) {
        // The gallery and camera allow one image, but the loop handles every returned item.
        selectList = PictureSelector.obtainMultipleResult(data)
        for (i in selectList.indices){
            var path: String? = getPicturePathByMedia(selectList[i])
            //special handling for device version of api 29(Android10.0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path?.let {
                    // On Android 10 and above, a path containing "://" is treated as a URI and
                    // turned into a file path by IFileUtils.
                    if (it.contains("://")) {
                        val uri = Uri.parse(path)
                        path = IFileUtils.getPathFromUri(this, uri)
                    }
                }
            }
            if (path.isNullOrEmpty()) {
                ToastUtils.show("圖片不存在")
                // Returns from the whole method, so any later items are skipped as well.
                return
            }
            val file = File(path!!)
            if (file.exists()) {
                // No loading dialog is shown for images; only the upload type is recorded before
                // the call.
                uploadType = "2"
                viewModel.chatUploadFile(file, "2")
            } else {
                ToastUtils.show("圖片不存在")
            }
        }
    }

    /**
     * Get image path from LocalMedia
     */
    private fun getPicturePathByMedia(media: LocalMedia): String {
        val path: String
        // A cropped image that was not compressed uses cutPath. A compressed image uses
        // androidQToPath on Android 10 and above, and compressPath below that. Anything else uses
        // the original path.
        path = if (media.isCut && !media.isCompressed) {
            // Cropped
            media.cutPath
        } else if (media.isCompressed) {
            // compressed (if both crop and compress are on, it will directly return to the compressed picture path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and above use the androidQToPath
                media.androidQToPath
            } else media.compressPath
        } else if (media.isCut && media.isCompressed) {
            // Cropped and compressed pictures (closed compression will not enter here)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                media.androidQToPath
            } else media.compressPath
        } else {
            // Original picture
            media.path
        }
        return path
    }

    private fun onResult4SelectFile(data: Intent?){
        // With no result intent or no URI, nothing happens.
        if (data == null || data.data == null) {
            return
        }
        // Storage must be writable before the URI is turned into a file path.
        if (!IFileUtils.isExternalStorageWritable()) {
            ToastUtils.show("SD卡不可用,請檢查")
            return
        }
        val uri = data.data
        if (uri != null) {
            val path = IFileUtils.getPathFromUri(this@ServiceActivity, uri)
            if (path.isNullOrEmpty()){
                ToastUtils.show("抱歉，pdf文件獲取失敗！！！")
                return
            }
            // The file is checked for PDF again even though the chooser filtered by type; anything
            // else gets a toast and is not uploaded.
            if (IFileUtils.isPdf(path)){
                val file = File(path)
                // The dialog is shown before the upload starts and is dismissed by the upload
                // success or error handler.
                loadingDialog?.show()
                uploadType = "4"
                viewModel.chatUploadFile(file, "4")
            }else{
                ToastUtils.show("抱歉，目前僅支持上傳pdf文件！")
            }
        }
    }

    /**
     * Removes the picker library's cache directory files for this context.
     */
    private fun deleteTempCache() {
        //delete cache
        PictureFileUtils.deleteAllCacheDirFile(this@ServiceActivity)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Guards the case where no channel id has arrived; finishRefresh stops the spinner, since
        // no metadata will come to stop it.
        if(channelID.isNullOrEmpty()){
            smartRefreshLayout.finishRefresh()
            ToastUtils.show("channel id is null or empty.")
            return
        }
        isRefreshed = true
        // Moves to the next older page, for example from 1 to 2; onChatHistoryError lowers it
        // again if the fetch fails.
        page++
        viewModel.getServiceChatHistory(this, page, channelID)
    }

    companion object {
        /**
         * These permission request codes are separate from the activity result codes 188 and 2000
         * used in onActivityResult.
         */
        private const val PERMISSION_REQUEST_CAMERA2 = 2100
        private const val PERMISSION_REQUEST_GALLERY2 = 2101
        private const val PERMISSION_REQUEST_FILE = 2102
        private const val PERMISSION_REQUEST_CLEAR_CACHE = 2103
    }
}
