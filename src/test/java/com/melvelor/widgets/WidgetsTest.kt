/*
 * Robolectric tests for the shared custom views: the title bar, search bar, loading view, settings
 * row and filter bar. Each view is built on a bare activity, usually with an AttributeSet
 * assembled from resource attribute ids and string values, so the tests check that XML attributes
 * reach child views. The tests then set properties or listeners, click child views by id and
 * assert visibility, text, colour or measured size.
 */
package com.melvelor.widgets

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvelor.module.R
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.ClickItemView
import com.melvelor.module.widget.FilterBar
import com.melvelor.module.widget.LoadingView
import com.melvelor.module.widget.SearchBarView
import com.melvelor.module.widget.UnderLineView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds an AttributeSet from attribute resource ids paired with their string values, as
     * inflating XML would supply them.
     */
    private fun attrs(vararg a: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { a.forEach { addAttribute(it.first, it.second) } }.build()

    /**
     * Shorthand lookup returning a plain View; callers cast where they need a TextView or
     * EditText.
     */
    private fun <V : View> V.id(id: Int): View = findViewById(id)

    @Test
    fun theTitleBarTakesItsXmlAttributesAndReportsItsButtons() {
        val bar = BackTitleBar(activity, attrs(R.attr.showBackIcon to "true", R.attr.titleText to "Settings"))
        assertEquals(View.VISIBLE, bar.id(R.id.imbBack).visibility)
        // The right icon is hidden by default and shows only once showRightIcon is set.
        assertEquals(View.GONE, bar.id(R.id.imbMore).visibility)
        assertEquals("Settings", (bar.id(R.id.tvTitle) as TextView).text.toString())
        var back = 0
        var more = 0
        bar.onBackTitleBarClickListener = { back++ }
        bar.onRightClickListener = { more++ }
        bar.showRightIcon = true
        bar.titleRes = R.string.loading
        bar.id(R.id.imbBack).performClick()
        bar.id(R.id.imbMore).performClick()
        assertEquals(1 to 1, back to more)
        assertEquals(activity.getString(R.string.loading), (bar.id(R.id.tvTitle) as TextView).text.toString())
        // statusBarView is expected to be the very topView child, not a copy.
        assertTrue(bar.statusBarView === bar.id(R.id.topView))
    }

    @Test
    fun theSearchBarTypesClearsOnceAndSearchesOnTheKeyboardsKey() {
        val bar = SearchBarView(activity, attrs(R.attr.searchHint to "Find a doctor"))
        val edit = bar.id(R.id.editSearch) as EditText
        assertEquals("Find a doctor", edit.hint.toString())
        var cleared = 0
        var searched: String? = null
        bar.onClearClickListener = { cleared++ }
        bar.onEnterClickListener = { searched = it }
        edit.setText("chan")
        // The clear button appears as soon as the field holds text.
        assertEquals(View.VISIBLE, bar.id(R.id.btnClear).visibility)
        // The IME search action, not a button, is what reports the typed keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("chan", searched)
        bar.id(R.id.btnClear).performClick()
        // One clear tap empties the keyword, hides the button and calls the clear listener exactly
        // once.
        assertEquals("", bar.searchKeyWord())
        assertEquals(View.GONE, bar.id(R.id.btnClear).visibility)
        assertEquals(1, cleared)
    }

    @Test
    fun aSearchBarSetWithoutClearButtonKeepsItHiddenWhileTyping() {
        val bar = SearchBarView(activity, attrs(R.attr.showClearButton to "false", R.attr.showSearchIcon to "false"))
        (bar.id(R.id.editSearch) as EditText).setText("chan")
        // With showClearButton false the button stays hidden even when the field holds text.
        assertEquals(View.GONE, bar.id(R.id.btnClear).visibility)
    }

    @Test
    fun aTapOnlySearchBarShowsTextAndReportsTheTap() {
        val bar = SearchBarView(activity, attrs(R.attr.isNeedInput to "false"))
        // With isNeedInput false the edit field is gone and taps on the text view go to
        // onEditClickListener.
        assertEquals(View.GONE, bar.id(R.id.editSearch).visibility)
        var taps = 0
        bar.onEditClickListener = { taps++ }
        bar.id(R.id.tvSearch).performClick()
        assertEquals(1, taps)
    }

    @Test
    fun theLoadingViewShowsEachStateAndRetries() {
        val view = LoadingView(activity, attrs(R.attr.btn_text to "Again"))
        val message = view.id(R.id.tvMessage) as TextView
        view.loading()
        assertEquals(View.VISIBLE, view.id(R.id.animationView).visibility)
        assertEquals(View.GONE, view.id(R.id.btnLoadingAgain).visibility)
        view.noData()
        assertEquals(activity.getString(R.string.no_data), message.text.toString())
        // setStatus with NO_NETWORK is expected to show the connection error text.
        view.setStatus(LoadingView.NO_NETWORK)
        assertEquals(activity.getString(R.string.http_connect_error), message.text.toString())
        view.error("server down")
        assertEquals("server down", message.text.toString())
        var retries = 0
        view.onLoadingViewListener { retries++ }
        assertEquals("Again", (view.id(R.id.btnLoadingAgain) as TextView).text.toString())
        view.id(R.id.btnLoadingAgain).performClick()
        assertEquals(1, retries)
        // A retry tap also puts the view back into its loading text besides calling the listener.
        assertEquals(activity.getString(R.string.loading), message.text.toString())
        view.stopLoading()
        // stopLoading hides the whole view, not just the animation.
        assertEquals(View.GONE, view.visibility)
        view.btnShow = false
        view.noData()
        // With btnShow false the retry button stays hidden even for the no-data state.
        assertEquals(View.GONE, view.id(R.id.btnLoadingAgain).visibility)
    }

    @Test
    fun aSettingsRowTakesItsAttributesAndItsLineIsOneRowWide() {
        val row = ClickItemView(activity, attrs(
            R.attr.clickItemTitleText to "Version", R.attr.clickItemTipText to "1.0",
            R.attr.clickItemShowRightIcon to "true", R.attr.clickItemLineHeight to "3px"))
        assertEquals("Version", (row.id(R.id.tvTitle) as TextView).text.toString())
        assertEquals(View.VISIBLE, row.id(R.id.ivRight).visibility)
        row.tipText = "2.0"
        assertEquals("2.0", (row.id(R.id.tvTip) as TextView).text.toString())
        // addView without params gives the row match-parent layout in the FrameLayout, so an exact
        // 400 px width passes down to it.
        val parent = FrameLayout(activity).apply { addView(row) }
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        val line = row.id(R.id.line) as UnderLineView
        // The 3px line height is used as given, and the line spans the full 400 px of the row.
        assertEquals(400 to 3, line.measuredWidth to line.measuredHeight)
    }

    @Test
    fun theFilterBarReportsTheTabTappedAndMarksIt() {
        val bar = FilterBar(activity)
        val taps = mutableListOf<String>()
        // Callbacks are positional in the order place, subject, time, other.
        bar.setOnFilterBarClickListener({ taps += "place" }, { taps += "subject" }, { taps += "time" }, { taps += "other" })
        for (id in listOf(R.id.tvSubject, R.id.tvOther)) bar.id(id).performClick()
        assertEquals(listOf("subject", "other"), taps)
        val subject = bar.id(R.id.tvSubject) as TextView
        // The subject tab keeps its primary colour even after Other is tapped, until
        // setSubjectTextColorUnSelect resets it.
        assertEquals(ContextCompat.getColor(activity, com.melvelor.common.R.color.colorPrimary), subject.currentTextColor)
        bar.setSubjectTextColorUnSelect()
        assertEquals(ContextCompat.getColor(activity, R.color.text_light_black), subject.currentTextColor)
    }
}
