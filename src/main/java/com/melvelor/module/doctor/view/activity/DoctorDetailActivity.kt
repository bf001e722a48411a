/*
 * Shows one doctor's details. It reads a doctor id from the launching intent, asks
 * DoctorDetailViewModel for the details, and binds the LiveData result into the info block,
 * address, pictures, services, qualifications, related doctors and the bottom appointment card.
 * The bound DoctorDetailEntity and the isLike flag are kept as fields, and the click handlers read
 * them later. The booking, queue, video, collect and share actions each check LoginCenter first
 * and open NoAccountActivity when the user is not logged in. Sharing goes through the Facebook
 * ShareDialog, a WhatsApp send intent or the WeChat SDK, and each reports success back to the view
 * model. EventBus events close the screen, re-fetch the details or trigger a share report.
 */
package com.melvelor.module.doctor.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.flexbox.FlexboxLayoutManager
import com.hjq.toast.ToastUtils
import com.melvelor.common.ext.getStr
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.base.vm.getErrMsg
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.constant.ShareLinkConst
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.adapter.AddressAdapter
import com.melvelor.module.doctor.view.adapter.DoctorAdapter
import com.melvelor.module.doctor.view.adapter.ProfessionalAdapter
import com.melvelor.module.doctor.view.adapter.TagOrTextAdapter
import com.melvelor.module.doctor.vm.DoctorDetailViewModel
import com.melvelor.module.doctor.vm.provideDoctorDetailViewModelFactory
import com.melvelor.module.doctor.vm.entity.PictureEntity
import com.melvelor.module.entity.doctor.AddressItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.InterestDoctorEntity
import com.melvelor.module.entity.doctor.canBook
import com.melvelor.module.entity.doctor.canVideo
import com.melvelor.module.entity.doctor.canWait
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.entity.doctor.isLike
import com.melvelor.module.entity.doctor.isWomen
import com.melvelor.module.eventbus.CollectionEvent
import com.melvelor.module.eventbus.DoctorBackToHomePageEvent
import com.melvelor.module.eventbus.RefreshDataEvent
import com.melvelor.module.eventbus.RefreshQueueDataEvent
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.utils.SendUtils
import com.melvelor.module.utils.addDistance
import com.melvelor.module.utils.addIsColorectalCancer
import com.melvelor.module.utils.addIsCoupon
import com.melvelor.module.utils.addIsHealthSystem
import com.melvelor.module.utils.doctorNameWithVideo
import com.melvelor.module.utils.getAllTipText
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.webview.QueueWebViewActivity
import com.melvelor.module.widget.webview.TWebViewActivity
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoctorDetailActivity : BaseVmActivity() {

    companion object {
        /**
         * Request code for the CALL_PHONE permission request. onRequestPermissionsResult matches
         * on it to reopen the dial dialog for callingPhoneNumber once the user grants the
         * permission.
         */
        private const val PERMISSIONS_REQUEST_CALL_PHONE = 2301
        /**
         * Request code for the WhatsApp send intent. onActivityResult reports a share to the view
         * model for any result carrying this code, whatever its resultCode.
         */
        private const val REQUEST_CODE_WHATS_APP = 1002
    }

    private lateinit var nestedScrollView: NestedScrollView

    private lateinit var doctorInfoLayout: ConstraintLayout
    private lateinit var ivInfoAvatar: ImageView
    private lateinit var tvInfoName: TextView
    private lateinit var tvInfoSex: TextView
    private lateinit var tagInfoRecyclerView: RecyclerView
    private lateinit var tvInfoTip: TextView
    private lateinit var tvInfoRating: TextView
    private lateinit var tvInfoWaiting: TextView
    private lateinit var tvInfoState: TextView

    private lateinit var addressLayout: ConstraintLayout
    private lateinit var addressRecyclerView: RecyclerView

    private lateinit var btnWaiting: Button
    private lateinit var btnBookNow: Button

    private lateinit var pictureLayout: ConstraintLayout
    private lateinit var tvPicture: TextView
    private lateinit var tvPictureCount: TextView
    private lateinit var photoLayout: ConstraintLayout
    private lateinit var imageView1: ImageView
    private lateinit var imageView2: ImageView
    private lateinit var imageView3: ImageView
    private lateinit var imageView4: ImageView

    /**
     * while pictures is null or empty then show
     */
    private lateinit var noPhotoLayout: ConstraintLayout
    private lateinit var tvNoPhoto: TextView
    private lateinit var ivNoPhoto: ImageView

    private lateinit var inquiryLayout: ConstraintLayout
    private lateinit var tvInquiry: TextView
    private lateinit var btnVideo: TextView

    /**
     * Services to inquiry
     */
    private lateinit var inquiryServiceLayout: ConstraintLayout
    private lateinit var tvInquiryService: TextView
    private lateinit var inquiryServiceRecyclerView: RecyclerView

    private lateinit var professionalLayout: ConstraintLayout
    private lateinit var tvProfessional: TextView
    private lateinit var professionalRecyclerView: RecyclerView

    private lateinit var likeLayout: ConstraintLayout
    private lateinit var tvLike: TextView
    private lateinit var likeDoctorRecyclerView: RecyclerView

    private lateinit var doctorCard: ConstraintLayout
    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var btnBook: Button
    private lateinit var tvSex: TextView
    private lateinit var tvRating: TextView
    private lateinit var tagRecyclerView: RecyclerView
    private lateinit var loadingView: LoadingView

    /**
     * Taken from the "id" extra in initData. When it is null or empty, getDoctorDetails shows an
     * error instead of loading, and like, cancelLike and refreshQueueData do nothing.
     */
    private var doctorId: String? = null

    /**
     * Local copy of the collection state. bindData sets it from the entity, and the like or
     * cancel-like observers flip it; onCollection reads it to choose between like() and
     * cancelLike().
     */
    private var isLike: Boolean = false

    /**
     * Must receive every onActivityResult call so that the Facebook share callback registered in
     * initViews gets triggered.
     */
    private lateinit var fbCallBackManager: CallbackManager
    private lateinit var fbShareDialog: ShareDialog

    private lateinit var barLayout: ConstraintLayout
    private lateinit var ivBack: ImageButton
    private lateinit var tvTitle: TextView
    private lateinit var ivbShare: ImageButton
    private lateinit var ivbCollection: ImageButton
    private lateinit var topView: View

    private lateinit var line2: View

    /**
     * Tag adapter,used to by the info Layout and doctor card
     */
    private lateinit var tagAdapter: TagOrTextAdapter

    /**
     * tag adapter,used to by the inquiry service layout
     */
    private lateinit var serviceTagAdapter: TagOrTextAdapter

    /**
     * to show clinic address
     */
    private lateinit var addressAdapter: AddressAdapter

    /**
     * to show the professional qualification
     */
    private lateinit var professionalAdapter: ProfessionalAdapter

    /**
     * to show other's doctor
     */
    private lateinit var doctorAdapter: DoctorAdapter

    /**
     * Built lazily by the provided factory and scoped to this activity, so it survives
     * configuration changes along with its LiveData values.
     */
    private val viewModel: DoctorDetailViewModel by viewModels { provideDoctorDetailViewModelFactory() }

    /**
     * Last bound doctor, null until the first successful load. Actions tapped before then find it
     * null and either show a toast or do nothing.
     */
    private var entity: DoctorDetailEntity? = null

    /**
     * Avatar bitmap captured by the Glide listener in setDoctorInfo and reused as the WeChat
     * thumbnail. shareToWeChat may also fill it from the drawing cache.
     */
    private var resource: Bitmap? = null

    /**
     * Kept across the asynchronous permission request so that the confirmation dialog can still
     * show the tapped number after the permission is granted.
     */
    private var callingPhoneNumber: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_detail;
    }

    override fun getStatusBarView(): View? {
        // Hands topView to the immersion-bar handling of the base class; requireViewById throws if
        // the layout lacks that id.
        return requireViewById<View>(R.id.topView)
    }

    override fun isImmersionBarEnabled(): Boolean {

        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initViews() {
        // Must come first: every setup step below touches lateinit views that initView1 assigns.
        initView1()

        // Nested scrolling is turned off on each inner list, so it scrolls as part of the outer
        // NestedScrollView and not by itself.
        tagInfoRecyclerView.setNestedScrollingEnabled(false);
        tagInfoRecyclerView.setLayoutManager(FlexboxLayoutManager(this))
        tagAdapter = TagOrTextAdapter(R.layout.item_tag)
        tagInfoRecyclerView.setAdapter(tagAdapter)

        tagRecyclerView.setNestedScrollingEnabled(false);
        tagRecyclerView.setLayoutManager(FlexboxLayoutManager(this))
        // The same tagAdapter backs both tag lists, so one setList call in setDoctorInfo fills the
        // info section and the bottom card together.
        tagRecyclerView.setAdapter(tagAdapter)

        addressRecyclerView.setNestedScrollingEnabled(false)
        addressRecyclerView.setLayoutManager(LinearLayoutManager(this))
        addressAdapter = AddressAdapter(R.layout.item_doctor_address)
        addressRecyclerView.setAdapter(addressAdapter)

        inquiryServiceRecyclerView.setNestedScrollingEnabled(false)
        inquiryServiceRecyclerView.setLayoutManager(FlexboxLayoutManager(this))
        serviceTagAdapter = TagOrTextAdapter(R.layout.item_tag_green)
        inquiryServiceRecyclerView.setAdapter(serviceTagAdapter)

        professionalRecyclerView.setNestedScrollingEnabled(false)
        professionalRecyclerView.setLayoutManager(LinearLayoutManager(this))
        professionalAdapter = ProfessionalAdapter(R.layout.item_professional_text)
        professionalRecyclerView.setAdapter(professionalAdapter)

        likeDoctorRecyclerView.setNestedScrollingEnabled(false)
        // Related doctors are laid out three per row.
        likeDoctorRecyclerView.setLayoutManager(GridLayoutManager(this, 3))
        doctorAdapter = DoctorAdapter(R.layout.item_like_doctor)
        likeDoctorRecyclerView.setAdapter(doctorAdapter)

        fbCallBackManager = CallbackManager.Factory.create()
        fbShareDialog = ShareDialog(this)
        // Share results come back through fbCallBackManager from onActivityResult. On success the
        // view model is told, and its shareSuccess observer then shows the toast and posts the
        // refresh event.
        fbShareDialog.registerCallback(
            fbCallBackManager, object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    com.hjq.toast.ToastUtils.show(com.melvelor.module.R.string.share_success)
                    viewModel.shareToFriendSuccess()
                }

                override fun onCancel() {
                    com.hjq.toast.ToastUtils.show(com.melvelor.module.R.string.share_cancel)
                }

                override fun onError(error: FacebookException) {
                    val str = getStr(com.melvelor.module.R.string.share_failure)
                    // Fills the share_failure string template with the exception text as its
                    // format argument.
                    com.hjq.toast.ToastUtils.show(java.lang.String.format(str, error.toString()))

                }
            })

    }

    /**
     * Assigns all lateinit view fields from the layout. Reading any of them before this runs
     * throws UninitializedPropertyAccessException.
     */
    private fun initView1() {
        // Title Layout
        topView = findViewById(R.id.topView)
        barLayout = findViewById(R.id.barLayout)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        ivbShare = findViewById(R.id.ivbShare)
        ivbCollection = findViewById(R.id.ivbCollection)
        // Title Layout end  -----------------------------------------------------------------

        nestedScrollView = findViewById(R.id.nestedScrollView)

        // Information Form start
        doctorInfoLayout = findViewById(R.id.doctorInfoLayout)
        ivInfoAvatar = findViewById(R.id.ivInfoAvatar)
        tvInfoName = findViewById(R.id.tvInfoName)
        tvInfoSex = findViewById(R.id.tvInfoSex)
        tagInfoRecyclerView = findViewById(R.id.tagInfoRecyclerView)
        tvInfoTip = findViewById(R.id.tvInfoTip)
        tvInfoRating = findViewById(R.id.tvInfoRating)
        tvInfoWaiting = findViewById(R.id.tvInfoWaiting)
        tvInfoState = findViewById(R.id.tvInfoState)

        line2 = findViewById(R.id.line2)

        addressLayout = findViewById(R.id.addressLayout)
        addressRecyclerView = findViewById(R.id.addressRecyclerView)

        btnWaiting = findViewById(R.id.btnWaiting)
        btnBookNow = findViewById(R.id.btnBookNow)
        // Information Form end  -----------------------------------------------------------------

        // Pictures start
        pictureLayout = findViewById(R.id.pictureLayout)
        tvPicture = findViewById(R.id.tvPicture)
        tvPictureCount = findViewById(R.id.tvPictureCount)
        photoLayout = findViewById(R.id.photoLayout)
        imageView1 = findViewById(R.id.imageView1)
        imageView2 = findViewById(R.id.imageView2)
        imageView3 = findViewById(R.id.imageView3)
        imageView4 = findViewById(R.id.imageView4)
        noPhotoLayout = findViewById(R.id.noPhotoLayout)
        tvNoPhoto = findViewById(R.id.tvNoPhoto)
        ivNoPhoto = findViewById(R.id.ivNoPhoto)
        // Pictures end  -----------------------------------------------------------------


        // Online inquiry start
        inquiryLayout = findViewById(R.id.inquiryLayout)
        tvInquiry = findViewById(R.id.tvInquiry)
        btnVideo = findViewById(R.id.btnVideo)
        inquiryServiceLayout = findViewById(R.id.inquiryServiceLayout)
        tvInquiryService = findViewById(R.id.tvInquiryService)
        inquiryServiceRecyclerView = findViewById(R.id.inquiryServiceRecyclerView)
        // Online inquiry end  -----------------------------------------------------------------

        // Professional qualification start
        professionalLayout = findViewById(R.id.professionalLayout)
        tvProfessional = findViewById(R.id.tvProfessional)
        professionalRecyclerView = findViewById(R.id.professionalRecyclerView)
        // Professional qualification end  -----------------------------------------------------------------


        // Other doctors you are interested in start
        likeLayout = findViewById(R.id.likeLayout)
        tvLike = findViewById(R.id.tvLike)
        likeDoctorRecyclerView = findViewById(R.id.likeDoctorRecyclerView)
        // Other doctors you are interested in end  -----------------------------------------------------------------

        // appointment card start
        doctorCard = findViewById(R.id.doctorCard)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvName = findViewById(R.id.tvName)
        btnBook = findViewById(R.id.btnBook)
        tvSex = findViewById(R.id.tvSex)
        tvRating = findViewById(R.id.tvRating)
        tagRecyclerView = findViewById(R.id.tagRecyclerView)
        // appointment card end  -----------------------------------------------------------------

        loadingView = findViewById(R.id.loadingView)
    }

    override fun initData() {
        // A missing extra leaves doctorId null, and getDoctorDetails then shows its error state
        // instead of making a request.
        doctorId = intent.getStringExtra("id")
        getDoctorDetails()
    }

    override fun initEvents() {
        ivBack.onClick {
            finish()
        }
        // Retry from the loading view's error state runs the same guarded fetch again.
        loadingView.onReLoadingViewListener {
            getDoctorDetails()
        }

        ivbCollection.onClick {
            onCollection()
        }
        ivbShare.onClick {
            toShare()
        }
        btnWaiting.onClick {
            toWaiting()
        }

        btnBookNow.onClick {
            toBook()
        }
        btnBook.onClick {
            toBook()
        }

        // The count label opens the viewer at the first picture; imageView n opens it at index
        // n-1.
        tvPictureCount.onClick {
            openPicturesUI(0)
        }
        imageView1.onClick {
            openPicturesUI(0)
        }
        imageView2.onClick {
            openPicturesUI(1)
        }
        imageView3.onClick {
            openPicturesUI(2)
        }
        imageView4.onClick {
            openPicturesUI(3)
        }

        btnVideo.onClick {
            toVideoChat()
        }

        // Registers the phone icon as a child click target; without this,
        // setOnItemChildClickListener is never called for it.
        addressAdapter.addChildClickViewIds(R.id.ivPhone)
        addressAdapter.setOnItemClickListener { adapter, view, position ->
        }
        addressAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivPhone) {
                val entity: AddressItemEntity = adapter.getItem(position) as AddressItemEntity
                if (!entity.phone.isNullOrEmpty()) {
                    // The number is stored before the permission check, because a granted request
                    // resumes later in onRequestPermissionsResult with only this field to work
                    // from.
                    callingPhoneNumber = entity.phone
                    // When the permission is missing, the request is started and false is
                    // returned, so the dialog is shown only from the permission callback.
                    if (checkCallPhonePermission()) {
                        showDialTelDialog(entity.phone)
                    }
                }
            }
        }

        // Opens BusinessHoursActivity with the whole entity serialized under "doctor"; tapping
        // before the first load does nothing.
        tvInfoState.onClick {
            val doctor = entity
            if (doctor != null) {
                val bundle = Bundle()
                bundle.putSerializable("doctor", doctor)
                val intent = Intent(this, BusinessHoursActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        // Tapping a related doctor opens a new instance of this activity for that id; items of any
        // other type are ignored.
        doctorAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is InterestDoctorEntity) {
                val bundle = Bundle()
                bundle.putString("id", item.id)
                val intent = Intent(this, DoctorDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    private fun toVideoChat() {
        // Needs both a login and a non-empty memberId; failing either one falls through to
        // NoAccountActivity. With both present, an empty videoUrl only shows a toast.
        if (LoginCenter.isLogin) {
            if (!LoginCenter.memberId.isNullOrEmpty()) {
                if (entity?.videoUrl.isNullOrEmpty()) {
                    ToastUtils.show("\u66ab\u6642\u7121\u6cd5\u9884\u7ea6")
                } else {
                    val intent = Intent(this, TWebViewActivity::class.java)
                    intent.putExtra("web_view_url", entity?.videoUrl)
                    startActivity(intent)
                    Log.i("DoctorDetail", entity?.videoUrl ?: "")
                }
                // Stops a logged-in user from falling through to the NoAccountActivity start
                // below.
                return
            }
        }
        startActivity(Intent(this, NoAccountActivity::class.java))
    }

    private fun onCollection() {
        // The server call picks its direction from the cached isLike; the observers update the
        // icon only after the request succeeds.
        if (LoginCenter.isLogin) {
            if (isLike) {
                cancelLike()
            } else {
                like()
            }
        } else {
            startActivity(Intent(this, NoAccountActivity::class.java))
        }
    }

    private fun toWaiting() {
        if (LoginCenter.isLogin) {
            // Needs a non-empty token as well as a login. An entity that has not loaded yet counts
            // as an empty id and shows the no-waiting toast.
            if (!LoginCenter.token.isNullOrEmpty()) {
                if (entity?.id.isNullOrEmpty()) {
                    ToastUtils.show(getString(R.string.doctor_detail_no_waiting))
                } else {
                    if (entity?.queueData?.queueUrl.isNullOrEmpty()) {
                        ToastUtils.show("\u93c8\u63a5\u7121\u6548\uff0c\u7121\u6cd5\u8df3\u8f49")
                    } else {
                        val sb = StringBuilder()
                        sb.append(entity?.queueData?.queueUrl)
                        // The token is joined with '&', so queueUrl is expected to carry a query
                        // already; for example "q?d=1" with token "t" becomes "q?d=1&token=t".
                        sb.append("&token=")
                        sb.append(LoginCenter.token)
                        val intent = Intent(this, QueueWebViewActivity::class.java)
                        intent.putExtra("web_view_url", sb.toString())
                        startActivity(intent)
                    }
                }
                return
            }
        }
        startActivity(Intent(this, NoAccountActivity::class.java))
    }

    private fun toShare() {
        if (LoginCenter.isLogin) {
            // The dialog takes four click handlers in order; the first does nothing, and the rest
            // map to Facebook, WhatsApp and WeChat.
            val dialog = com.melvelor.module.widget.dialog.ShareDialog.Builder(this).onButtonClick(
                {},
                {
                    shareToFacebook()
                },
                {
                    shareToWhatsApp()
                },
                {
                    shareToWeChat()
                }
            ).build()
            dialog.show()
        } else {
            startActivity(Intent(this, NoAccountActivity::class.java))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding here is what lets the Facebook share callback fire, and the WhatsApp request
        // code is checked next.
        fbCallBackManager.onActivityResult(requestCode, resultCode, data)
        Logger.e("requestCode:$requestCode,resultCode:$resultCode")
        if (REQUEST_CODE_WHATS_APP == requestCode) {
            viewModel.shareToFriendSuccess()
        }
    }

    private fun shareToWeChat() {
        // Does nothing before the first load. A missing WeChat app gives a toast; otherwise a
        // web-page message is sent to a chat session.
        if (entity != null) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(
                this,
                "YOUR_WECHAT_APP_ID",
                false
            )
            if (!api.isWXAppInstalled()) {
                ToastUtils.show("\u60a8\u9084\u6c92\u6709\u5b89\u88ddWeChat")
            } else {
                val webPage = WXWebpageObject()
                // The link is the shared prefix from ShareLinkConst with the doctor id appended
                // directly.
                val url: String = ShareLinkConst.getShareLinkConst(this) + entity?.id
                webPage.webpageUrl = url
                //Create WeChat message object
                val msg = WXMediaMessage(webPage)
                // Title is the Chinese and English names joined by a space, with missing parts
                // replaced by empty text.
                msg.title = (entity?.cnName ?: "") + " " + (entity?.enName ?: "")
                msg.description = entity?.address ?: ""
                // If Glide has not delivered the avatar yet, the ImageView's drawing cache is
                // tried. If that is null too, the message is sent without a thumbnail.
                if (resource == null) {
                    ivInfoAvatar.isDrawingCacheEnabled = true
                    resource = ivInfoAvatar.drawingCache
                }
                if (resource != null) {
                    // Scaled to a fixed 180x180 square whatever the source aspect ratio, converted
                    // to bytes, and then recycled.
                    val thumbBmp = Bitmap.createScaledBitmap(resource!!, 180, 180, true)
                    msg.thumbData = SendUtils.bmpToByteArray(thumbBmp, true)
                    thumbBmp.recycle()
                }
                //Send request
                val req = SendMessageToWX.Req()
                req.transaction = SendUtils.buildTransaction("webpage")
                req.message = msg
                // WXSceneSession sends the message to a chat conversation, not to the timeline or
                // favorites.
                req.scene = SendMessageToWX.Req.WXSceneSession
                api.sendReq(req)
            }
        }
    }

    private fun shareToFacebook() {
        // The double-bang below relies on this early return. When ShareDialog.canShow is false,
        // nothing happens and no message is shown.
        if (entity == null) return
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val url: String = ShareLinkConst.getShareLinkConst(this) + entity!!.id
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote("\u7acb\u5373\u4e0b\u8f09\u6700\u65b9\u4fbf\u7684\u9810\u7d04\u91ab\u751f\u5e73\u53f0-melveLor\u3002\u8f38\u5165\u9080\u8acb\u78bc${LoginCenter.inviteCode}\u7372\u53d6\u66f4\u591a\u512a\u60e0\uff01")
                .build()
            fbShareDialog.show(content)
        }
    }

    private fun shareToWhatsApp() {
        // Builds plain text with the names and subject on one line, then separate lines for the
        // link, the address and the invite code. The intent is limited to the WhatsApp package.
        if (entity != null) {
            var content = ""
            content += (entity?.cnName ?: "")
            content += " "
            content += (entity?.enName ?: "")
            content += "  " + (entity?.subject ?: "")
            content += "\n\u7db2\u5740\uff1a${ShareLinkConst.getShareLinkConst(this)}${entity?.id} "
            content += "\n\u5730\u5740\uff1a${entity?.address ?: ""}"
            content += "\n\u9080\u8acb\u78bc\uff1a${LoginCenter.inviteCode}\u7372\u53d6\u66f4\u591a\u512a\u60e0\uff01"
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.type = "text/plain"
            intent.setPackage("com.whatsapp")
            // An empty result means no matching app is installed, so a toast is shown instead of
            // starting an activity that would fail.
            val matches = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (matches.isEmpty()) {
                ToastUtils.show("\u5206\u4eab\u5931\u6557\uff1aWhatsApp\u672a\u5b89\u88c5")
            } else {
                // Started for a result only so that onActivityResult can report the share when the
                // user comes back.
                startActivityForResult(intent, REQUEST_CODE_WHATS_APP)
            }
        }
    }

    override fun addObserve() {
        // Shows the content and the card, which getDoctorDetails hides on its error path, stops
        // the loader and binds the data. It also runs on every refresh from refreshQueueData.
        viewModel.doctorDetailData.observe(this) {
            nestedScrollView.visibility = View.VISIBLE
            doctorCard.visibility = View.VISIBLE
            loadingView.stopLoading()
            bindData(it)
        }
        viewModel.onDoctorDetailError.observe(this) {
            // Shows the message in the loading view, whose reload listener retries through
            // getDoctorDetails.
            loadingView.error(getErrMsg(it.errorInfo))
        }
        viewModel.likeData.observe(this) {
            isLike = true
            ToastUtils.show(com.melvelor.module.R.string.collection_success)
            ivbCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection_fill_white)
            // CollectionEvent(0) lets other subscribers refresh their collection lists after the
            // change.
            EventBus.getDefault().post(CollectionEvent(0))
        }
        viewModel.onLikeError.observe(this) {
            // A string resource is preferred, then the server message, then the generic
            // collect-failure text.
            if (it.errorInfo.errResId != null) {
                ToastUtils.show(it.errorInfo.errResId!!)
            } else {
                ToastUtils.show(it.errorInfo.errMsg ?: getString(com.melvelor.module.R.string.collection_fail))
            }
        }
        viewModel.cancelLikeData.observe(this) {
            isLike = false
            ToastUtils.show(com.melvelor.module.R.string.collection_cancel_success)
            ivbCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection)
            EventBus.getDefault().post(CollectionEvent(0))
        }
        viewModel.onCancelLikeError.observe(this) {
            if (it.errorInfo.errResId != null) {
                ToastUtils.show(it.errorInfo.errResId ?: com.melvelor.module.R.string.http_unknown_error)
            } else {
                ToastUtils.show(
                    it.errorInfo.errMsg
                        ?: getString(com.melvelor.module.R.string.collection_cancel_fail)
                )
            }
        }
        viewModel.shareSuccess.observe(this) {
            ToastUtils.show("\u5206\u4eab\u6210\u529f")
            // Posts RefreshDataEvent(1). This activity's own subscriber reacts only to type 2, so
            // this post does not come back as another report.
            EventBus.getDefault().post(RefreshDataEvent(1))
        }
        // Failures without a message are dropped silently.
        viewModel.shareError.observe(this) { errorInfo ->
            errorInfo.errMsg?.let { ToastUtils.show(it) }
        }
    }

    //--------------------------------------------------------  Event Method ----------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackToHomePageEvent(event: DoctorBackToHomePageEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareSuccess(event: RefreshDataEvent) {
        // Only type 2 reports a share; the type 1 events this activity posts are ignored here.
        if (event.type == 2) {
            viewModel.shareToFriendSuccess()
        }
    }

    /**
     * binding doctor details
     */
    private fun bindData(entity: DoctorDetailEntity) {
        // Stored first, so every click handler sees the new doctor even while the rest of the
        // binding runs.
        this.entity = entity
        isLike = entity.isLike()
        if (isLike) {
            ivbCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection_fill_white)
        } else {
            ivbCollection.setImageResource(com.melvelor.module.R.drawable.ic_collection)
        }
        setDoctorInfo(doctor = entity)
        val addressList = entity.addressList
        // A null list leaves the address list's visibility as it was. Otherwise only the first
        // address is shown, and the list is hidden when that address is null or blank.
        if (addressList != null) {
            if (addressList.isNotEmpty()) {
                if (addressList.get(0).address.isNullOrEmpty() || addressList.get(0).address.isNullOrBlank()) {
                    addressRecyclerView.visibility = View.GONE
                } else {
                    addressRecyclerView.visibility = View.VISIBLE
                    addressAdapter.setList(mutableListOf(addressList.get(0)))
                }
            } else {
                addressRecyclerView.visibility = View.GONE
            }
        }
        val isCanWait: Boolean = entity.canWait()
        // Clickability is set after initEvents attached the listeners, and it is paired with a
        // background that marks the state.
        btnWaiting.isClickable = isCanWait
        setEnableColor(btnWaiting, isCanWait)
        val isCanBook: Boolean = entity.canBook()
        btnBookNow.isClickable = isCanBook
        btnBook.isClickable = isCanBook
        setEnableColor(btnBookNow, isCanBook)
        setEnableColor(btnBook, isCanBook)
        setPictures(entity.pictures)
        val isHasVideo = entity.canVideo()
        btnVideo.isClickable = isHasVideo
        setEnableColor(btnVideo, isHasVideo)
        // A doctor who offers video gets the styled name from doctorNameWithVideo in both name
        // views; otherwise the plain full name is used.
        if (isHasVideo) {
            val name: SpannableString? =
                doctorNameWithVideo(
                    context = this,
                    name = entity.fullName()
                )
            tvInfoName.text = name
            tvName.text = name
        } else {
            tvInfoName.text = entity.fullName()
            tvName.text = entity.fullName()
        }
        serviceTagAdapter.setList(entity.services)
        professionalAdapter.setList(entity.professional)
        doctorAdapter.setList(entity.interest)
    }

    /**
     * setting doctor's info
     * @param doctor: DoctorDetailEntity
     */
    private fun setDoctorInfo(doctor: DoctorDetailEntity?) {

        if (doctor != null) {
            Glide.with(this)
                .asBitmap()
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Keeps the decoded bitmap. Returning false lets Glide still put it into
                        // ivInfoAvatar.
                        this@DoctorDetailActivity.resource = resource

                        return false
                    }

                    // Returning false lets Glide show the error drawable; resource keeps whatever
                    // it held before.
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean = false
                })
                .load(doctor.avatar)
                .circleCrop()
                .placeholder(com.melvelor.module.R.drawable.ic_avatar)
                .error(com.melvelor.module.R.drawable.ic_avatar)
                .into(ivInfoAvatar)

            Glide.with(this)
                .load(doctor.avatar)
                .circleCrop()
                .placeholder(com.melvelor.module.R.drawable.ic_avatar)
                .error(com.melvelor.module.R.drawable.ic_avatar)
                .into(ivAvatar)
            // isWomen picks both the label and the background color, and the same pair is applied
            // to the info view and the card view.
            val sex: String = getString(if (doctor.isWomen()) com.melvelor.module.R.string.female else com.melvelor.module.R.string.male)
            val bg: Int =
                if (doctor.isWomen()) com.melvelor.module.R.drawable.shape_bg_dark_red else com.melvelor.module.R.drawable.shape_bg_dark_blue
            tvInfoSex.text = sex
            tvInfoSex.background = ContextCompat.getDrawable(this, bg)
            tvSex.text = sex
            tvSex.background = ContextCompat.getDrawable(this, bg)

            tagAdapter.setList(getTags(doctor.doctorType, doctor.subject))

            // Each helper appends its part in order (distance, coupon, colorectal, health system),
            // and getAllTipText turns the buffer into the display text.
            val tipBuilder = java.lang.StringBuffer()
            addDistance(tipBuilder, doctor.latitude, doctor.longitude)
            addIsCoupon(tipBuilder, doctor.isCoupon)
            addIsColorectalCancer(tipBuilder, doctor.isColoretalCancer)
            addIsHealthSystem(tipBuilder, doctor.isHealthSystem)
            tvInfoTip.text = getAllTipText(tipBuilder)

            tvInfoRating.text = "\u8a55\u5206\uff1a${doctor.score}"
            tvRating.text = doctor.score

            // A null queueData falls to the not-applicable text, as does any isQueue value other
            // than "1".
            if (doctor.queueData?.isQueue == "1") {
                tvInfoWaiting.text = "\u6392\u968a\uff1a${doctor.queue}"
            } else {
                tvInfoWaiting.text = "\u6392\u968a:\u4e0d\u9069\u7528"
            }

            // Only the exact string "1" counts as open; null and any other value give the second
            // label.
            tvInfoState.text = if (doctor.isOpening == "1") "\u71df\u696d\u4e2d" else "\u672a\u71df\u696d"
        }

    }

    private fun getTags(doctorType: String?, subject: String?): List<String> {
        // Returns a list holding only the subject, or an empty list when it is null; for example,
        // subject "Dermatology" gives ["Dermatology"].
        val tags = mutableListOf<String>()
        subject?.let {
            tags.add(subject)
        }
        return tags
    }

    /**
     * setting up the doctor's picture
     */
    private fun setPictures(pictures: List<String>?) {
        // At most the first four pictures are shown, while the count text gives the full size; for
        // example, six pictures fill all four views and the label reports 6. Views past the list
        // size are left as they are.
        if (pictures.isNullOrEmpty()) {
            photoLayout.gone()
            tvPictureCount.gone()
            noPhotoLayout.visible()
        } else {
            noPhotoLayout.gone()

            tvPictureCount.visible()
            photoLayout.visible()
            tvPictureCount.text = "\u67e5\u770b${pictures.size}\u5f35\u76f8\u7247"

            if (pictures.size >= 1) {
                setImageViewStatusAndLoad(imageView1, pictures[0])
            }
            if (pictures.size >= 2) {
                setImageViewStatusAndLoad(imageView2, pictures[1])
            }
            if (pictures.size >= 3) {
                setImageViewStatusAndLoad(imageView3, pictures[2])
            }
            if (pictures.size >= 4) {
                setImageViewStatusAndLoad(imageView4, pictures[3])
            }

        }
    }

    /**
     * showing the ImageView and loading the picture into it
     * @param imageView:ImageView
     * @param picture:String
     */
    private fun setImageViewStatusAndLoad(imageView: ImageView, picture: String) {
        // Corner radius of 10 pixels; the same placeholder is used while loading and on failure.
        val requestOptions: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
        imageView.visibility = View.VISIBLE
        Glide.with(this)
            .load(picture)
            .apply(requestOptions)
            .placeholder(com.melvelor.module.R.drawable.ic_no_photo)
            .error(com.melvelor.module.R.drawable.ic_no_photo)
            .into(imageView)
    }

    /**
     * set enable color for view
     */
    private fun setEnableColor(view: View, isEnable: Boolean) {
        // Enabled and disabled states differ only by background drawable; clickability is set
        // separately by the caller.
        if (isEnable) {
            view.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green_gray)
        } else {
            view.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green_gray_dark)
        }
    }

    private fun toBook() {
        // Checks only the login. The booking URL must be non-empty, and the token is appended with
        // '&' in the same way as in toWaiting.
        if (!LoginCenter.isLogin) {
            startActivity(Intent(this, NoAccountActivity::class.java))
            return
        }

        if (entity?.booking?.bookingUrl.isNullOrEmpty()) {
            ToastUtils.show("\u93c8\u63a5\u7121\u6548\uff0c\u7121\u6cd5\u8df3\u8f49")
            return
        }
        val sb = StringBuilder()
        sb.append(entity?.booking?.bookingUrl)
        sb.append("&token=")
        sb.append(LoginCenter.token)
        Log.i("DoctorDetail", entity?.booking?.bookingUrl ?: "")

        val intent = Intent(this, TWebViewActivity::class.java)
        intent.putExtra("web_view_url", sb.toString())
        startActivity(intent)
    }

    private fun openPicturesUI(imagePosition: Int) {
        // Passes the full list with the start index in a PictureEntity; nothing opens when there
        // is no entity or no picture list.
        val pictures: List<String>? = entity?.pictures
        if (pictures != null) {

            val intent = Intent(this, PictureViewActivity::class.java)

            val value = PictureEntity(index = imagePosition, list = pictures)
            intent.putExtra("picture", value)
            startActivity(intent)
        }
    }

    private fun getDoctorDetails() {
        // With no id, the content and the card are hidden and the loading view shows the message;
        // otherwise the loader starts and the view model fetches the details.
        if (doctorId.isNullOrEmpty()) {
            loadingView.setErrorMessage("doctorId isNullOrEmpty,please return")
            nestedScrollView.visibility = View.GONE
            doctorCard.visibility = View.GONE
            return
        }
        loadingView.loading()
        viewModel.details(doctorId!!)
    }


    /**
     * Collection a doctor
     */
    private fun like() {
        // Both calls send NetworkCenter's constant parameters. Note that the argument order
        // differs: like(params, id) and cancelLike(id, params).
        doctorId?.let {
            val requestInfo = NetworkCenter.getConstantParams()
            viewModel.like(requestInfo, it)
        }
    }

    /**
     * Cancel Collection
     */
    private fun cancelLike() {
        doctorId?.let {
            val requestInfo = NetworkCenter.getConstantParams()
            viewModel.cancelLike(it, requestInfo)
        }
    }

    // Asks the user to confirm before dialing the number
    private fun showDialTelDialog(tel: String?) {
        // The dialog cannot be dismissed by the back key or an outside tap, so the user must pick
        // cancel or confirm; confirm calls callPhone.
        CustomDialog(this)
            .builder()
            .setCancelable(false)
            .setCancelOutside(false)
            .setTitle("\u63d0\u793a")
            .setTip("\u662f\u5426\u9700\u8981\u64a5\u6253\u96fb\u8a71\uff1f")
            .setDialogWidth(0.8f)
            .setNegativeButton(
                getString(com.melvelor.module.R.string.cancel)
            )
            .setPositiveButton(
                getString(com.melvelor.module.R.string.confirm)
            ) {
                callPhone(tel)
            }
            .show()
    }

    /**
     * ACTION_CALL dials at once without the dialer screen. A SecurityException, for example when
     * the permission is revoked, is only logged.
     */
    fun callPhone(tel: String?) {
        val intent_call = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$tel")
        intent_call.data = data
        try {
            startActivity(intent_call)
        } catch (ex: SecurityException) {
            Logger.e("ex:" + ex.localizedMessage)
        }
    }

    private fun checkCallPhonePermission(): Boolean {
        // Returns true when CALL_PHONE is granted. Otherwise it starts the asynchronous request
        // and returns false, and the answer arrives in onRequestPermissionsResult.
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                PERMISSIONS_REQUEST_CALL_PHONE
            )
            false
        } else true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array, which Android gives when the request is interrupted, is
            // treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDialTelDialog(callingPhoneNumber)
            } else {
                ToastUtils.show("\u7531\u65bc\u60a8\u62d2\u7d55\u6388\u4e88\u64a5\u865f\u6b0a\u9650\uff0c\u7121\u6cd5\u7232\u60a8\u57f7\u884c\u64a5\u865f\u64cd\u4f5c")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshQueueData(event: RefreshQueueDataEvent) {
        // Re-fetches without calling loadingView.loading(), so the current content stays visible
        // until the observer rebinds it.
        val id = this.doctorId
        if (!id.isNullOrEmpty()) {
            viewModel.details(id)
        }
    }
}
