/*
 * Shows one channel's paged chat history and lets the user send text, a photo from the camera or
 * gallery, or a PDF, each posted as a message of type "1", "2" or "4". initData asks for the
 * channel id, the channelId observer loads page 1, and the history observer fills the adapter;
 * pulling to refresh loads the next older page and puts it in front. An attachment goes through
 * checkPermissions, then the picker or document chooser, onActivityResult, chatUploadFile, and the
 * imageFileData observer, which posts the uploaded value as a message. The callbacks and the
 * LiveData observers share the fields fileType, uploadType, page and isRefreshed, and read them to
 * choose toasts and how to merge history.
 */
package com.melvelor.home.online

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.onClick
import com.melvelor.home.R
import com.melvelor.home.entity.OnlineEntity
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
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.File

/**
 * Implements OnRefreshListener itself, so the refresh layout calls this activity's onRefresh when
 * the user pulls down.
 */
class OnlineAnswersActivity : BaseVmActivity(), OnRefreshListener {

    private lateinit var backTitleBar: BackTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    private lateinit var edInput: EditText
    private lateinit var ivbFile: ImageButton
    private lateinit var btnSend: TextView

    private lateinit var adapter: OnlineAdapter
    /**
     * True from a pull-to-refresh request until its history result arrives; the history observer
     * then puts the page in front of the list instead of replacing it, and the history error
     * observer steps page back.
     */
    private var isRefreshed = false
    /**
     * Null until the channelId observer receives a value; onRefresh won't page while it is null or
     * empty, but sends pass it as it is.
     */
    private var channelID: String? = null
    /**
     * Page of history last requested, where 1 is the newest; each refresh adds one, and a
     * successful send resets it to 1.
     */
    private var page: Int = 1

    private var selectList: List<LocalMedia> = ArrayList()
    /**
     * Kind of message being sent ("1" text, "2" picture, "4" PDF); the send, send-error and error
     * observers read it to choose their toasts.
     */
    private var fileType: String? = null
    /**
     * Kind of the upload in flight, set just before chatUploadFile and copied into fileType when
     * the upload result arrives.
     */
    private var uploadType: String? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Holds camera, photo and file in that order; the bottom dialog maps their positions 0, 1 and
     * 2 to request codes 2100, 2101 and 2102.
     */
    private val buttonList: MutableList<DialogButtonEntity> = mutableListOf()

    /**
     * Backing list given to the adapter; the history observer rebuilds it when an older page is
     * merged in front of the shown messages.
     */
    private val data: MutableList<OnlineEntity> = mutableListOf()

    private val viewModel: OnlineAnswersViewModel by viewModels { provideOnlineAnswersViewModelFactory() }

    override fun getLayoutId(): Int {
        return R.layout.activity_online_answers
    }

    override fun getStatusBarView(): View? {
        return findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        recyclerView = findViewById(R.id.recyclerView)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)

        edInput = findViewById(R.id.edInput)
        ivbFile = findViewById(R.id.ivbFile)
        btnSend = findViewById(R.id.btnSend)

        // Must run before initEvents builds the bottom dialog from buttonList.
        buttonListData()

        val manager = LinearLayoutManager(this)
        // stackFromEnd keeps the last items, the newest messages, anchored at the bottom of the
        // screen.
        manager.stackFromEnd = true
        recyclerView.layoutManager = manager
        adapter = OnlineAdapter(data)
        recyclerView.adapter = adapter

