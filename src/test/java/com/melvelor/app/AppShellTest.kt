/*
 * Drives the main screen and the app-level entry points under Robolectric: tab switching by taps
 * and by two event buses, the first-launch login and agreement dialog, a deep link, push
 * notifications, the FCM token upload, the double-back exit and the WeChat answer handler. Each
 * test starts the server first. launch() presets the preference flags a repeat launch would find,
 * builds MainActivity and records its controller so tearDown can destroy it. started() drains the
 * activities a screen asked to start, so each call sees only the intents queued since the previous
 * call.
 */
package com.melvelor.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.messaging.RemoteMessage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melvelor.TestServer
import com.melvelor.common.preferences.SnPreferenceManager
import com.melvelor.home.HomeFragment
import com.melvelor.login.view.LoginActivity
import com.melvelor.module.eventbus.PostFcmTokenEvent
import com.melvelor.module.eventbus.SelectTabEvent
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppShellTest {

    /**
     * A getter rather than a stored value, so each use reads the application of the current
     * Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
    }

    /** A launch after the first one: login prompt and agreement already behind. */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java), firstLaunch: Boolean = false): MainActivity {
        // Unless firstLaunch is set, the writes below set the first-install key to false and the
        // two boolean flags to true, so the screen skips what a first launch shows. commit()
        // stores them before the activity is built.
        if (!firstLaunch) {
            SnPreferenceManager.getDefault(app).put("sp_key_is_first_install_open", false)
            app.getSharedPreferences("10013", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit()
            app.getSharedPreferences("10016", Context.MODE_PRIVATE).edit().putBoolean("Notification", true).commit()
        }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { launched += it }.get()
    }

    /**
     * Every controller built by launch() or built directly in a test must be added here, or its
     * activity is never destroyed and stays subscribed.
     */
    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /** The tabs stay subscribed to the app's events until their screen is destroyed. */
    @After
    fun tearDown() {
        launched.forEach { it.pause().stop().destroy() }
    }

    /**
     * This is the index of the ViewPager2 page on screen. The tests treat 0 as home, 1 as the
     * doctor tab, 2 as the nearBy tab and 3 as the tab that read more leads to.
     */
    private val MainActivity.page get() = findViewById<ViewPager2>(R.id.viewPager).currentItem

    /** The screens an Activity started (the permission requests name none). */
    private fun started(activity: android.app.Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.filter { it.component != null }.toList()

    @Test
    fun theStartShowsTheHomeTabWithItsData() {
        TestServer.login()
        val main = launch()
        assertEquals(0, main.page)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The home data arrives asynchronously after setup, so the test polls until tvICoin has
        // text before asserting.
        TestServer.idleUntil { home.view?.findViewById<android.widget.TextView>(com.melvelor.home.R.id.tvICoin)?.text?.isNotEmpty() == true }
        assertTrue(home.requireView().findViewById<android.widget.TextView>(com.melvelor.home.R.id.tvICoin).text.isNotEmpty())
    }

    @Test
    fun tabsAreSelectedByTapAndByEvents() {
        val main = launch()
        main.findViewById<android.view.View>(R.id.doctorTabLayout).performClick()
        assertEquals(1, main.page)
        main.findViewById<android.view.View>(R.id.nearBy).performClick()
        assertEquals(2, main.page)
        // The test waits for this LiveEventBus post to take effect. The EventBus post below is
        // checked right away, with no wait.
        LiveEventBus.get().with("SELECT_KEY").post(3)
        TestServer.idleUntil { main.page == 3 }
        assertEquals(3, main.page)
        EventBus.getDefault().post(SelectTabEvent(4))
        assertEquals(4, main.page)
        // The home tab's insurance "read more" opens the news tab on the insurance flag.
        main.findViewById<android.view.View>(R.id.homeLayout).performClick()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The test waits until the flag list has at least two rows, then taps the second one
        // (index 1). It then waits for tvReadMore to become visible before tapping it.
        TestServer.idleUntil { home.requireView().findViewById<android.view.View>(com.melvelor.home.R.id.flagRecyclerView).let { it is androidx.recyclerview.widget.RecyclerView && it.childCount > 1 } }
        (home.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.melvelor.home.R.id.flagRecyclerView)).getChildAt(1).performClick()
        TestServer.idleUntil { home.requireView().findViewById<android.view.View>(com.melvelor.home.R.id.tvReadMore).visibility == android.view.View.VISIBLE }
        home.requireView().findViewById<android.view.View>(com.melvelor.home.R.id.tvReadMore).performClick()
        assertEquals(3, main.page)
        main.findViewById<android.view.View>(R.id.homeLayout).performClick()
        assertEquals(0, main.page)
    }

    @Test
    fun theFirstLaunchAsksForLoginAndAgreementOnce() {
        val first = launch(firstLaunch = true)
        // On a first launch, exactly one activity is started, the login screen; single() fails if
        // any other intent was queued.
        assertEquals(LoginActivity::class.java.name, started(first).single().component!!.className)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.tvTermsConditions).performClick()
        // started() already drained the login intent, so the terms link's intent is the only one
        // left.
        val terms = started(first).single()
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        assertEquals(app.getString(com.melvelor.module.R.string.terms_cond), terms.getStringExtra("web_view_url"))
        dialog.findViewById<Button>(R.id.agreed).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(app.getSharedPreferences("10013", Context.MODE_PRIVATE).getBoolean("privacy", false))

        // Clearing the dialog record means any dialog found below came from the second launch.
        ShadowDialog.reset()
        // This is built without launch(), so nothing is preset; only the state left by the first
        // launch decides what this launch shows.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }.get()
        assertTrue(started(second).isEmpty())
        // Other dialogs may exist, so only one that has the agreed button counts as the agreement
        // prompt.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<android.view.View>(R.id.agreed) != null })
    }

    @Test
    fun decliningTheAgreementClosesTheApp() {
        val main = launch(firstLaunch = true)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.unAgreed).performClick()
        assertTrue(main.isFinishing)
        // The default false comes back whether declining wrote false or wrote nothing; this assert
        // does not tell the two apart.
        assertFalse(app.getSharedPreferences("10013", Context.MODE_PRIVATE).getBoolean("privacy", false))
    }

    @Test
    fun aDoctorLinkOpensTheDoctorOverTheList() {
        // The deep link goes through launch(), so the flags are preset and only the link decides
        // the page and the started screens.
        val main = launch(Intent(Intent.ACTION_VIEW, Uri.parse("melvelor://melvelor.app/doctor?doctor_id=7")))
        assertEquals(1, main.page)
        val started = started(main)
        // The detail receives the link's doctor_id as the string extra "id", here "7". The list is
        // only checked for being started, in any order.
        val detail = started.first { it.component!!.className == DoctorDetailActivity::class.java.name }
        assertEquals("7", detail.getStringExtra("id"))
        assertTrue(started.any { it.component!!.className == DoctorListActivity::class.java.name })
    }

    @Test
    fun aPushMessageBecomesANotificationWhoseClickOpensTheNews() {
        // The service's handler is called directly with a built message, so no Firebase connection
        // takes part.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(push("http://127.0.0.1/news/1"))
        val manager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("News", shadowOf(notification).contentTitle)
        // The app is in the background: a click opens the main screen with the article over it.
        notification.contentIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // associateBy keys the started intents by class name, so the assertions do not depend on
        // their order.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.associateBy { it.component!!.className }
        assertTrue(MainActivity::class.java.name in started)
        assertEquals("http://127.0.0.1/news/1", started.getValue(WebViewNoTitleActivity::class.java.name).getStringExtra("web_view_url"))
    }

    /** Firebase's part: the message as FCM delivers it, a notification and its data. */
    private fun push(page: String) = RemoteMessage(android.os.Bundle().apply {
        // Besides the notification title and body keys, redirect and redirect_path go into the
        // message's data, carrying the page to open.
        putString("gcm.n.e", "1"); putString("gcm.n.title", "News"); putString("gcm.n.body", "A new article")
        putString("redirect", "1"); putString("redirect_path", page)
    })

    @Test
    fun theLatestPushsNotificationOpensItsOwnPage() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(push("http://127.0.0.1/news/1"))
        // Two pushes must leave a single notification, and its intent must carry the second URL.
        // The later push therefore replaces both the notification and its target.
        service.onMessageReceived(push("http://127.0.0.1/news/2"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // single with a predicate fails if the click starts the page activity zero times or more
        // than once.
        val page = generateSequence { shadowOf(app).nextStartedActivity }.single { it.component!!.className == WebViewNoTitleActivity::class.java.name }
        assertEquals("http://127.0.0.1/news/2", page.getStringExtra("web_view_url"))
    }

    @Test
    fun theFcmTokenReachesTheServer() {
        // Logging in with a known phone lets the test read that account's stored token back from
        // the server.
        TestServer.login(phone = "+85261234567")
        launch()
        EventBus.getDefault().post(PostFcmTokenEvent("token-1"))
        // The upload happens asynchronously after the event, so the test polls the server until
        // the token is stored.
        TestServer.idleUntil { TestServer.server.fcmToken("+85261234567") == "token-1" }
        assertEquals("token-1", TestServer.server.fcmToken("+85261234567"))
    }

    @Test
    fun backTwiceWithinASecondExits() {
        val main = launch()
        // This calls onKeyDown directly with a back key-down event, without going through key
        // dispatch.
        val back = { main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        assertFalse(main.isFinishing)
        // Advancing the main looper clock by 1100 ms puts the second press past the one-second
        // window, so it acts as a new first press. The third press, with no time passed, exits.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        back()
        assertFalse(main.isFinishing)
        back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aWeChatShareResultIsHandled() {
        // Two separate instances are used, one per answer code, because each handled answer
        // finishes its activity.
        val ok = Robolectric.buildActivity(com.melvelor.app.wxapi.WXEntryActivity::class.java).setup().get()
        ok.onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertTrue(ok.isFinishing)
        val cancelled = Robolectric.buildActivity(com.melvelor.app.wxapi.WXEntryActivity::class.java).setup().get()
        cancelled.onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        // Idling runs any posted work before the latest toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(app.getString(com.melvelor.module.R.string.errcode_cancel), ShadowToast.getTextOfLatestToast())
        assertTrue(cancelled.isFinishing)
    }
}
