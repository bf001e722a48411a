/*
 * Hosts the app's five main screens in a ViewPager2 with swiping turned off, and switches between
 * them from a custom bottom bar. Every tab change goes through onTabSelectStatus, which keeps
 * currentIndex, the tab styling and the pager page in step; it is reached from bar clicks, from
 * the "SELECT_KEY" LiveEventBus channel, from SelectTabEvent and from a doctor deep link. onCreate
 * runs several steps in order: it opens login on the first launch, fetches the FCM token and posts
 * it through MainViewModel, shows the notification and privacy dialogs, and asks for location.
 * After that, runtime permissions are asked one at a time through a single pending flag, and each
 * result moves the chain on to the next permission. Back must be pressed twice within one second
 * to finish.
 */
package com.melvelor.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.hjq.toast.ToastUtils
import com.melvelor.app.vm.MainViewModel
import com.melvelor.app.vm.provideMainViewModelFactory
import com.melvelor.common.ext.onClick
import com.melvelor.common.preferences.SnPreferenceManager
import com.melvelor.home.HomeFragment
import com.melvelor.information.InformationFragment
import com.melvelor.login.view.LoginActivity
import com.melvelor.map.view.MapFragment
import com.melvelor.me.view.MeFragment
import com.melvelor.module.adapter.ViewPagerAdapter
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.center.FcmToken
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.doctor.view.DoctorFragment
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.eventbus.PostFcmTokenEvent
import com.melvelor.module.eventbus.SelectTabEvent
import com.melvelor.module.eventbus.SnakeBarToastEvent
import com.melvelor.module.widget.webview.WebViewActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import com.sun.easysnackbar.EasySnackBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseVmActivity() {
    private lateinit var barLayout: ConstraintLayout
    private lateinit var homeLayout: LinearLayout
    private lateinit var ivHome: ImageView
    private lateinit var tvHome: TextView
    private lateinit var viewPager: ViewPager2
    private lateinit var doctorTabLayout: LinearLayout
    private lateinit var ivTabDoctor: ImageView
    private lateinit var tvDoctor: TextView
    private lateinit var informationLayout: LinearLayout
    private lateinit var nearBy: LottieAnimationView
    private lateinit var space: Space
    private lateinit var ivNews: ImageView
    private lateinit var tvNews: TextView
    private lateinit var meLayout: LinearLayout
    private lateinit var ivMe: ImageView
    private lateinit var tvMe: TextView
    private lateinit var line: View
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * Index of the tab on show, from 0 to 4. It starts at 0, so a call to onTabSelectStatus(0)
     * before any switch returns without restyling anything.
     */
    private var currentIndex = 0
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Posts onBackTimeRunnable for the double-back window. A second press removes that runnable
     * before finishing.
     */
    private val mMainLoopHandler = Handler(Looper.getMainLooper()) // main thread handler
    private val viewModel: MainViewModel by viewModels { provideMainViewModelFactory() }
    /**
     * Request code handed to startActivityForResult when the notification settings page opens.
     */
    private val REQUEST_NOTIFICATION_PERMISSION = 123

    fun setFullScreenMode() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Codes 1001 to 1006 are never sent to the system, because permissions go through
     * requestPermissionLauncher. They only key permissionRequestMap and pick a branch in the
     * launcher callback.
     */
    companion object {
        private const val CAMERA_PERMISSION_REQUEST_CODE = 1001
        private const val MICROPHONE_PERMISSION_REQUEST_CODE = 1002
        private const val AUDIO_PERMISSION_REQUEST_CODE = 1003
        private const val STORAGE_PERMISSION_REQUEST_CODE = 1004
        private const val STORAGE_PERMISSION_REQUEST_CODE1 = 1005
        private const val STORAGE_PERMISSION_REQUEST_CODE2 = 1006

    }

    /**
     * The launcher callback reverses this map by searching for a value to get a code. A permission
     * that is not listed gives a null code, which matches no branch, and code 1006 has no entry
     * here.
     */
    private val permissionRequestMap = mapOf(
        MainActivity.CAMERA_PERMISSION_REQUEST_CODE to android.Manifest.permission.CAMERA,
        MainActivity.MICROPHONE_PERMISSION_REQUEST_CODE to android.Manifest.permission.RECORD_AUDIO,
        MainActivity.AUDIO_PERMISSION_REQUEST_CODE to android.Manifest.permission.READ_MEDIA_IMAGES,
        MainActivity.STORAGE_PERMISSION_REQUEST_CODE to android.Manifest.permission.READ_MEDIA_VIDEO,
        MainActivity.STORAGE_PERMISSION_REQUEST_CODE1 to android.Manifest.permission.READ_MEDIA_AUDIO
    )
    /**
     * Gets one text entry for each denied permission group, and the media group adds its entry
     * only once. The code shown here only appends to it and never clears it.
     */
    var getCantPremiss: MutableList<String> = mutableListOf()

    /**
     * onTabSelectStatus(currentIndex) returns early because the index is unchanged. The
     * setCurrentItem call after it puts the pager back on currentIndex without animation when the
     * activity returns.
     */
    override fun onResume() {
        super.onResume()
        onTabSelectStatus(currentIndex)
        viewPager.setCurrentItem(currentIndex, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The order matters. The first-launch login and the FCM fetch start first, then the dialogs
     * are shown, and then location is checked. The permission chain starts here only if location
     * is already granted; otherwise onRequestPermissionsResult starts it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openLoginUiWhenFirstOpenApp()
        checkFireBaseInstance()

        //隐私协议与權限
        handleAgreement()

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

// Check if permission is granted
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request permission if not granted
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        } else {
            // Permission is granted
            // The other permissions are asked now (else once the location request is answered).
            addPermission()
            // Get the last known location
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    if (location != null) {
                        // Last-known location can be null when the device has no cached fix. In
                        // that case LocationCenter keeps whatever values it held before.
                        LocationCenter.latitude = location.latitude
                        LocationCenter.longitude = location.longitude
                        println("alex13132321" + location)
                    }
                }
        }

    }

    /** The location request (code 1) is answered: the other permissions are asked in turn. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 1, the location request from onCreate, is handled. The last location
        // is read only when fine location was granted, and coarse alone is not enough.
        // addPermission runs whether the request was granted or denied, so the rest of the chain
        // starts either way.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                fusedLocationClient.lastLocation
                    .addOnSuccessListener { location ->
                        if (location != null) {
                            LocationCenter.latitude = location.latitude
                            LocationCenter.longitude = location.longitude
                        }
                    }
            }
            addPermission()
        }
    }

    /**
     * Shows only while the stored "Notification" flag is false. Confirming stores the flag, so the
     * dialog never returns after that. Closing only dismisses it, so it comes back on the next
     * onCreate if notifications are still off.
     */
    private fun hanagreeNotification() {

        if (!getIsAgreeNotification()) {
            val inflater = LayoutInflater.from(this)
            val dialogView = inflater.inflate(R.layout.layout_custom_dialog, null)

            val dialogTitle = dialogView.findViewById<AppCompatTextView>(R.id.tvTitle)
            val dialogHint = dialogView.findViewById<AppCompatTextView>(R.id.tvTip)
            val dialogInputContainer = dialogView.findViewById<LinearLayout>(R.id.inputLayout)
            val negativeButton = dialogView.findViewById<Button>(R.id.btnNegative)
            val positiveButton = dialogView.findViewById<Button>(R.id.btnPositive)
            dialogInputContainer.visibility = View.GONE

            dialogTitle.text = "打開通知"
            dialogHint.text = "系統中的iMeddy資訊等推送設置已關閉，前往打開"
            positiveButton.text = "確認"
            negativeButton.text = "關閉"


            val dialog = AlertDialog.Builder(this)
            dialog.setView(dialogView)
            val alertDialog = dialog.create()
            negativeButton.onClick {
                alertDialog.dismiss()
            }

            positiveButton.onClick {
                alertDialog.dismiss()
                requestNotificationPermission()
                setAgreeNotification()
            }

            alertDialog.show()
        }
    }

    /**
     * On API 26 and above this opens this app's notification settings page, passing packageName as
     * the target. Below API 26 it does nothing.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivityForResult(intent, REQUEST_NOTIFICATION_PERMISSION)
        }
    }

    /**
     * Asked only by handleAgreement. Below API 26 it returns true, so no notification dialog is
     * shown there.
     */
    private fun isNotificationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.areNotificationsEnabled()
        } else {
            true // Older versions are treated as enabled
        }
    }


    /**
     * Both dialogs are built and shown from onCreate without waiting for each other, and the
     * location check in onCreate runs right after this returns. The privacy dialog shows only
     * until its "privacy" flag is stored.
     */
    private fun handleAgreement() {

        if (!isNotificationEnabled()) {
            hanagreeNotification()
        }

        if (!getIsAgreePrivacy()) {
            val inflater = LayoutInflater.from(this)
            val dialogView = inflater.inflate(R.layout.dialog_privacy_show, null)

            val dialogTitle = dialogView.findViewById<AppCompatTextView>(R.id.tvTitle)
            val dialogHint = dialogView.findViewById<AppCompatTextView>(R.id.tvContent)
            val dialogHint2 = dialogView.findViewById<AppCompatTextView>(R.id.tvContent2)
            val dialogTip = dialogView.findViewById<AppCompatTextView>(R.id.tvTermsConditions)
            val btnNegative = dialogView.findViewById<Button>(R.id.unAgreed)
            val btnPositive = dialogView.findViewById<Button>(R.id.agreed)



            dialogTitle.setText(com.melvelor.app.R.string.agreement_title)
            dialogHint.setText(com.melvelor.app.R.string.agreement_msg)
            dialogHint2.setText(com.melvelor.app.R.string.agreement_msg2)
            dialogTip.setText(com.melvelor.app.R.string.agreement_terms_conditions)

            val alertDialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .create()

            val displayMetrics = resources.displayMetrics
            val layoutParams = alertDialog.window?.attributes
            // The dialog is sized from the screen: a 1080×2400 px display gives a window of
            // 864×2000 px. The attributes are set after create() and before show().
            layoutParams?.width = displayMetrics.widthPixels * 4 / 5 // Set the desired width
            layoutParams?.height = displayMetrics.heightPixels * 5 / 6 // Set the desired height
            alertDialog.window?.attributes = layoutParams

            // Opens the terms page in WebViewActivity through toWeb, using a URL held in a string
            // resource.
            dialogTip.onClick {
                toWeb(getString(com.melvelor.module.R.string.terms_cond))
            }

            btnPositive.onClick {
                setAgreePrivacy()

                alertDialog.dismiss()
            }

            // Declining calls finishAffinity, which finishes this activity and the ones below it
            // in the task that share its affinity. The privacy flag stays false, so the dialog
            // appears again on the next launch.
            btnNegative.onClick {

                alertDialog.dismiss()

                finishAffinity()
                // 退出应用的逻辑处理
            }

            alertDialog.show()

        }


    }

    /**
     * Each consent flag lives in its own private preferences file, and a missing key reads as
     * false.
     */
    private fun getIsAgreePrivacy(): Boolean {
        val sp = getSharedPreferences("10013", Context.MODE_PRIVATE)
        return sp.getBoolean("privacy", false)
    }


    private fun getIsAgreeNotification(): Boolean {
        val sp = getSharedPreferences("10016", Context.MODE_PRIVATE)
        return sp.getBoolean("Notification", false)
    }

    /**
     * commit() writes synchronously, and its boolean result is ignored.
     */
    fun setAgreeNotification() {
        val sp = getSharedPreferences("10016", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putBoolean("Notification", true)
        edit.commit()
    }

    private fun setAgreePrivacy() {
        val sp = getSharedPreferences("10013", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putBoolean("privacy", true)
        edit.commit()
    }

    /**
     * Registered in a property initializer, which runs at construction, so registration is in
     * place before the activity reaches STARTED, as the Activity Result API requires. Each launch
     * asks for a single permission, so the result map holds one entry.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, Boolean> ->
            isPermissionRequestPending = false
            // Clearing the pending flag first, on the line before, lets the requestPermission
            // calls below launch the next request. A grant restarts addPermission, which skips
            // permissions that are already granted and launches the next ungranted one. A denial
            // cannot do the same, because addPermission would ask for the denied one again, so
            // each denial branch steps forward explicitly instead.
            for ((permission, isGranted) in permissions) {
                val requestCode: Int? = permissionRequestMap.entries.find { it.value == permission }?.key

                if (isGranted) {
                    // 权限被授予
                    addPermission()
                } else {
                    // 权限被拒绝或被限制
                    when (requestCode) {
                        // Example: the camera is denied, so an entry is recorded and RECORD_AUDIO
                        // is asked next.
                        CAMERA_PERMISSION_REQUEST_CODE -> {
                            getCantPremiss.add(
                                "处理相机权限被拒绝,"
                            )
                            requestPermission(
                                android.Manifest.permission.RECORD_AUDIO,
                                MICROPHONE_PERMISSION_REQUEST_CODE
                            )
                        }

                        // Two requests follow, but the first one that launches sets the pending
                        // flag. The second then returns at the gate and waits until a later
                        // callback.
                        MICROPHONE_PERMISSION_REQUEST_CODE -> {

                            getCantPremiss.add("处理麦克风权限限被拒绝,")
                            requestPermission(
                                android.Manifest.permission.READ_MEDIA_IMAGES,
                                MainActivity.AUDIO_PERMISSION_REQUEST_CODE
                            )
                            requestPermission(
                                android.Manifest.permission.READ_MEDIA_VIDEO,
                                MainActivity.STORAGE_PERMISSION_REQUEST_CODE
                            )
                        }

                        // Images and video share one denial entry, and isHaveLastStr keeps it from
                        // being added twice. From the images code, video is tried before audio,
                        // and the gate lets only the first ungranted one launch.
                        AUDIO_PERMISSION_REQUEST_CODE, STORAGE_PERMISSION_REQUEST_CODE -> {
                            if (isHaveLastStr == 0) {
                                isHaveLastStr = 1
                                getCantPremiss.add("申请读取照片 视频 音频的权限被拒绝,")
                            } else {
                                println("====")
                            }
                            if (requestCode == AUDIO_PERMISSION_REQUEST_CODE) requestPermission(
                                android.Manifest.permission.READ_MEDIA_VIDEO,
                                MainActivity.STORAGE_PERMISSION_REQUEST_CODE
                            )
                            requestPermission(
                                android.Manifest.permission.READ_MEDIA_AUDIO,
                                MainActivity.STORAGE_PERMISSION_REQUEST_CODE1
                            )
                        }

                        // READ_MEDIA_AUDIO is the last permission stepped to after a denial, so a
                        // denial here ends the chain.
                        STORAGE_PERMISSION_REQUEST_CODE1 -> {
                            if (isHaveLastStr == 0) {
                                isHaveLastStr = 1
                                getCantPremiss.add("申请读取照片 视频 音频的权限被拒绝,")
                            } else {
                                println("====")

                            }
                        }
                    }
                }
            }
        }


    /**
     * 0 until the shared media-denial entry has been added, then 1 for the life of this activity
     * instance.
     */
    var isHaveLastStr = 0
    /**
     * True while a launched permission request awaits its result; other requests wait until then.
     */
    private var isPermissionRequestPending = false
    /**
     * The calls run in a fixed order, and the pending gate lets only the first ungranted one
     * launch; all later calls return at once. Example: the camera is granted and the microphone is
     * not, so RECORD_AUDIO launches and the media requests wait for its result. Below API 23 none
     * of them do anything.
     */
    private fun addPermission() {
        requestPermission(android.Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE)


        requestPermission(
            android.Manifest.permission.RECORD_AUDIO,
            MainActivity.MICROPHONE_PERMISSION_REQUEST_CODE
        )




        requestPermission(
            android.Manifest.permission.READ_MEDIA_IMAGES,
            MainActivity.AUDIO_PERMISSION_REQUEST_CODE
        )




        requestPermission(
            android.Manifest.permission.READ_MEDIA_VIDEO,
            MainActivity.STORAGE_PERMISSION_REQUEST_CODE
        )


        requestPermission(
            android.Manifest.permission.READ_MEDIA_AUDIO,
            MainActivity.STORAGE_PERMISSION_REQUEST_CODE1
        )


        // Code 1006 has no entry in permissionRequestMap, so a denial of this request matches no
        // branch in the launcher callback.
        requestPermission("dummy_permission_for_notification", MainActivity.STORAGE_PERMISSION_REQUEST_CODE2)
    }

    /**
     * A request launches only on API 23 and above, only when the permission is not yet granted,
     * and only when no other request is pending. The pending flag stays true until the launcher
     * callback clears it. Both rationale branches launch the same way, and requestCode is only
     * printed.
     */
    private fun requestPermission(permission: String, requestCode: Int) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (isPermissionRequestPending) return
                isPermissionRequestPending = true
                if (shouldShowRequestPermissionRationale(permission)) {
                    requestPermissionLauncher.launch(arrayOf(permission))
                    println(requestCode)
                } else {
                    // 请求权限
                    requestPermissionLauncher.launch(arrayOf(permission))
                }
            }
        }
    }


    /**
     * WebViewActivity reads the URL from the "web_view_url" extra.
     */
    private fun toWeb(webViewUrl: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("web_view_url", webViewUrl)
        startActivity(intent)
    }

    override fun initViews() {
        viewPager = findViewById(R.id.viewPager)
        line = findViewById(R.id.line)
        barLayout = findViewById<ConstraintLayout>(R.id.barLayout)
        homeLayout = findViewById(R.id.homeLayout)
        ivHome = findViewById(R.id.ivHome)
        tvHome = findViewById(R.id.tvHome)
        doctorTabLayout = findViewById(R.id.doctorTabLayout)
        ivTabDoctor = findViewById(R.id.ivTabDoctor)
        tvDoctor = findViewById(R.id.tvDoctor)
        space = findViewById(R.id.space)
        informationLayout = findViewById(R.id.informationLayout)
        ivNews = findViewById(R.id.ivNews)
        tvNews = findViewById(R.id.tvNews)
        meLayout = findViewById(R.id.meLayout)
        ivMe = findViewById(R.id.ivMe)
        tvMe = findViewById(R.id.tvMe)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)
        nearBy = findViewById(R.id.nearBy)


        // The list order fixes the tab indexes: 0 home, 1 doctor, 2 map, 3 information, 4 me. The
        // click handlers, the deep link and the styling switches all depend on these numbers.
        val data = mutableListOf<Fragment>()
        data.add(HomeFragment())
        data.add(DoctorFragment())
        data.add(MapFragment())
        data.add(InformationFragment())
        data.add(MeFragment())

        // With swiping off, the page can change only through setCurrentItem, that is, through
        // onTabSelectStatus and onResume.
        viewPager.isUserInputEnabled = false
        val adapter = ViewPagerAdapter(this, data)
        viewPager.adapter = adapter
        // With five pages, a limit of 5 keeps every page alive on both sides of the one on show.
        viewPager.offscreenPageLimit = 5


        // The payload is cast to Int, so posting any other type on this channel throws
        // ClassCastException. The observer is tied to this activity's lifecycle.
        LiveEventBus.get().with("SELECT_KEY", Any::class.java).observe(this) {
            onTabSelectStatus(it as Int)
        }
    }


    /**
     * The deep link is read from the intent that started this activity.
     */
    override fun initData() {
        schemeLaunch()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * The flag defaults to true, so a missing key counts as the first launch. It is set to false
     * before login opens, so later launches skip this step. LoginActivity is started on top of
     * this activity.
     */
    private fun openLoginUiWhenFirstOpenApp() {
        val isFirstInstall = SnPreferenceManager.getDefault(this)
            .getBoolean("sp_key_is_first_install_open", true)
        if (isFirstInstall) {
            SnPreferenceManager.getDefault(this).put("sp_key_is_first_install_open", false)
            openLoginUi()
        }
    }

    private fun openLoginUi() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Accepts only scheme "melvelor", host "melvelor.app" and path "/doctor". A doctor_id of "42"
     * opens the detail for "42". Without doctor_id nothing happens.
     */
    private fun schemeLaunch() {
        if (intent != null) {
            val data = intent.data
            if (data != null) {
                if (intent.scheme == "melvelor" && data.host == "melvelor.app") {
                    if (data.path == "/doctor") {
                        // A link with "doctor_id=" and no value passes an empty id, because
                        // getQueryParameter returns "" rather than null for that case.
                        data.getQueryParameter("doctor_id")?.let {
                            openDoctorUi(it)
                        }
                    }

                }
            }
        }
    }


    /**
     * Selects the doctor tab first. It then starts the list and the detail as one stack, so Back
     * from the detail lands on the list, not on this activity.
     */
    private fun openDoctorUi(doctorId: String) {
        onTabSelectStatus(1)
        val parentIntent = Intent(this, DoctorListActivity::class.java)
        val doctorDetailIntent = Intent(this, DoctorDetailActivity::class.java).apply {
            putExtra("id", doctorId)
        }
        startActivities(arrayOf<Intent>(parentIntent, doctorDetailIntent))
    }

    /**
     * The token arrives asynchronously. On failure only a log is written and nothing is stored. On
     * success the token is kept in the FcmToken singleton and then sent through sendTokenToServer.
     */
    private fun checkFireBaseInstance() {

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Logger.e("getInstanceId failed " + task.exception)
                    return@addOnCompleteListener
                }
                // Get new Instance ID token
                val token = task.result

                Logger.e("FCM TOKEN received")
                FcmToken.getInstance().token = token
                sendTokenToServer(token)
            }

    }

    /**
     * Index 2 is reached through the nearBy Lottie view rather than a layout with an icon and
     * label.
     */
    override fun initEvents() {
        homeLayout.onClick {
            onTabSelectStatus(0)
        }

        doctorTabLayout.onClick {
            onTabSelectStatus(1)
        }

        nearBy.onClick {
            onTabSelectStatus(2)
        }

        informationLayout.onClick {
            onTabSelectStatus(3)
        }

        meLayout.onClick {
            onTabSelectStatus(4)
        }
    }

    /**
     * The same index returns at once. Otherwise the old tab is unstyled, the new one styled, the
     * page switched without animation, and currentIndex updated last, because setTabUnSelect needs
     * the old value.
     */
    private fun onTabSelectStatus(index: Int) {
        if (index == currentIndex) {
            return
        }
        setTabUnSelect(currentIndex)
        setTabSelected(index)
        viewPager.setCurrentItem(index, false)
        currentIndex = index
    }

    /**
     * Index 2 and any value outside 0 to 4 fall through every branch. Example: going from 1 to 2
     * unstyles the doctor tab and styles nothing.
     */
    private fun setTabUnSelect(index: Int) {
        when (index) {
            0 -> setHomeUnSelect()
            1 -> setDoctorUnSelect()
            3 -> setNewsUnSelect()
            4 -> setMeUnSelect()
        }
    }

    /**
     * Index 2 has no selected style here, so the map tab changes only the page.
     */
    private fun setTabSelected(index: Int) {
        when (index) {
            0 -> setHomeSelect()
            1 -> setDoctorSelect()
            3 -> setNewsSelect()
            4 -> setMeSelect()

        }
    }


    /**
     * Each tab has a pair of states: the normal drawable with bottom_bar_color, or the selected
     * drawable with colorNavigationBar.
     */
    private fun setHomeUnSelect() {
        ivHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_home_normal))
        tvHome.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_color))
    }

    private fun setHomeSelect() {
        ivHome.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_home_selected))
        tvHome.setTextColor(ContextCompat.getColor(this, com.melvelor.module.R.color.colorNavigationBar))
    }


    private fun setDoctorUnSelect() {
        ivTabDoctor.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_doctor_normal
            )
        )
        tvDoctor.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_color))
    }

    private fun setDoctorSelect() {
        ivTabDoctor.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_doctor_selected
            )
        )
        tvDoctor.setTextColor(ContextCompat.getColor(this, com.melvelor.module.R.color.colorNavigationBar))
    }


    private fun setNewsUnSelect() {
        ivNews.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_news_normal))
        tvNews.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_color))
    }

    private fun setNewsSelect() {
        ivNews.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_new_selected))
        tvNews.setTextColor(ContextCompat.getColor(this, com.melvelor.module.R.color.colorNavigationBar))
    }


    private fun setMeUnSelect() {
        ivMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_account_normal))
        tvMe.setTextColor(ContextCompat.getColor(this, R.color.bottom_bar_color))
    }

    private fun setMeSelect() {
        ivMe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_account_selected))
        tvMe.setTextColor(ContextCompat.getColor(this, com.melvelor.module.R.color.colorNavigationBar))
    }


    /**
     * Reached from the FCM callback and from PostFcmTokenEvent. A null or empty token shows a
     * toast and stops; any other token is handed to MainViewModel.
     */
    private fun sendTokenToServer(token: String?) {
        Log.i("alex", "token present: " + !token.isNullOrEmpty())
        if (token.isNullOrEmpty()) {
            ToastUtils.show("Fcm Token isNullOrEmpty")
            return
        }
        viewModel.postFcmTokenToService(token)
    }

    /**
     * EventBus delivers these three subscribers on the main thread; isRegisterEventBus returns
     * true for this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabSelect(event: SelectTabEvent) {
        onTabSelectStatus(event.index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowScore(event: SnakeBarToastEvent) {
        // An event with null content is ignored.
        event.content?.let { content ->
            showSnakeBar(content, event.isShowIcon)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendToken(event: PostFcmTokenEvent) {
        sendTokenToServer(event.token)
    }

    /**
     * True during the one-second window after the first Back press.
     */
    private var isOnKeyBacking = false
    /**
     * Example: Back at t=0 sets the flag, shows the hint and schedules the reset for t=1000 ms.
     * Another Back at t=600 ms removes the reset and finishes. At t=1200 ms the flag is already
     * false, so the window starts again. Returning true consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnKeyBacking) {
                mMainLoopHandler.removeCallbacks(onBackTimeRunnable)
                isOnKeyBacking = false
                finish()
            } else {
                isOnKeyBacking = true
                showSnakeBar("再按一下退出~", false)
                mMainLoopHandler.postDelayed(onBackTimeRunnable, 1000L)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reset by the handler one second after the first Back press.
     */
    private val onBackTimeRunnable = Runnable {
        isOnKeyBacking = false
    }

    /**
     * Builds a custom view from state_view inside coordinatorLayout, sets its text, and shows or
     * hides its icon before showing it for Snackbar.LENGTH_SHORT.
     */
    private fun showSnakeBar(content: String, isShowIcon: Boolean) {
        val stateView: View =
            EasySnackBar.convertToContentView(coordinatorLayout, com.melvelor.module.R.layout.state_view)
        stateView.findViewById<TextView>(R.id.tvContent).text = content
        stateView.findViewById<ImageView>(com.melvelor.module.R.id.icon).visibility =
            if (isShowIcon) View.VISIBLE else View.GONE
        EasySnackBar.make(coordinatorLayout, stateView, Snackbar.LENGTH_SHORT, false)
            .show()
    }
}
