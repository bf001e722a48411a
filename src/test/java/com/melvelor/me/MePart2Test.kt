/*
 * Robolectric tests drive the "me" section's screens against a local TestServer. They seed state
 * through its HTTP helpers, then check what the screens render, what they launch and what the
 * server holds afterwards. setUp starts the server before each test, and most tests call login
 * first so that post can attach the session token. Screens load asynchronously, so each check
 * waits through TestServer.idleUntil before asserting. List rows are reached by forcing a layout
 * through row.
 */
package com.melvelor.me

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melvelor.TestServer
import com.melvelor.me.view.favorite.FavoriteDoctorsActivity
import com.melvelor.me.view.favorite.FavoriteNewsActivity
import com.melvelor.me.view.footprint.MyFootPrintActivity
import com.melvelor.me.view.footprint.MyFootPrintDoctorFragment
import com.melvelor.me.view.footprint.MyFootPrintNewsFragment
import com.melvelor.me.view.footprint.MyFootPrintShoppingFragment
import com.melvelor.me.view.icoin.EarnFragment
import com.melvelor.me.view.icoin.ExchangeFragment
import com.melvelor.me.view.icoin.ICoinActivity
import com.melvelor.me.view.icoin.TransactionRecordFragment
import com.melvelor.me.view.icoin.recharge.RechargeActivity
import com.melvelor.me.view.message.MessageActivity
import com.melvelor.me.view.question.CommonQuestionsActivity
import com.melvelor.me.view.question.QuestionDetailActivity
import com.melvelor.me.view.score.ScoreActivity
import com.melvelor.me.view.service.ServiceActivity
import com.melvelor.me.view.setting.SettingActivity
import com.melvelor.me.view.shopping.ShoppingHistoryActivity
import com.melvelor.me.view.shopping.ShoppingHistoryDetailActivity
import com.melvelor.me.view.shopping.ShoppingOrderDetailActivity
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.me.ScoreDoctorEntity
import com.melvelor.module.eventbus.CollectionEvent
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewActivityCopy
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import com.melvelor.module.R as ModuleR

@RunWith(RobolectricTestRunner::class)
class MePart2Test {

    @Before
    fun setUp() {
        // Every test below talks to this server, so it has to be running before any activity is
        // built.
        TestServer.start()
    }

    private fun get(path: String) = TestServer.get(path)

    /**
     * Only posts carry the token here, and it is read at call time, so a post made before login
     * sends whatever token LoginCenter holds then.
     */
    private fun post(path: String, vararg fields: Pair<String, String>) = TestServer.post("$path?token=${LoginCenter.token}", *fields)

