/*
 * Tests the information tab, hosted logged out in a plain activity against the TestServer. The tab
 * shows the server's categories as flags and each flag's news or insurance rows. Most checks read
 * the adapter's data rather than laid-out rows, so they see the whole loaded list. Extra news is
 * added by editing the stub server's seed list by reflection. Events, search, refresh and load
 * more each trigger reloads that are awaited with waitFor, and teardown destroys the hosts so the
 * tab's subscriptions end with each test.
 */
package com.melvelor.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.home.HomeTestSupport.host
import com.melvelor.home.HomeTestSupport.rows
import com.melvelor.home.HomeTestSupport.serverList
import com.melvelor.home.HomeTestSupport.waitFor
import com.melvelor.information.InformationFragment
import com.melvelor.information.adapter.NewsAdapter
import com.melvelor.module.entity.infomation.isInsurance
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.eventbus.RefreshInformationEvent
import com.melvelor.module.widget.webview.WebViewActivity
import com.melvelor.module.widget.webview.WebViewNoTitleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.melvelor.information.R as InformationR
import com.melvelor.module.R as ModuleR

@RunWith(RobolectricTestRunner::class)
class InformationFragmentTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = HomeTestSupport.closeHosts()

    private fun open(): InformationFragment {
        val f = host(InformationFragment())
        // Waits until the adapter holds any title, meaning the first flag's list has arrived.
        waitFor { titles(f).isNotEmpty() }
        return f
    }

    private fun view(f: InformationFragment, id: Int): View = f.requireView().findViewById(id)
    private fun list(f: InformationFragment) = view(f, InformationR.id.informationRecyclerView) as RecyclerView
    /**
     * Titles come from the adapter's data, which holds every loaded row, not only those on screen.
     */
    private fun titles(f: InformationFragment) = (list(f).adapter as NewsAdapter).data.map { it.title }
    private fun refresh(f: InformationFragment) = view(f, InformationR.id.refreshLayout) as SmartRefreshLayout
    /**
     * Reads SmartRefreshLayout's private enableLoadMore field by reflection to see whether the tab
     * still offers another page.
     */
    private fun loadMoreEnabled(f: InformationFragment) =
        SmartRefreshLayout::class.java.getDeclaredField("enableLoadMore").apply { isAccessible = true }.getBoolean(refresh(f))

    /**
     * Appends rows straight into the server's news seed. Each id uses the list size before that
     * add, so ids stay distinct. The default category "1" is the one the first flag lists, as the
     * load-more counts show.
     */
    private fun addNews(count: Int, category: String = "1") {
        val news = serverList("news")
        for (i in 1..count) news.add(mutableMapOf("news_id" to "n${news.size}", "category_id" to category,
            "title" to "extra $i", "image_url" to "/img/news-1.png", "date" to "2023-01-01", "content" to ""))
    }

    @Test
    fun categoriesShowAsFlagsAndEachLoadsItsListAndRowsOpenTheirPage() {
        val f = open()
        val flags = view(f, InformationR.id.flagRecyclerView) as RecyclerView
        assertEquals(listOf("健康資訊", "醫療保險", "最新消息"), rows(flags).map { it.findViewById<TextView>(InformationR.id.textView).text.toString() })
        assertEquals(listOf("睡眠與免疫力", "兒童疫苗接種時間表", "夏季腸胃炎小貼士", "如何預防高血壓"), titles(f))
        // Adapter data can arrive before layout, so laid-out rows are awaited separately before
        // clicking.
        waitFor { list(f).childCount > 0 }
        rows(list(f))[0].performClick()
        shadowOf(f.requireActivity()).nextStartedActivity.let {
            assertEquals(WebViewNoTitleActivity::class.java.name, it.component!!.className)
            assertEquals("4", it.getStringExtra("id"))
            assertTrue(it.getStringExtra("web_view_url")!!.endsWith("/web/news/4"))
        }

        rows(flags)[1].performClick()
        waitFor { titles(f) == listOf("門診保障計劃", "住院保障計劃") }
        // Choosing the insurance flag also sets the shared isInsurance flag.
        assertTrue(isInsurance)
        // The first plan's hospital total shows as 100,000, grouped with a comma.
        waitFor { rows(list(f)).firstOrNull()?.findViewById<TextView>(InformationR.id.tvInHospitalTotal)?.text.toString() == "100,000" }
        rows(list(f))[0].performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun keywordSearchFiltersTheCurrentFlagAndClearResets() {
        val f = open()
        view(f, InformationR.id.ivbSearch).performClick()
        val bar = view(f, InformationR.id.searchBar)
        assertEquals(View.VISIBLE, bar.visibility)
        val edit = bar.findViewById<EditText>(ModuleR.id.editSearch)
        edit.setText("睡眠")
        // The IME search action runs the search, limited to the current flag's rows.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { titles(f) == listOf("睡眠與免疫力") }

        edit.setText("沒有這篇")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match shows the loading view with its no-results message instead of
        // rows.
        waitFor { view(f, InformationR.id.loadingView).visibility == View.VISIBLE }
        assertEquals("沒有搜尋結果", view(f, InformationR.id.loadingView).findViewById<TextView>(ModuleR.id.tvMessage).text.toString())

        bar.findViewById<View>(ModuleR.id.btnClear).performClick()
        // Clear drops the keyword, reloads all four rows, hides the loading view and closes the
        // search bar.
        waitFor { titles(f).size == 4 && view(f, InformationR.id.loadingView).visibility == View.GONE }
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun loadMoreAppendsTheNextPageAndStopsAtTheTotal() {
        addNews(250)
        val f = open()
        // There are 254 rows in all, 4 seeded plus 250 added, but the first page holds 200, so
        // load more stays enabled.
        assertEquals(200, titles(f).size)
        assertTrue(loadMoreEnabled(f))
        // Called directly, as the layout's listener would be; the next page appends the remaining
        // 54.
        f.onLoadMore(refresh(f))
        waitFor { titles(f).size == 254 }
        assertEquals("extra 250", titles(f).last())
        // Once the list reaches the server's total, load more is switched off.
        assertFalse(loadMoreEnabled(f))
    }

    @Test
    fun listReloadsOnRefreshInformationAndLoginEvents() {
        val f = open()
        addNews(1)
        // RefreshInformationEvent reloads the list and picks up the one added row, so 4 becomes 5.
        EventBus.getDefault().post(RefreshInformationEvent())
        waitFor { titles(f).size == 5 }
        addNews(2)
        TestServer.login()
        // LoginSucceedEvent reloads too, so the two further rows bring the count to 7.
        EventBus.getDefault().post(LoginSucceedEvent())
        waitFor { titles(f).size == 7 }
    }
}
