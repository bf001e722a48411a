/*
 * Drives the home tab end to end under Robolectric. Each test starts the local TestServer, may log
 * in, hosts a HomeFragment in a plain activity through HomeTestSupport and waits until its news
 * and balance have loaded. The tests then click views, post EventBus or LiveEventBus events, or
 * fire network callbacks. They check the views, the next started intent, server state read over
 * HTTP or by reflection, and the snackbar events collected in snackbars. Setup registers the
 * collector before any fragment exists, and teardown unregisters it and destroys the hosting
 * activities, so nothing leaks into the next test.
 */
package com.melvelor.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melvelor.TestServer
import com.melvelor.home.HomeTestSupport.Events
import com.melvelor.home.HomeTestSupport.balance
import com.melvelor.home.HomeTestSupport.findAll
import com.melvelor.home.HomeTestSupport.host
import com.melvelor.home.HomeTestSupport.rows
import com.melvelor.home.HomeTestSupport.toastText
import com.melvelor.home.HomeTestSupport.settle
import com.melvelor.home.HomeTestSupport.waitFor
import com.melvelor.home.icoin.ICoinChangeActivity
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.me.view.icoin.ICoinActivity
import com.melvelor.me.view.message.MessageActivity
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.view.activity.SearchDoctorActivity
import com.melvelor.module.doctor.view.myclinic.MyClinicHistoryActivity
import com.melvelor.module.entity.infomation.isInsurance
import com.melvelor.module.entity.me.ScoreDoctorEntity
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.LogoutEvent
import com.melvelor.module.eventbus.SnakeBarToastEvent
import com.melvelor.module.widget.XStarBar
import com.melvelor.module.widget.dialog.SignDateDialog
import com.melvelor.module.widget.webview.TWebViewActivity
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import com.melvelor.module.R as ModuleR

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Collects every SnakeBarToastEvent posted between setUp and tearDown. Tests search seen for a
     * matching content anywhere, so extra events or their order don't affect the checks.
     */
    private val snackbars = Events(SnakeBarToastEvent::class.java)

    /**
     * Each test gets a fresh server, a live snackbar collector and a fixed ANDROID_ID in the
     * Robolectric settings provider.
     */
    @Before
    fun setUp() {
        // Started before any fragment is hosted, since the tab loads its balance, banners and news
        // from it as soon as it is created.
        TestServer.start()
        // Registered before open() so snackbars posted during the first load are caught too.
        snackbars.register()
        // The device's part: every device has an ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }

    @After
    fun tearDown() {
        // Unregistered first so this test's collector never receives the next test's events.
        // closeHosts then pauses, stops and destroys each hosting activity so the tab's
        // subscriptions end with the test.
        snackbars.unregister()
        HomeTestSupport.closeHosts()
    }

    /**
     * Hosts a new tab and polls the main looper, with its clock advancing, until at least one news
     * row is laid out and the balance text is non-empty. If that doesn't happen within 15 seconds,
     * waitFor throws AssertionError.
     */
    private fun open(): HomeFragment {
        val fragment = host(HomeFragment())
        waitFor { news(fragment).childCount > 0 && text(fragment, R.id.tvICoin).isNotEmpty() }
        return fragment
    }

    /**
     * These helpers look views up afresh on each call, so they see rows rebound after a reload.
     */
    private fun news(f: HomeFragment) = f.requireView().findViewById<RecyclerView>(R.id.informationRecyclerView)
    private fun text(f: HomeFragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()
    private fun click(f: HomeFragment, id: Int) = f.requireView().findViewById<View>(id).performClick()
    /**
     * Pops the oldest intent the host activity started that hasn't been read yet. Each click that
     * starts a screen is followed by one call, so the checks follow the order of starts.
     */
    private fun next(f: HomeFragment): Intent = shadowOf(f.requireActivity()).nextStartedActivity

    /**
     * Logged in, the seeded account shows a balance of 100, the balance entry, the unread mark and
     * the banners. It also shows three flags and the first flag's four news titles in server
     * order.
     */
    @Test
    fun dashboardShowsBalanceBannersUnreadFlagAndNewsOfTheFirstFlag() {
        TestServer.login()
        LoginCenter.isSign = false
        val f = open()
        val view = f.requireView()
        assertEquals("100", text(f, R.id.tvICoin))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.icoinLayout).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvUnRead).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.bannerLayout).visibility)
        assertEquals(3, view.findViewById<RecyclerView>(R.id.flagRecyclerView).adapter!!.itemCount)
        assertEquals(listOf("睡眠與免疫力", "兒童疫苗接種時間表", "夏季腸胃炎小貼士", "如何預防高血壓"),
            rows(news(f)).map { it.findViewById<TextView>(R.id.textView).text.toString() })

        // A banner opens its page.
        findAll(view, ModuleR.id.bannerImage).first().let { (it.parent as View).performClick() }
        // The regex accepts any port, since TestServer listens on a local port of its own. It also
        // accepts either news page 7 or 8, depending on which banner image is found first in the
        // view tree.
        assertTrue(next(f).getStringExtra("web_view_url")!!.matches(Regex("http://127.0.0.1:\\d+/web/news/[78]")))

        // Pull to refresh reloads the balance.
        TestServer.post("mine/icoin/coupon/1?token=${LoginCenter.token}")
        // The POST spends 50 on the server, from 100 to 50, without touching the view. Only a
        // refresh that refetches the balance makes the text read 50.
        view.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor { text(f, R.id.tvICoin) == "50" }
    }

    @Test
    fun theNetworkComingBackReloadsTheTab() {
        TestServer.login()
        LoginCenter.isSign = false
        val f = open()
        TestServer.post("mine/icoin/coupon/1?token=${LoginCenter.token}")
        // Android's part: the default network goes away and comes back.
        val network = ShadowNetwork.newInstance(1)
        shadowOf(f.requireContext().getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach {
            it.onLost(network)
            it.onAvailable(network)
        }
        waitFor { text(f, R.id.tvICoin) == "50" }
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        TestServer.login()
        LoginCenter.isSign = false
        val f = open()
        val selected = mutableListOf<Any>()
        // Records values posted on the SELECT_KEY channel, observed with the host activity as
        // lifecycle owner. Shortcuts that switch tabs post here instead of starting a screen.
        LiveEventBus.get().with("SELECT_KEY").observe(f.requireActivity()) { selected.add(it) }

        click(f, R.id.messageLayout)
        assertEquals(MessageActivity::class.java.name, next(f).component!!.className)
        click(f, R.id.icoinLayout)
        assertEquals(ICoinActivity::class.java.name, next(f).component!!.className)
        click(f, R.id.layoutBookNow)
        // Book Now starts no screen; it only posts 1 on SELECT_KEY.
        assertEquals(listOf<Any>(1), selected)
        click(f, R.id.layoutOutpatientService)
        assertEquals(MyClinicHistoryActivity::class.java.name, next(f).component!!.className)
        click(f, R.id.layoutIcoin)
        assertEquals(ICoinChangeActivity::class.java.name, next(f).component!!.className)
        click(f, R.id.layoutShopOnline)
        next(f).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://store.shop.example/", it.getStringExtra("web_view_url"))
        }
        // The search entry sits inside the module's search bar view, so its inner layout is the
        // one clicked. The started search screen must carry is_need_clean set to true.
        f.requireView().findViewById<View>(R.id.searchBarView).findViewById<View>(ModuleR.id.searchLayout).performClick()
        next(f).let {
            assertEquals(SearchDoctorActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("is_need_clean", false))
        }
        click(f, R.id.layoutRight)
        next(f).let {
            assertEquals(TWebViewActivity::class.java.name, it.component!!.className)
            assertTrue(it.getStringExtra("web_view_url")!!.endsWith("/web/video-consulting"))
        }
        click(f, R.id.tvMore)
        // More also posts on SELECT_KEY, value 3, after the earlier 1.
        assertEquals(listOf<Any>(1, 3), selected)
    }

    @Test
    fun whatsAppOpensTheAppWhenInstalledElseSaysSo() {
        TestServer.login()
        LoginCenter.isSign = false
        val f = open()
        // With nothing registered to resolve the app's view intent, the click shows the
        // not-installed toast instead of starting anything.
        click(f, R.id.layoutLeft)
        assertEquals(f.getString(R.string.no_whats_app), toastText())

        val app = RuntimeEnvironment.getApplication()
        val whatsApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Send" } }
        // Registering a ResolveInfo for exactly this view intent makes the package manager treat
        // the app as installed. The click then starts the web send link for the same number,
        // pinned to the app's package.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send/?phone=85291234567")), whatsApp)
        click(f, R.id.layoutLeft)
        next(f).let {
            assertEquals("https://api.whatsapp.com/send?phone=85291234567", it.dataString)
            assertEquals("com.whatsapp", it.`package`)
        }
    }

    @Test
    fun loggedOutEntriesGoToTheLoginGateAndLoginLogoutReload() {
        // Without TestServer.login the tab loads logged out. The balance entry is hidden, and both
        // the iCoin and the right-hand shortcuts lead to NoAccountActivity.
        val f = open()
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.icoinLayout).visibility)
        click(f, R.id.layoutIcoin)
        assertEquals(NoAccountActivity::class.java.name, next(f).component!!.className)
        click(f, R.id.layoutRight)
        assertEquals(NoAccountActivity::class.java.name, next(f).component!!.className)

        TestServer.login()
        LoginCenter.isSign = false
        // Logging in on the server alone isn't seen by the tab. The LoginSucceedEvent makes it
        // reload, so the balance entry shows again with 100.
        EventBus.getDefault().post(LoginSucceedEvent())
        waitFor { f.requireView().findViewById<View>(R.id.icoinLayout).visibility == View.VISIBLE && text(f, R.id.tvICoin) == "100" }

        // LoginCenter is cleared before LogoutEvent is posted, so the reload runs logged out. The
        // tab hides the balance entry and posts a logout_success snackbar, which snackbars
        // captures.
        LoginCenter.clear()
        EventBus.getDefault().post(LogoutEvent())
        waitFor { f.requireView().findViewById<View>(R.id.icoinLayout).visibility == View.GONE }
        assertTrue(snackbars.seen.any { it.content == f.getString(R.string.logout_success) })
    }

    @Test
    fun flagsSwitchBetweenNewsAndInsuranceRowsAndEachRowOpensItsPage() {
        // Also logged out here. News rows and insurance rows use different layouts and open
        // different screens.
        val f = open()
        val flags = f.requireView().findViewById<RecyclerView>(R.id.flagRecyclerView)
        // The first news row opens the untitled web view for news 4, passing its id as the string
        // "4".
        rows(news(f))[0].performClick()
        next(f).let {
            assertEquals(WebViewNoTitleActivity::class.java.name, it.component!!.className)
            assertEquals("4", it.getStringExtra("id"))
            assertTrue(it.getStringExtra("web_view_url")!!.endsWith("/web/news/4"))
        }

        rows(flags)[1].performClick()
        // Waiting for a row with the second plan's description ensures the insurance rows, not the
        // old news rows, are laid out before the checks.
        waitFor { rows(news(f)).any { it.findViewById<TextView>(R.id.tvDescribe)?.text == "住院保障計劃" } }
        assertEquals(listOf("門診保障計劃", "住院保障計劃"), rows(news(f)).map { it.findViewById<TextView>(R.id.tvDescribe).text.toString() })
        // The hospital total is shown grouped with a comma, as 500,000.
        assertEquals("500,000", rows(news(f))[1].findViewById<TextView>(R.id.tvInHospitalTotal).text.toString())
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.tvReadMore).visibility)
        rows(news(f))[0].performClick()
        next(f).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertTrue(it.getStringExtra("web_view_url")!!.endsWith("/web/news/6"))
        }
        // isInsurance is a shared top-level flag. Resetting it first proves that Read More sets
        // it, rather than a value left over from the flag click.
        isInsurance = false
        click(f, R.id.tvReadMore)
        assertTrue(isInsurance)
    }

    @Test
    fun dailySignInPromptSignsTodayAndRaisesTheBalance() {
        TestServer.login()
        // With no stored sign date, the first load shows the sign dialog.
        LoginCenter.signDateTime = null
        val f = open()
        val dialog = waitForSignDialog()
        dialog.findViewById<View>(ModuleR.id.btnSign).performClick()
        // Waits for any change from 100, then compares the shown text with the server's balance
        // rather than a fixed sum. The only requirement on the amount is that it went up.
        waitFor { text(f, R.id.tvICoin) != "100" }
        assertEquals(balance(), text(f, R.id.tvICoin))
        assertTrue(balance().toInt() > 100)
        assertFalse(dialog.isShowing)
        // Signing dismisses the dialog and makes the tab post a home_sign_success snackbar.
        assertTrue(snackbars.seen.any { it.content == f.getString(R.string.home_sign_success) })
    }

    /**
     * Polls until the most recent dialog is a showing SignDateDialog, then returns it. Only the
     * latest dialog is checked, so an earlier dialog of another type doesn't count.
     */
    private fun waitForSignDialog(): SignDateDialog {
        waitFor { ShadowDialog.getLatestDialog() is SignDateDialog && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog() as SignDateDialog
    }

    @Test
    fun signInPromptOnlyWhenNotSignedAndNotAlreadyPromptedToday() {
        TestServer.login()
        LoginCenter.signDateTime = null
        val f = open()
        // Closed without signing: the next load the same day does not ask again.
        waitForSignDialog().findViewById<View>(ModuleR.id.ivClose).performClick()
        // reset forgets the closed dialog, so any dialog seen afterwards could only come from this
        // refresh.
        ShadowDialog.reset()
        f.onRefresh(f.requireView().findViewById(R.id.refreshLayout))
        // settle runs the looper for about 400 ms with no condition, because the check is that
        // nothing appears.
        settle()
        assertTrue(ShadowDialog.getLatestDialog() == null)

        // Signed today: no prompt, whatever was stored.
        LoginCenter.signDateTime = null
        // The server now records today's sign. Even with the stored date cleared again, the
        // refresh must not prompt.
        TestServer.post("home/add-daily-sign?token=${LoginCenter.token}")
        f.onRefresh(f.requireView().findViewById(R.id.refreshLayout))
        settle()
        assertTrue(ShadowDialog.getLatestDialog() == null)
    }

    @Test
    fun ratingADoctorFromTheHomeDataAndFromAScoreEvent() {
        TestServer.login()
        LoginCenter.isSign = false
        // Books two visits with doctor 1 on different dates and keeps their record ids in booking
        // order, so visits[1] is the later one.
        val visits = listOf("2024-01-02", "2024-01-03").map { date ->
            TestServer.post("mine/booking?token=${LoginCenter.token}", "doctor_id" to "1", "real_name" to "陳小明",
                "phone" to "91234567", "date" to date, "time" to "1").getAsJsonObject("data").get("record_id").asString
        }
        val f = open()
        // The home data names the latest visit still to rate.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // With two unrated visits, the prompt from the home data is for the later one. It receives
        // 4 stars, as the final ratings check shows.
        rate(ShadowDialog.getLatestDialog(), 4f)
        waitFor { snackbars.seen.any { it.content == f.getString(R.string.score_success) } }

        // The other visit, through the event me's ScoreActivity posts.
        ShadowDialog.reset()
        // A ScoreDoctorEntity for the earlier visit, posted on EventBus, opens the rating dialog
        // right away; the next line reads it with no wait.
        EventBus.getDefault().post(ScoreDoctorEntity(visits[0], "1", "1", null, "陳大文", null, null, null, null, null, null, "0"))
        rate(ShadowDialog.getLatestDialog(), 5f)
        // Reads the ratings list out of the stub server's private state by reflection, waiting
        // until both submissions have arrived.
        waitFor { HomeTestSupport.serverList("ratings").size == 2 }
        // Ratings are stored in submission order with the star count as a string: the later visit
        // with 4, then the earlier visit with 5.
        assertEquals(listOf(visits[1] to "4", visits[0] to "5"),
            HomeTestSupport.serverList("ratings").map { it["record_id"] to it["star"] })
    }

    /**
     * Sets the star bar's mark directly instead of touching it, then submits through the dialog's
     * commit button.
     */
    private fun rate(dialog: android.app.Dialog, stars: Float) {
        dialog.findViewById<XStarBar>(ModuleR.id.xStarBar).starMark = stars
        dialog.findViewById<View>(ModuleR.id.btCommit).performClick()
    }
}
