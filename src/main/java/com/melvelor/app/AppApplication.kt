/*
 * Starts the process-wide pieces after the base module: the Router's URI table and login service,
 * the Facebook and Firebase SDKs, a default-network callback and an activity counter. Network
 * changes become NetworkChangeEvent posts on the default EventBus: true from onAvailable and false
 * from onLost. The lifecycle callbacks keep startedActivities, and isAppRunningForeground reads it
 * through appContext, so appContext must hold this AppApplication or the cast throws. Everything
 * is registered once inside initMain and never unregistered, which suits objects that live as long
 * as the process.
 */
package com.melvelor.app

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.melvelor.common.eventbus.NetworkChangeEvent
import com.melvelor.login.service.LoginServiceImpl
import com.melvelor.login.view.LoginRouterHandler
import com.melvelor.home.icoin.ICoinChangeActivity
import com.melvelor.home.online.OnlineAnswersActivity
import com.melvelor.home.shop.OnlineShopActivity
import com.melvelor.me.view.edit.EditPersonalInfoActivity
import com.melvelor.me.view.emr.EmrActivity
import com.melvelor.me.view.favorite.FavoriteDoctorsActivity
import com.melvelor.me.view.favorite.FavoriteNewsActivity
import com.melvelor.me.view.footprint.MyFootPrintActivity
import com.melvelor.me.view.icoin.ICoinActivity
import com.melvelor.me.view.message.MessageActivity
import com.melvelor.me.view.question.QuestionDetailActivity
import com.melvelor.me.view.score.ScoreActivity
import com.melvelor.me.view.service.ServiceActivity
import com.melvelor.me.view.shopping.ShoppingHistoryActivity
import com.melvelor.module.app.ModuleBaseApplication
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.activity.BookNowActivity
import com.melvelor.module.doctor.view.activity.PictureViewActivity
import com.melvelor.module.doctor.view.activity.ClinicListActivity
import com.melvelor.module.doctor.view.activity.WaitingActivity
import com.melvelor.module.doctor.view.myclinic.MyClinicActivity
import com.melvelor.module.doctor.view.video.VideoConsultationActivity
import com.melvelor.module.doctor.view.video.VideoHistoryActivity
import com.melvelor.module.router.RouterManagerUiConstant
import com.melvelor.module.router.constant.LoginUiConst
import com.melvelor.module.router.constant.ServiceConst
import com.melvelor.module.router.interceptor.LoginInterceptor
import com.melvelor.module.router.service.ILoginService
import com.melvelor.module.widget.webview.BookWebViewActivity
import com.melvelor.module.widget.webview.QueueWebViewActivity
import com.melvelor.module.widget.webview.TWebViewActivity
import com.melvelor.module.widget.webview.VideoConsultationWebActivity
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewActivityCopy
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.activity.ActivityClassHandler
import org.greenrobot.eventbus.EventBus

/**
 * The app's Application: the module's start, the router's table, the network's changes, and
 * which screens are in the foreground.
 */
class AppApplication : ModuleBaseApplication() {

    /**
     * Counts the activities that are between onStart and onStop. Moving from screen A to B goes
     * from 1 to 2 when B starts, then back to 1 when A stops, so the count stays above zero; it
     * reaches 0 only when the last visible activity stops.
     */
    private var startedActivities = 0