    /**
     * Typed view lookups; the Fragment variant needs the fragment's view to exist, and requireView
     * throws if it does not.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /**
     * An unset adapter counts as empty, so idleUntil can poll before the list is bound.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** Lays the list out and returns row [i]'s view. */
    private fun RecyclerView.row(i: Int): View {
        // A RecyclerView that is not attached has no size, so it is measured and laid out in a
        // 1000 by 20000 box; a row outside that box has no view holder and fails the !! below.
        measure(0, 0); layout(0, 0, 1000, 20000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Reads one TextView from every row in adapter order; each row call lays the list out again.
     */
    private fun RecyclerView.texts(id: Int) = (0 until count()).map { row(it).findViewById<TextView>(id).text.toString() }

    /**
     * Fragments are attached after setup returns, so this waits until one of type F has its view;
     * reified F allows the runtime is-check, and when several match, the first in the manager's
     * list wins.
     */
    private inline fun <reified F : Fragment> FragmentActivity.fragment(): F {
        TestServer.idleUntil { supportFragmentManager.fragments.any { it is F && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    /**
     * Reads a private boolean of SmartRefreshLayout by reflection, such as enableLoadMore or
     * enableRefresh, because the tests check paging state through it; a renamed field throws
     * NoSuchFieldException.
     */
    private fun SmartRefreshLayout.flag(name: String) = SmartRefreshLayout::class.java.getDeclaredField(name).let { it.isAccessible = true; it.getBoolean(this) }

    /** The latest toast's text (the app's toasts carry their own view). */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        fun first(x: View): TextView? = x as? TextView ?: (x as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it)) } }
        first(v)?.text?.toString()
    }

    /**
     * Root of the most recent dialog shown anywhere in the process; window!! fails if that dialog
     * has no window.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    private fun installWhatsApp(intent: Intent) {
        // A fake resolve entry, so the package manager reports an installed app that can handle
        // the intent.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Send" } }
        // The entry is registered for this exact intent only; a query with a different intent
        // still finds nothing.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent, info)
    }

    @Test
    fun favouritesListOpenUnfavouriteAndRefreshOnCollectionEvent() {
        TestServer.login()
        // Favourites are seeded through the server: two doctors and three news items.
        for (id in listOf("1", "2")) post("doctor/favorite", "doctor_id" to id)
        for (id in listOf("1", "2", "7")) post("news/favorite", "news_id" to id)

        val doctors = Robolectric.buildActivity(FavoriteDoctorsActivity::class.java).setup().get()
        val rv = doctors.v<RecyclerView>(R.id.recyclerView)
        TestServer.idleUntil { rv.count() == 2 }
        rv.row(0).performClick()
        val opened = shadowOf(doctors).nextStartedActivity
        assertEquals(DoctorDetailActivity::class.java.name, opened.component!!.className)
        // The id of the doctor in row 0 is kept, so the test can check later that the server
        // dropped that doctor.
        val first = opened.getStringExtra("id")!!
        // The collection icon in the row un-favourites the doctor; the list shrinks only after the
        // server answers.
        rv.row(0).findViewById<View>(R.id.ivbCollection).performClick()
        TestServer.idleUntil { rv.count() == 1 }
        assertEquals(1, rv.count())
        // Server-side check: the doctor list filtered by is_favorite no longer holds the removed
        // id.
        val held = get("doctor?filter[is_favorite]=1").getAsJsonArray("data").map { it.asJsonObject.get("doctor_id").asString }
        assertFalse(first in held)
        // A favourite added outside the screen shows up only after a CollectionEvent; here 0
        // reloads the doctor list, and the 1 below reloads the news list.
        post("doctor/favorite", "doctor_id" to "3")
        EventBus.getDefault().post(CollectionEvent(0))
        TestServer.idleUntil { rv.count() == 2 }
        assertEquals(2, rv.count())

        val news = Robolectric.buildActivity(FavoriteNewsActivity::class.java).setup().get()
        val flags = news.v<RecyclerView>(R.id.rvFlag)
        val list = news.v<RecyclerView>(R.id.rvNews)
        // Only two of the three news favourites show at first; news 7 appears only under the
        // second flag, as the filter step below shows.
        TestServer.idleUntil { list.count() == 2 }
        assertEquals(2, flags.count()) // the insurance category is left out
        list.row(0).performClick()
        assertEquals(WebViewNoTitleActivity::class.java.name, shadowOf(news).nextStartedActivity.component!!.className)
        list.row(0).findViewById<View>(R.id.ivFlag).performClick()
        TestServer.idleUntil { list.count() == 1 }
        assertEquals(1, list.count())
        // News ids are read from the adapter's data, so the check does not depend on how rows
        // render.
        val ids = { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as com.melvelor.module.entity.infomation.InformationListEntity).newsId } }
        // Selecting the second flag filters the list to that category, which holds only news 7.
        flags.row(1).performClick()
        TestServer.idleUntil { ids() == listOf("7") }
        assertEquals(listOf("7"), ids())
        post("news/favorite", "news_id" to "8")
        EventBus.getDefault().post(CollectionEvent(1))
        TestServer.idleUntil { list.count() == 2 }
        assertEquals(2, list.count())
    }

    @Test
    fun footprintsOfDoctorsNewsAndGoods() {
        TestServer.login()
        for (id in listOf("1", "2")) {
            // Opening a doctor's detail screen records a footprint. The loop waits for each record
            // before the next visit, so doctor 2 is always the later one.
            Robolectric.buildActivity(DoctorDetailActivity::class.java, Intent().putExtra("id", id)).setup()
            TestServer.idleUntil { get("mine/history/doctor").getAsJsonArray("data").any { it.asJsonObject.get("doctor_id").asString == id } }
        }
        // Fetching a news item through the API records it as viewed without opening any screen.
        for (id in listOf("3", "4")) get("news/$id")

        val a = Robolectric.buildActivity(MyFootPrintActivity::class.java).setup().get()
        val doctors = a.fragment<MyFootPrintDoctorFragment>().v<RecyclerView>(R.id.rvDoctors)
        TestServer.idleUntil { doctors.count() == 2 }
        doctors.row(0).performClick()
        assertEquals("2", shadowOf(a).nextStartedActivity.getStringExtra("id")) // the latest first

        val newsFragment = a.fragment<MyFootPrintNewsFragment>()
        val news = newsFragment.v<RecyclerView>(R.id.rvNews)
        // The load is started explicitly with autoRefresh, so the wait does not rely on any load
        // the fragment makes when it is first shown.
        newsFragment.v<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        TestServer.idleUntil { news.count() == 2 }
        news.row(0).performClick()
        // Row 0 is news 4, the later of the two fetched.
        assertEquals("4", shadowOf(a).nextStartedActivity.getStringExtra("id"))

        val goodsFragment = a.fragment<MyFootPrintShoppingFragment>()
        val goods = goodsFragment.v<RecyclerView>(R.id.rvGoods)
        goodsFragment.v<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // No goods were visited in this test, so the four goods footprints come from what the
        // server already holds.
        TestServer.idleUntil { goods.count() == 4 }
        assertEquals(4, goods.count())
        // The next page is empty: the list stays and paging ends.
        (goodsFragment as com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener)
            .onLoadMore(goodsFragment.v<SmartRefreshLayout>(R.id.refreshLayout))
        // Once the next page comes back empty, the fragment turns load-more off; the checks below
        // show that the empty page neither cleared the list nor hid it.
        TestServer.idleUntil { !goodsFragment.v<SmartRefreshLayout>(R.id.refreshLayout).flag("enableLoadMore") }
        assertFalse(goodsFragment.v<SmartRefreshLayout>(R.id.refreshLayout).flag("enableLoadMore"))
        assertEquals(View.VISIBLE, goods.visibility)
        assertEquals(4, goods.count())
    }

    @Test
    fun couponBoxShowsBalanceAndUsesACouponByMerchantCode() {
        TestServer.login()
        // The balance starts at 100, as the earn test reads, and coupon 1 costs 50 here, leaving
        // the 50 checked below.
        post("mine/icoin/coupon/1")
        post("mine/icoin/coupon/2") // costs more than is left: refused, balance kept
        val a = Robolectric.buildActivity(ICoinActivity::class.java).setup().get()
        val exchange = a.fragment<ExchangeFragment>()
        val coupons = exchange.v<RecyclerView>(R.id.rvExchangeGoods)
        // Both conditions are waited on, since either the list or the balance may be filled first.
        TestServer.idleUntil { coupons.count() == 1 && exchange.v<TextView>(R.id.tvICoin).text.toString() == "50" }
        assertEquals("50", exchange.v<TextView>(R.id.tvICoin).text.toString())
        // Use opens an input in the same row for the merchant code.
        coupons.row(0).findViewById<View>(R.id.tvUse).performClick()
        // Row 0 is looked up again on each call, because a new layout may bind it to a different
        // view.
        fun commit(code: String) {
            val row = coupons.row(0)
            row.findViewById<EditText>(R.id.edInput).setText(code)
            row.findViewById<View>(R.id.btnCommit).performClick()
        }
        // An unknown merchant code is refused with an error toast, and the coupon stays in the
        // list.
        commit("M999")
        TestServer.idleUntil { toast() == "商戶編號錯誤" }
        assertEquals("商戶編號錯誤", toast())
        assertEquals(1, coupons.count())
        // A matching code spends the coupon; with none left, the list is hidden and the server's
        // asset list is empty.
        commit("M001")
        TestServer.idleUntil { coupons.visibility == View.GONE }
        assertEquals(0, get("mine/icoin/asset").getAsJsonArray("data").size())

        exchange.v<View>(R.id.btnRecharge).performClick()
        assertEquals(RechargeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val recharge = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        // There is no wait before this count, so the five recharge options are present as soon as
        // setup returns.
        assertEquals(5, recharge.v<RecyclerView>(R.id.rvRecharge).count())
    }

    @Test
    fun earnPageRedeemsACodeOnceSignsInAndCreditsAShare() {
        TestServer.login()
        val a = Robolectric.buildActivity(ICoinActivity::class.java).setup().get()
        val earn = a.fragment<EarnFragment>()
        val balance = earn.v<TextView>(R.id.tvICoin)
        // The logged-in account shows 100 coins and four daily tasks at the start.
        TestServer.idleUntil { balance.text.toString() == "100" && earn.v<RecyclerView>(R.id.rvDailyTask).count() == 4 }
        assertEquals("100", balance.text.toString())
        assertTrue(earn.v<TextView>(R.id.tvMyInvitationCode).text.contains(LoginCenter.inviteCode!!))

        for (expected in listOf(a.getString(R.string.change_success), "此兌換碼已使用")) { // a code counts once
            earn.v<EditText>(R.id.etExchangeCode).setText("WELCOME100")
            // Clearing old toasts makes toast() read only what this click produced.
            ShadowToast.reset()
            earn.v<View>(R.id.btnExchangeCodeConfirm).performClick()
            TestServer.idleUntil { toast() == expected }
            assertEquals(expected, toast())
        }
        // One redemption of 100 takes the balance from 100 to 200; the second attempt was refused.
        assertEquals("200", get("mine/icoin/balance").getAsJsonObject("data").get("balance").asString)

        earn.v<View>(R.id.tvMySign).performClick()
        // Signing in from the calendar dialog adds 10, taking 200 to 210.
        dialogRoot().findViewById<View>(ModuleR.id.btnSign).performClick()
        // The server is checked first, then the label, because the screen shows the new balance
        // only after the server has recorded it.
        TestServer.idleUntil { get("mine/icoin/balance").getAsJsonObject("data").get("balance").asString == "210" }
        TestServer.idleUntil { balance.text.toString() == "210" }
        assertEquals("210", balance.text.toString())

        val send = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp")
        // A handler is registered for the exact send intent the share row builds, so the row finds
        // the target app and starts it for a result.
        installWhatsApp(send)
        earn.v<View>(R.id.tvShare).performClick()
        dialogRoot().findViewById<View>(ModuleR.id.whatsAppLayout).performClick()
        val shared = shadowOf(a).nextStartedActivityForResult
        assertEquals("com.whatsapp", shared.intent.`package`)
        shadowOf(a).receiveResult(shared.intent, Activity.RESULT_CANCELED, null) // any return counts
        // The share is credited 20 coins, taking 210 to 230.
        TestServer.idleUntil { balance.text.toString() == "230" }
        assertEquals("230", balance.text.toString())

        val record = a.fragment<TransactionRecordFragment>()
        val rows = record.v<RecyclerView>(R.id.rvTransactionRecord)
        record.v<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        TestServer.idleUntil { rows.count() == 4 }
        // Newest first: share +20, sign-in +10, the redeemed code +100, and one more +100 entry
        // already on record.
        assertEquals(listOf("+20", "+10", "+100", "+100"), rows.texts(R.id.tvICoinValue))
    }

    @Test
    fun messagesShownAndReadWithTheServiceTip() {
        TestServer.login()
        // The booking date is three days ahead, unlike the past visits that the score test books.
        val day = LocalDate.now().plusDays(3).toString()
        for (doctor in listOf("1", "2")) post("mine/booking", "doctor_id" to doctor, "real_name" to "陳", "phone" to "91234567", "date" to day, "time" to "1")
        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val rv = a.v<RecyclerView>(R.id.messageRecyclerView)
        // Two bookings give three messages; the wait also covers the tip text, since the list may
        // be filled before the tip.
        TestServer.idleUntil { rv.count() == 3 && a.v<TextView>(R.id.tvTip).text.contains("+852 2345 6789") }
        assertEquals(3, rv.count())
        assertTrue(rv.texts(R.id.tvTitle)[0].startsWith("預約已提交"))
        assertTrue(a.v<TextView>(R.id.tvTip).text.contains("+852 2345 6789"))
        // Showing the list marks every message on the server as read, with status 1 for each.
        assertTrue(get("mine/message").getAsJsonArray("data").all { it.asJsonObject.get("status").asString == "1" })
        assertFalse(a.v<SmartRefreshLayout>(R.id.refreshLayout).flag("enableLoadMore")) // all on one page

        // The service number is read from the whats_phone preferences under the key phone; commit
        // writes it at once, so the tap below sees it.
        a.getSharedPreferences("whats_phone", 0).edit().putString("phone", "85291234567").commit()
        installWhatsApp(Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send/?phone=85291234567")))
        a.v<View>(R.id.tvCallService).performClick()
        val opened = shadowOf(a).nextStartedActivity
        // The tap opens an https send link with the stored number, addressed to the registered
        // package, rather than the custom-scheme link used for the registration above.
        assertEquals("com.whatsapp", opened.`package`)
        assertEquals("https://api.whatsapp.com/send?phone=85291234567", opened.dataString)
    }

    @Test
    fun faqListOpensItsAnswer() {
        val a = Robolectric.buildActivity(CommonQuestionsActivity::class.java).setup().get()
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        // The four FAQ entries come from the server, all on one page, so load-more stays off.
        TestServer.idleUntil { rv.count() == 4 }
        assertEquals("如何預約醫生？", rv.texts(R.id.tvTitle)[0])
        assertFalse(a.v<SmartRefreshLayout>(R.id.refreshLayout).flag("enableLoadMore"))
        rv.row(0).performClick()
        val intent = shadowOf(a).nextStartedActivity
        // The detail screen is built from the intent that the row started, so it gets exactly the
        // extras the list put there.
        val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, intent).setup().get()
        TestServer.idleUntil { detail.v<TextView>(R.id.tvAnswer).text.contains("立即預約") }
        assertTrue(detail.v<TextView>(R.id.tvQuestionTitle).text.contains("如何預約醫生？"))
        assertTrue(detail.v<TextView>(R.id.tvAnswer).text.contains("立即預約"))
    }

    /**
     * EventBus subscriber that keeps the last ScoreDoctorEntity posted; the test registers and
     * unregisters it.
     */
    class ScoreCatcher {
        var got: ScoreDoctorEntity? = null
        @Subscribe fun on(e: ScoreDoctorEntity) { got = e }
    }

    @Test
    fun scoreListHandsTheChosenDoctorToTheHome() {
        TestServer.login()
        // Past visits: doctor 1 two days ago and doctor 3 one day ago, so doctor 3 is the latest
        // visit and sorts to row 0.
        for ((doctor, days) in listOf("1" to 2L, "3" to 1L))
            post("mine/booking", "doctor_id" to doctor, "real_name" to "陳", "phone" to "91234567",
                "date" to LocalDate.now().minusDays(days).toString(), "time" to "1")
        // Registered before the screen starts, so no post is missed; the finally block unregisters
        // it, so later tests on the default bus are not affected.
        val catcher = ScoreCatcher().also { EventBus.getDefault().register(it) }
        try {
            val a = Robolectric.buildActivity(ScoreActivity::class.java).setup().get()
            val rv = a.v<RecyclerView>(R.id.recyclerView)
            TestServer.idleUntil { rv.count() == 2 }
            rv.row(0).performClick()
            assertEquals("3", catcher.got!!.doctorId) // the latest visit first
            // Choosing a doctor also closes the score screen.
            assertTrue(a.isFinishing)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
    }

    @Test
    fun settingsLinksAndLogoutThroughTheServer() {
        TestServer.login()
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The links come from the server; a tap before they arrive does nothing.
        TestServer.idleUntil { listOf("policyUrl", "contactUsUrl").all { SettingActivity::class.java.getDeclaredField(it).apply { isAccessible = true }.get(a) != null } }
        a.v<View>(R.id.itemTerms).performClick()
        val terms = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivityCopy::class.java.name, terms.component!!.className)
        assertTrue(terms.getStringExtra("web_view_url")!!.endsWith("/web/policy"))
        // The token is kept to check, after logout, that the server no longer accepts it.
        val token = LoginCenter.token
        a.v<View>(R.id.btnLogout).performClick()
        // Logout asks for confirmation first.
        dialogRoot().findViewById<View>(ModuleR.id.btnPositive).performClick()
        TestServer.idleUntil { a.isFinishing }
        assertFalse(LoginCenter.isLogin)
        // A raw OkHttp request sends the old token directly; any code other than 1000 means the
        // server refused it.
        val after = OkHttpClient().newCall(Request.Builder().url(NetworkCenter.serverUrl + "mine/profile?token=$token").build()).execute()
            .use { com.google.gson.Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
        assertTrue(after.get("code").asString != "1000")
    }

    @Test
    fun shoppingHistoryOpensTheChosenOrder() {
        TestServer.login()
        val a = Robolectric.buildActivity(ShoppingHistoryActivity::class.java).setup().get()
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        TestServer.idleUntil { rv.count() > 3 }
        val orders = get("shopping_history").getAsJsonArray("data").map { it.asJsonObject }
        // The list mixes header rows, marked by isHead, with orders. The last non-header entry is
        // chosen, and its index in the server list is used as the adapter position, so both lists
        // must be in the same order.
        val pos = orders.indexOfLast { !it.get("isHead").asBoolean }
        rv.row(pos).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ShoppingOrderDetailActivity::class.java.name, intent.component!!.className)
        val bill = orders[pos].get("billNumber").asString
        val detail = Robolectric.buildActivity(ShoppingOrderDetailActivity::class.java, intent).setup().get()
        TestServer.idleUntil { detail.v<TextView>(R.id.tvBillNumber).text == bill }
        assertEquals(bill, detail.v<TextView>(R.id.tvBillNumber).text.toString())
        detail.v<View>(R.id.tvReadBill).performClick()
        assertEquals(ServiceActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // Intent(intent) copies the extras, so the history detail screen opens the same order.
        val history = Robolectric.buildActivity(ShoppingHistoryDetailActivity::class.java, Intent(intent)).setup().get()
        TestServer.idleUntil { history.v<TextView>(R.id.tvBillNumber).text.toString() == bill }
        assertEquals(bill, history.v<TextView>(R.id.tvBillNumber).text.toString())
        // The total is shown as a dollar sign followed by the server's value.
        assertEquals("$" + get("shopping_history/detail?id=${orders[pos].get("id").asString}").getAsJsonObject("data").get("total").asString,
            history.v<TextView>(R.id.tvTotal).text.toString())
    }

    private fun chat(): ServiceActivity {
        // Fixes ANDROID_ID, which serves as the chat's device_token, so every chat() call joins
        // the same channel that the test's own requests use.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        return Robolectric.buildActivity(ServiceActivity::class.java).setup().get()
    }

    @Test
    fun serviceChatSendsTextAndAPdfAndReloadsThem() {
        TestServer.login()
        var a = chat()
        a.v<EditText>(R.id.edInput).setText("請問訂單何時送達？")
        // A condition that never holds simply idles for the given span, giving the screen time to
        // settle before the send.
        TestServer.idleUntil(300) { false }
        a.v<View>(R.id.btnSend).performClick()
        var rv = a.v<RecyclerView>(R.id.recyclerView)
        TestServer.idleUntil { rv.count() >= 1 }
        assertEquals("請問訂單何時送達？", rv.row(0).findViewById<TextView>(R.id.textView).text.toString())

        // Storage permissions are granted first, so the file button goes on to the picker.
        shadowOf(a.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.v<View>(R.id.ivbFile).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(ModuleR.id.dialogRecyclerView)
        // The third row of the bottom dialog.
        rows.row(2).performClick() // file
        val pick = shadowOf(a).nextStartedActivityForResult
        // Storage is marked as mounted so the app can read the picked file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // A minimal PDF is written to the cache directory and returned as the picker's result.
        val pdf = File(a.cacheDir, "bill.pdf").apply { writeBytes("%PDF-1.4\n%%EOF\n".toByteArray()) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        val before = rv.count()
        TestServer.idleUntil { rv.count() > before }
        val channel = get("chat/channel?type=2&device_token=device-1").getAsJsonObject("data").get("channel").asString
        val last = get("chat?type=2&channel_id=$channel&page_size=200").getAsJsonArray("data")
        // The file message is stored with type 4.
        assertTrue(last.toString(), last.any { it.asJsonObject.get("type").asString == "4" })

        // A second screen reloads the history from the server, which shows that both the text and
        // the file were stored.
        a = chat()
        rv = a.v<RecyclerView>(R.id.recyclerView)
        TestServer.idleUntil { rv.count() >= 2 }
        assertEquals("請問訂單何時送達？", rv.row(0).findViewById<TextView>(R.id.textView).text.toString())
        val pdfRow = (0 until rv.count()).first { (a.v<RecyclerView>(R.id.recyclerView).adapter as com.melvelor.me.view.service.ServiceAdapter).data[it].type == "4" }
        rv.row(pdfRow).findViewById<View>(R.id.rightLayout).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, open.component!!.className)
        // PDFs open in the web view through a bundled pdf.html page, which gets the remote file
        // URL as its query.
        assertTrue(open.getStringExtra("web_view_url")!!.startsWith("file:///android_asset/pdf.html?http"))
    }

    @Test
    fun chatPullLoadsOlderPagesAboveInOrder() {
        TestServer.login()
        val channel = get("chat/channel?type=2&device_token=device-1").getAsJsonObject("data").get("channel").asString
        // Judging by the counts, each message takes two adapter rows: the newest 100 messages (m6
        // to m105) give 200 rows, and the older page of 5 adds 10, reaching 210.
        for (i in 1..105) post("chat/service", "channel_id" to channel, "message" to "m$i", "message_type" to "1", "device_token" to "device-1")
        val a = chat()
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        val refresh = a.v<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Only entries with from equal to "1" are the messages posted here; the other rows are
        // left out of the order check.
        val own = { (rv.adapter as com.melvelor.me.view.service.ServiceAdapter).data.filter { it.from == "1" }.map { it.message } }
        TestServer.idleUntil { rv.count() == 200 }
        assertEquals((6..105).map { "m$it" }, own())
        assertTrue(refresh.flag("enableRefresh"))
        refresh.autoRefresh()
        TestServer.idleUntil { rv.count() == 210 }
        assertEquals((1..105).map { "m$it" }, own())
        assertFalse(refresh.flag("enableRefresh")) // the oldest page is in
    }
}