        // Built once and reused for every upload; shown before an upload starts and dismissed by
        // the imageFileData and errorData observers.
        loadingDialog = LoadingDialog(this).builder().setTip("拼命上傳文件中...")
    }

    override fun initData() {
        // Only the channel id is fetched here; the first history page is requested by the
        // channelId observer once the id arrives.
        viewModel.getChannelId()
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {finish()}

        smartRefreshLayout.setOnRefreshListener(this)

        ivbFile.onClick {
            CustomBottomDialog.Builder(this).setCancelText(getString(com.melvelor.module.R.string.cancel))
                .setList(buttonList)
                .onButtonClick {
                    when (it) {
                        0 -> {
                            // The request code travels through the permission flow and picks the
                            // action in doAfterPermissionsGranted: 2100 camera, 2101 gallery, 2102
                            // PDF.
                            checkPermissions(2100)
                        }
                        1 -> {
                            checkPermissions(2101)
                        }
                        2 -> {
                            checkPermissions(2102)
                        }
                    }
                }
                .build()
                .show()
        }

        adapter.addChildClickViewIds(R.id.rightLayout, R.id.leftLayout)
        // Both bubble sides share one handler, so tapping the user's own message or the other
        // party's opens its attachment.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as OnlineEntity
            when (view.id) {
                R.id.rightLayout -> {
                    onItemClick(item)
                }
                R.id.leftLayout -> {
                    onItemClick(item)
                }
            }
        }

        // Keeps emoji characters out of the message box.
        edInput.filters = arrayOf(EmojiExcludeFilter())

        btnSend.onClick {
            val text = edInput.text.toString()
            // Blank input is ignored; the box is cleared only when postChatSuccessData reports
            // success.
            if (text.isNotBlank()) {
                // Set before posting so that the send observers show the text toasts.
                fileType = "1"
                viewModel.postOnlineAnswersHistory(channelID, text, "1")
            }
        }
    }

    /**
     * A type "2" message passes its message string as an image url to PictureViewActivity; a type
     * "4" message is appended as the query of the bundled pdf.html page, which WebViewActivity
     * shows. Other types and null messages do nothing.
     */
    private fun onItemClick(item: OnlineEntity?) {
        item?.run {
            val msg = message ?: return

            when (type) {
                "2" -> {
                    val intent = Intent(this@OnlineAnswersActivity, PictureViewActivity::class.java)
                    intent.putExtra("url", msg)
                    startActivity(intent)
                }
                "4" -> {
                    val url = "file:///android_asset/pdf.html?" + msg
                    val intent = Intent(this@OnlineAnswersActivity, WebViewActivity::class.java)
                    intent.putExtra("web_view_url", url)
                    startActivity(intent)
                }
            }
        }
    }

    override fun addObserve() {
        viewModel.channelId.observe(this) {
            if (it == null) return@observe

            Logger.e("channelID：${it}")

            channelID = it

            // Loads the newest page, unless earlier refreshes have already raised page.
            viewModel.getOnlineAnswersChatHistory(page, this@OnlineAnswersActivity.channelID)
        }

        viewModel.chatHistorySuccessData.observe(this) {
            if (it == null) return@observe

            // Copied before data is cleared, because the adapter was built over data and its list
            // may be that same object.
            val shown = adapter.data.toList()
            data.clear()

            // Reverses the fetched page in place; for example [c, b, a] becomes [a, b, c], so with
            // stackFromEnd the last element of the page sits at the bottom.
            it.reverse()
            val items = it

            // On a refresh the fetched page goes in front of what was shown (20 shown plus 20
            // fetched gives 40, fetched first) and the view jumps to the top; otherwise the page
            // replaces the list and the view jumps to the last item.
            if (isRefreshed) {
                data.addAll(items)
                data.addAll(shown)
                Logger.e("聊天记录: $data")
                adapter.setList(data)
                recyclerView.scrollToPosition(0)
            } else {
                adapter.setList(items)
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            }

            // Reset so that the next load replaces the list instead of putting the page in front.
            isRefreshed = false
        }

        viewModel.metaData.observe(this) {
            smartRefreshLayout.finishRefresh()
            // Refresh stays enabled only while older pages remain: with pageCount 3, pages 1 and 2
            // leave it on and page 3 turns it off; a null value counts as 0 and turns it off.
            smartRefreshLayout.setEnableRefresh(page < (it?.pageCount ?: 0))
        }

        viewModel.postChatSuccessData.observe(this) {
            // Upload messages ("2", "4") get their own toasts in the imageFileData observer, so
            // only text sends show a toast here.
            if(fileType != null) {
                if(fileType != "2" && fileType != "4") {
                    ToastUtils.show("發送消息成功")
                }
            }

            // After any successful send the newest page is fetched again so the new message
            // appears, and refresh paging restarts from page 1.
            page = 1
            isRefreshed = false
            viewModel.getOnlineAnswersChatHistory(page, channelID)

            if (fileType != "2" && fileType != "4") edInput.setText("")
        }

        viewModel.postChatErrorData.observe(this) {
            if(fileType != null) {
                if(fileType != "2" && fileType != "4") {
                    ToastUtils.show("發送消息失敗")
                }
            }
        }

        // The uploaded value is posted as a chat message whose type matches the upload that set
        // uploadType, even when a text was sent meanwhile.
        viewModel.imageFileData.observe(this) {
            loadingDialog?.dismiss()
            // fileType now follows the finished upload, so the send observers that fire next skip
            // the text toasts.
            fileType = uploadType
            if(fileType != null) {
                if(fileType == "2") {
                    ToastUtils.show("上傳圖片成功")
                    it?.run {
                        viewModel.postOnlineAnswersHistory(channelID, this, "2")
                    }
                }

                if(fileType == "4") {
                    ToastUtils.show("上傳文件成功")
                    it?.run {
                        viewModel.postOnlineAnswersHistory(channelID, this, "4")
                    }
                }
            }
        }

        viewModel.chatHistoryErrorData.observe(this) {
            if (isRefreshed) {
                // A failed refresh undoes onRefresh's increment, so the next pull asks for the
                // same page again.
                page--
            }

            toastErrorInfo(it)
        }

        viewModel.errorData.observe(this) {
            // Any error closes the upload dialog; when errMsg is null the toast falls back to an
            // upload-specific or a generic text, and no toast is shown while fileType is still
            // null.
            loadingDialog?.dismiss()

            if(fileType != null) {
                if(fileType == "2") {
                    val msg = it.errMsg ?: "上傳圖片失敗"
                    toastErrorInfo(it, msg)
                } else if(fileType == "4") {
                    val msg = it.errMsg ?: "上傳文件失敗"
                    toastErrorInfo(it, msg)
                } else {
                    val msg = it.errMsg ?: getString(com.melvelor.module.R.string.http_unknown_error)
                    toastErrorInfo(it, msg)
                }
            }
        }
    }

    /**
     * Picks the permission set for the request code. It runs the action at once if every
     * permission is held, shows the settings dialog if the system wants a rationale for any denied
     * one, and otherwise asks the system, so that onRequestPermissionsResult finishes with the
     * same code.
     */
    fun checkPermissions(requestCode: Int) {

        // 2102: select file, 2103: clear temp cache, otherwise: camera and photo
        val permissions = when (requestCode) {
            2102 -> {
                arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            }
            2103 -> {
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            else -> {
                arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"
                )
            }
        }

        // Only missing permissions are requested, so a partly granted set asks for just the rest.
        val deniedPermissions = permissions.filter { permission ->
            !isPermissionGranted(permission)
        }

        if (deniedPermissions.isEmpty()) {
            doAfterPermissionsGranted(requestCode)
        } else if (shouldShowRequestPermissionRationale(deniedPermissions)) {
            showPermissionDeniedDialog()
        } else {
            ActivityCompat.requestPermissions(this, deniedPermissions.toTypedArray(), requestCode)
        }
    }

    private fun isPermissionGranted(permission: String) =
        ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_GRANTED

    private fun doAfterPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            2100 -> {
                startTakeAndSendPhoto()
            }
            2101 -> {
                startSelectAndSendPhoto()
            }
            2102 -> {
                startToSelectFile()
            }
            2103 -> {
                deleteTempCache()
            }
        }
    }

    /**
     * Returns true as soon as any one permission needs a rationale; an empty list gives false.
     */
    private fun shouldShowRequestPermissionRationale(permissions: List<String>): Boolean {

        permissions.forEach { permission ->
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true
            }
        }

        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val isAllGranted = isAllGranted(grantResults)
        if (isAllGranted) {
            doAfterPermissionsGranted(requestCode)
        } else {
            // Any denial leads to the dialog that links to the app's settings; the action does not
            // run.
            showPermissionDeniedDialog()
        }
    }

    /**
     * Fails on the first denied result; an empty results array counts as all granted.
     */
    private fun isAllGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showPermissionDeniedDialog() {
        CustomDialog(this).builder()
            .setTitle(getString(com.melvelor.module.R.string.permission_tip))
            .setPositiveButton(getString(com.melvelor.module.R.string.dialog_setting)) {
                // Opens this app's system details page, where the user can grant the permissions
                // by hand.
                val packageUri: Uri = Uri.parse("package:" + getPackageName())
                val settingsIntent: Intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
                startActivity(settingsIntent)
            }
            .setNegativeButton(getString(com.melvelor.module.R.string.cancel))
            .show()
    }

    private fun startSelectAndSendPhoto() {
        // fileType must be set before the picker opens; the upload error and send observers read it
        // to choose their toasts.
        fileType = "2"
        // Picks one image, compressed and saved under IFileUtils.getPicturePath() with a
        // millisecond-timestamp name; the result comes back to onActivityResult with code 188.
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
     * Same setup as the gallery picker but opens the camera, with the same result code 188, so
     * both paths share onResultChoosePicture.
     */
    private fun startTakeAndSendPhoto() {
        fileType = "2"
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

    private fun startToSelectFile() {
        fileType = "4"
        // Only PDFs are offered; the result comes back to onActivityResult with code 2000.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf"))
        startActivityForResult(Intent.createChooser(intent, "選擇PDF文件"), 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves everything unchanged and skips the cache cleanup below.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            188 -> {
                onResultChoosePicture(data)
            }
            2000 -> {
                onResultSelectFile(data)
            }
        }

        recyclerView.scrollToPosition(adapter.itemCount - 1)

        // After a result is handled, the picker's cache directory is cleared through the
        // permission flow, which needs write access under code 2103.
        checkPermissions(2103)
    }

    private fun onResultSelectFile(data: Intent?) {
        if (data == null || data.data == null) return

        if (!IFileUtils.isExternalStorageWritable()) {
            ToastUtils.show("SD卡不可用,請檢查")
            return
        }

        val uri = data.data
        Logger.e("data.data：" + data.data)
        uri?.run {
            // The URI is turned into a file path, and isPdf then checks that path, since the
            // chooser's filter alone is not relied on.
            val path = IFileUtils.getPathFromUri(this@OnlineAnswersActivity, this)

            Logger.e("文件路径：" + path)

            if (path.isNullOrEmpty()) {
                ToastUtils.show("抱歉，pdf文件獲取失敗！！！")
                return
            }


            val isPdf = IFileUtils.isPdf(path)
            if (isPdf) {
                val file = File(path)
                loadingDialog?.show()
                // Set before the upload so the imageFileData observer posts the result as a type
                // "4" message.
                uploadType = "4"
                viewModel.chatUploadFile(file, "4")
            } else {
                ToastUtils.show("抱歉，目前僅支持上傳pdf文件！")
            }
        }
    }

    private fun onResultChoosePicture(data: Intent?) {
        // Each selected picture is uploaded as type "2"; the pickers allow only one image, so one
        // pick starts at most one upload.
        selectList = PictureSelector.obtainMultipleResult(data)

        for (i in selectList.indices) {
            var path: String? = getSendPicturePath(selectList[i])

            // On Android 10 and above the chosen path may be a URI string; anything containing
            // "://" is resolved to a file path first.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (!TextUtils.isEmpty(path) && path!!.contains("://")) {

                    val uri = Uri.parse(path)
                    path = IFileUtils.getPathFromUri(this, uri)
                }
            }

            if (path.isNullOrEmpty()) {
                ToastUtils.show("圖片不存在")
                // A missing path ends the whole loop, not just this item.
                return
            }

            Logger.e("path：$path")

            val file = File(path!!)
            if (file.exists()) {
                uploadType = "2"
                viewModel.chatUploadFile(file, "2")
            } else {
                ToastUtils.show("圖片不存在")
            }
        }
    }


    private fun getSendPicturePath(media: LocalMedia): String {
        // Uses the cropped path if the image was cropped but not compressed; otherwise the
        // compressed copy (androidQToPath on Android 10 and above, compressPath below); and the
        // original path when neither applies.
        var path: String = when {
            media.isCut && !media.isCompressed -> {
                media.cutPath
            }
            media.isCompressed -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) media.androidQToPath else media.compressPath
            }
            media.isCut && media.isCompressed -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) media.androidQToPath else media.compressPath
            }
            else -> {
                media.path
            }
        }
        return path
    }

    private fun deleteTempCache() {
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

    private fun buttonListData() {
        buttonList.add(DialogButtonEntity(getString(com.melvelor.module.R.string.camera), com.melvelor.module.R.drawable.ic_camera))
        buttonList.add(DialogButtonEntity(getString(com.melvelor.module.R.string.photo), com.melvelor.module.R.drawable.ic_photo))
        buttonList.add(DialogButtonEntity(getString(com.melvelor.module.R.string.file), com.melvelor.module.R.drawable.ic_item_file))
    }

    /**
     * Each pull asks for the next older page by raising page first; with no channel id the spinner
     * is stopped and nothing is fetched.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if(channelID.isNullOrEmpty()) {
            smartRefreshLayout.finishRefresh()
            ToastUtils.show("channelId isNullOrEmpty")
            return
        }

        isRefreshed = true
        viewModel.getOnlineAnswersChatHistory(++page, channelID)
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }
}