    override fun initMain() {
        // The base's initMain runs before the routes and SDKs below are set up.
        super.initMain()
        // Routes are added only here, so a Router call made before initMain finds none of these
        // paths.
        registerRoutes()
        // On a device the SDK's FacebookInitProvider starts it; Robolectric, the host here, starts
        // no manifest providers, so the login screen's Facebook parts would find it uninitialised.
        FacebookSdk.sdkInitialize(this)
        // Likewise FirebaseInitProvider, which starts Firebase for the push token and messages.
        FirebaseApp.initializeApp(this)
        // The tabs reload when the network comes back (NetworkChangeEvent).
        getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            // registerDefaultNetworkCallback calls onAvailable right away when a default network
            // already exists, so a true event is normally posted at start too. The callbacks run
            // on a ConnectivityManager thread, and EventBus delivers on that thread unless a
            // subscriber's thread mode says otherwise.
            override fun onAvailable(network: Network) = EventBus.getDefault().post(NetworkChangeEvent(true))
            // Subscribers get only the boolean, not which network was lost.
            override fun onLost(network: Network) = EventBus.getDefault().post(NetworkChangeEvent(false))
        })
        // Only started and stopped feed the count; the other five callbacks stay empty because the
        // interface requires them.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * The router's paths (RouterManagerUiConstant, LoginUiConst) and services, one line each. The
     * video consultation pages hand the logged-in member id to their web page, so their paths
     * ask for a login first (LoginInterceptor).
     */
    private fun registerRoutes() {
        // Each path gets its own handler, and ActivityClassHandler starts the given activity class
        // when that path is requested.
        Router.registerUri(RouterManagerUiConstant.ONLINE_ANSWERS_ACTIVITY, ActivityClassHandler(OnlineAnswersActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.ONLINE_SHOP_ACTIVITY, ActivityClassHandler(OnlineShopActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.ICOIN_CHANGE_ACTIVITY, ActivityClassHandler(ICoinChangeActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.WEB_VIEW_ACTIVITY, ActivityClassHandler(WebViewActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.WEB_VIEW_ACTIVITY_COPY, ActivityClassHandler(WebViewActivityCopy::class.java))
        Router.registerUri(RouterManagerUiConstant.WEB_VIEW_NO_TITLE_ACTIVITY, ActivityClassHandler(WebViewNoTitleActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.GOTO_WEB_VIEW_ACTIVITY, ActivityClassHandler(BookWebViewActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.QUEUE_WEB_VIEW_ACTIVITY, ActivityClassHandler(QueueWebViewActivity::class.java))
        // The handler is registered with its LoginInterceptor attached, so the login check runs
        // before the activity opens.
        Router.registerUri(RouterManagerUiConstant.VIDEO_TBS_WEB_ACTIVITY, ActivityClassHandler(TWebViewActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.VIDEO_CONSULTATION_WEB_ACTIVITY, ActivityClassHandler(VideoConsultationWebActivity::class.java).addInterceptor(LoginInterceptor()))
        // This path goes to LoginRouterHandler, not an ActivityClassHandler, so that handler
        // decides what opens.
        Router.registerUri(LoginUiConst.NO_ACCOUNT, LoginRouterHandler())
        // One LoginServiceImpl, taken from getInstance at this point, is bound to ILoginService
        // under LOGIN_SERVICE, so lookups by that key reach this object.
        Router.registerService(ILoginService::class.java, ServiceConst.LOGIN_SERVICE, LoginServiceImpl.getInstance())
        // doctor
        Router.registerUri(RouterManagerUiConstant.SEARCH_DOCTOR_ACTIVITY, ActivityClassHandler(SearchDoctorActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.DOCTOR_LIST_ACTIVITY, ActivityClassHandler(DoctorListActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.DOCTOR_DETAIL_ACTIVITY, ActivityClassHandler(DoctorDetailActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.BOOK_NOW_ACTIVITY, ActivityClassHandler(BookNowActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.PICTURE_VIEW_ACTIVITY, ActivityClassHandler(PictureViewActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.CLINIC_LIST_ACTIVITY, ActivityClassHandler(ClinicListActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.WAITING_ACTIVITY, ActivityClassHandler(WaitingActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.My_CLINIC_ACTIVITY, ActivityClassHandler(MyClinicActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.VIDEO_CONSULTATION_ACTIVITY, ActivityClassHandler(VideoConsultationActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.VIDEO_HISTORY_ACTIVITY, ActivityClassHandler(VideoHistoryActivity::class.java))
        // me: the member's own screens ask for a login first
        Router.registerUri(RouterManagerUiConstant.USER_INFO_ACTIVITY, ActivityClassHandler(EditPersonalInfoActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.MESSAGE_ACTIVITY, ActivityClassHandler(MessageActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.EMR_ACTIVITY, ActivityClassHandler(EmrActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.MY_FOOT_PRINT_ACTIVITY, ActivityClassHandler(MyFootPrintActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.FAVORITE_DOCTORS_ACTIVITY, ActivityClassHandler(FavoriteDoctorsActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.FAVORITE_NEWS_ACTIVITY, ActivityClassHandler(FavoriteNewsActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.SHOPPING_HISTORY_ACTIVITY, ActivityClassHandler(ShoppingHistoryActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.ICOIN_ACTIVITY, ActivityClassHandler(ICoinActivity::class.java).addInterceptor(LoginInterceptor()))
        Router.registerUri(RouterManagerUiConstant.SCORE_ACTIVITY, ActivityClassHandler(ScoreActivity::class.java).addInterceptor(LoginInterceptor()))
        // SERVICE_ACTIVITY and QUESTION_DETAIL_ACTIVITY get no LoginInterceptor, so they open
        // without a login even though they sit among the member screens.
        Router.registerUri(RouterManagerUiConstant.SERVICE_ACTIVITY, ActivityClassHandler(ServiceActivity::class.java))
        Router.registerUri(RouterManagerUiConstant.QUESTION_DETAIL_ACTIVITY, ActivityClassHandler(QuestionDetailActivity::class.java))
    }

    companion object {
        /**
         * Reads the count from the single Application through appContext. With two screens started
         * and one stopped, the count is 1 and this returns true; once the app is in the
         * background, the count is 0 and it returns false.
         */
        fun isAppRunningForeground(): Boolean = (appContext as AppApplication).startedActivities > 0
    }
}
