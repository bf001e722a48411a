/*
 * Tests the iCoin exchange screen as the app reaches it. setUp starts the TestServer, logs in,
 * routes to the screen's path and builds the started intent into the activity. It then waits for
 * three daily coupons and the balance. Coupon rows are read from the pager's page lists and looked
 * up anew each time, since rows rebind after an exchange. Results are checked in the views, in
 * toasts and in the server balance read over HTTP.
 */
package com.melvelor.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.home.HomeTestSupport.balance
import com.melvelor.home.HomeTestSupport.rows
import com.melvelor.home.HomeTestSupport.toastText
import com.melvelor.home.HomeTestSupport.waitFor
import com.melvelor.home.icoin.ICoinChangeActivity
import com.melvelor.module.router.RouterManagerUiConstant
import com.melvelor.module.widget.webview.WebViewActivity
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ICoinChangeActivityTest {

    private lateinit var activity: ICoinChangeActivity

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
        val app = RuntimeEnvironment.getApplication()
        // Going through the router, rather than building the activity directly, gives it the same
        // intent a real navigation would.
        Router.startUri(DefaultUriRequest(app, RouterManagerUiConstant.ICOIN_CHANGE_ACTIVITY))
        val started = shadowOf(app).nextStartedActivity
        activity = Robolectric.buildActivity(ICoinChangeActivity::class.java, started).setup().get()
        waitFor { coupons().childCount == 3 && activity.findViewById<TextView>(R.id.tvICoin).text.isNotEmpty() }
    }

    /**
     * The pager's first child is taken as its inner RecyclerView, where each item is one page.
     */
    private fun pages(): RecyclerView = activity.findViewById<View>(R.id.viewPager).let { (it as android.view.ViewGroup).getChildAt(0) as RecyclerView }
    /**
     * Null until that page's holder is bound, for example the activity page before it is selected.
     */
    private fun list(page: Int): RecyclerView? =
        pages().findViewHolderForAdapterPosition(page)?.itemView?.findViewById(R.id.recyclerView)
    /**
     * Falls back to an empty, unattached list so waitFor sees zero rows instead of failing while
     * page 0 isn't bound yet.
     */
    private fun coupons(): RecyclerView = list(0) ?: RecyclerView(activity)
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun balanceAndDailyCouponsShowAndACouponIsExchanged() {
        assertEquals("100", activity.findViewById<TextView>(R.id.tvICoin).text.toString())
        assertEquals(listOf("診金\$50折扣券", "免費洗牙一次", "身體檢查9折"), rows(coupons()).map { text(it, R.id.tvTitle) })

        val first = rows(coupons())[0]
        // Rows start collapsed. The use button expands the first one, and its count line then
        // contains 100.
        assertEquals(View.GONE, first.findViewById<View>(R.id.contentLayout).visibility)
        first.findViewById<View>(R.id.tvUse).performClick()
        waitFor { rows(coupons())[0].findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE }
        assertTrue(text(rows(coupons())[0], R.id.tvLabelCountContent).contains("100"))

        rows(coupons())[0].findViewById<View>(R.id.btnCommit).performClick()
        waitFor { toastText() == activity.getString(R.string.change_success) }
        // The exchange cost 50 on the server, from 100 down to 50, and the count line then
        // contains 99.
        assertEquals("50", balance())
        waitFor { text(rows(coupons())[0], R.id.tvLabelCountContent).contains("99") }
    }

    @Test
    fun aCouponCostingMoreThanTheBalanceIsRefused() {
        // The second coupon expands by clicking the row itself. Its exchange is refused with an
        // insufficient-balance toast, leaving the server balance at 100.
        val dental = rows(coupons())[1]
        dental.performClick()
        waitFor { rows(coupons())[1].findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE }
        rows(coupons())[1].findViewById<View>(R.id.btnCommit).performClick()
        waitFor { toastText() == "iCoin 不足" }
        assertEquals("100", balance())
    }

    @Test
    fun activityCouponsOpenTheirPage() {
        activity.findViewById<View>(R.id.activityChange).performClick()
        // Switching to the activity page binds page 1, whose second row opens news 7 in a web
        // view.
        waitFor { list(1)?.childCount == 2 }
        rows(list(1)!!)[1].performClick()
        shadowOf(activity).nextStartedActivity.let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertTrue(it.getStringExtra("web_view_url")!!.endsWith("/web/news/7"))
        }
    }
}
