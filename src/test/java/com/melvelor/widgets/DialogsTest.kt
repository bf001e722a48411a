/*
 * Robolectric tests build each shared dialog over a plain Activity, act on its views and check the
 * callbacks that the dialog hands its results to. Views are found through shownRoot, which picks
 * the last shown dialog belonging to this test's activity by walking ContextWrapper base contexts.
 * Dialogs that measure views or bind lists need the main looper idled before sizes or rows exist.
 */
package com.melvelor.widgets

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.module.R
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.widget.XStarBar
import com.melvelor.module.widget.dialog.CustomBottomDialog
import com.melvelor.module.widget.dialog.CustomDialog
import com.melvelor.module.widget.dialog.DialogButtonEntity
import com.melvelor.module.widget.dialog.DoctorSubjectDialog
import com.melvelor.module.widget.dialog.EvaluateDialog
import com.melvelor.module.widget.dialog.ShareDialog
import com.melvelor.module.widget.dialog.SignDateDialog
import com.melvelor.module.widget.signdate.DateEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * JUnit creates one instance per test, so each test gets its own fresh Activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs work posted to the main thread, such as layout passes and list binding.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The last dialog shown over this test's activity (a late answer of an earlier test may show its own).
    private fun shownRoot(): View = ShadowDialog.getShownDialogs().last { ours(it.context) }.window!!.decorView
    /**
     * A dialog's context may wrap the activity in one or more ContextWrappers, so base contexts
     * are unwrapped until the activity is reached or none is left.
     */
    private fun ours(c: android.content.Context): Boolean = c === activity || (c is android.content.ContextWrapper && c.baseContext != null && ours(c.baseContext))

    @Test
    fun theShareDialogsRowsEachDoTheirOwnAction() {
        val calls = mutableListOf<String>()
        val dialog = ShareDialog.Builder(activity)
            .onButtonClick({ calls += "cancel" }, { calls += "facebook" }, { calls += "whatsapp" }, { calls += "wechat" })
            .build()
        // Each row is tried on a fresh show, and every click must also dismiss the dialog.
        for (id in listOf(R.id.faceBookLayout, R.id.whatsAppLayout, R.id.weChatLayout, R.id.dialogButtonCancel)) {
            dialog.show()
            dialog.findViewById<View>(id).performClick()
            assertFalse(dialog.isShowing)
        }
        // Each row fired only its own callback, in the order of the clicks.
        assertEquals(listOf("facebook", "whatsapp", "wechat", "cancel"), calls)
    }

    @Test
    fun theEvaluateDialogSendsTheStarsTouchedAsAWholeGrade() {
        var grade = -1
        EvaluateDialog(activity).builder().setTip("Rate Dr Chan").setDoctorName("Dr Chan")
            .setCommitText("OK").setOnCommit { grade = it }.show()
        // Idling lets the star bar be measured; the width check below guards the touch position
        // that is computed from it.
        idle()
        val root = shownRoot()
        assertEquals("Dr Chan", root.findViewById<TextView>(R.id.tvDoctorName).text.toString())
        val stars = root.findViewById<XStarBar>(R.id.xStarBar)
        assertTrue(stars.measuredWidth > 0)
        // A touch a little past the half of five stars marks 2.6 stars, rounded up to 3.
        val x = stars.measuredWidth * 0.52f
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5f, 0))
        assertEquals(3f, stars.starMark)
        // Commit hands the star mark back as an Int.
        root.findViewById<Button>(R.id.btCommit).performClick()
        assertEquals(3, grade)
    }

    @Test
    fun anEvaluateDialogWithoutCommitTextHasNoButton() {
        // With no commit text and no doctor name set, both the commit button and ivDoctor are
        // hidden.
        EvaluateDialog(activity).builder().setTip("Rate").show()
        assertEquals(View.GONE, shownRoot().findViewById<Button>(R.id.btCommit).visibility)
        assertEquals(View.GONE, shownRoot().findViewById<View>(R.id.ivDoctor).visibility)
    }

    @Test
    fun theSignInCalendarMarksTheSignedDaysAndJoinsRunsOfThem() {
        // isSign is set to true so the tip checkbox starts checked; setNeedSign(false) at the end
        // turns the global flag off again.
        LoginCenter.isSign = true
        var signedOn: String? = null
        val dialog = SignDateDialog(activity).builder()
        dialog.setOnClickListener(onSignDateClick = { signedOn = it })
        dialog.setTimeStamp("1714492800") // 2024-05-01, a Wednesday
        dialog.setDateList(listOf(DateEntity("2024-05-02"), DateEntity("2024-05-03"), DateEntity("2024-05-10")))
        dialog.setSignDateCount("2")
        dialog.show(0, 0)
        val root = shownRoot()
        assertTrue(root.findViewById<CheckBox>(R.id.cbSignDateTip).isChecked)
        assertEquals("May 2024", root.findViewById<TextView>(R.id.tvDate).text.toString())
        // The week header runs from Sunday to Saturday.
        assertEquals("Sun", dayCell(root, R.id.weekSignGridView, 0).text.toString())
        assertEquals("Sat", dayCell(root, R.id.weekSignGridView, 6).text.toString())
        // Three days of April lead the grid: May 1 is cell 3.
        assertEquals("1", dayCell(root, R.id.daySignGridView, 3).text.toString())
        // A day counts as signed when its cell background was created from bg_ellipse_sign_blue.
        val signed = { i: Int -> shadowOf(dayCell(root, R.id.daySignGridView, i).background).createdFromResId == R.drawable.bg_ellipse_sign_blue }
        // Cells 4, 5 and 12 are the 2nd, 3rd and 10th, which are signed; cell 3 (the 1st) and cell
        // 6 (the 4th) are not.
        assertEquals(listOf(false, true, true, false, true), listOf(3, 4, 5, 6, 12).map(signed))
        // Consecutive signed days are joined by lines: the 2nd has only a right line, the 3rd only
        // a left line, and the lone 10th has neither.
        assertEquals(listOf(View.GONE, View.VISIBLE), lines(root, 4))
        assertEquals(listOf(View.VISIBLE, View.GONE), lines(root, 5))
        assertEquals(listOf(View.GONE, View.GONE), lines(root, 12))

        root.findViewById<Button>(R.id.btnSign).performClick()
        // Sign passes today's date from SnTimeUtils, not the timestamp given to the calendar.
        assertEquals(com.melvelor.common.utils.SnTimeUtils.getSystemTimeDate(), signedOn)
        dialog.setCanClickSign(false)
        assertFalse(root.findViewById<Button>(R.id.btnSign).isEnabled)
        dialog.setNeedSign(false)
        assertFalse(LoginCenter.isSign)
    }

    private fun cellView(root: View, grid: Int, i: Int): View {
        val g = root.findViewById<GridView>(grid)
        // A fresh cell view is asked from the adapter rather than read from the screen, so it
        // reflects the adapter's current data.
        return g.adapter.getView(i, null, g)
    }

    private fun dayCell(root: View, grid: Int, i: Int): TextView = cellView(root, grid, i).findViewById(R.id.tvWeek)

    private fun lines(root: View, i: Int): List<Int> {
        val cell = cellView(root, R.id.daySignGridView, i)
        return listOf(cell.findViewById<View>(R.id.leftLine).visibility, cell.findViewById<View>(R.id.rightLine).visibility)
    }

    @Test
    fun theCustomDialogShowsOnlyWhatWasSetAndHandsBackTheInput() {
        var typed: String? = null
        var cancelled = false
        CustomDialog(activity).builder().setTitle("Name").setInputHint("your name")
            .setPositiveWithInput { typed = it }.setNegativeButton { cancelled = true }.show()
        val root = shownRoot()
        // Only a title was set, so the tip and the close icon stay hidden.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tvTitle).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvTip).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ivClose).visibility)
        root.findViewById<EditText>(R.id.edInput).setText("Chan")
        // The positive button hands back the typed text and closes the dialog without calling the
        // negative callback.
        root.findViewById<Button>(R.id.btnPositive).performClick()
        assertEquals("Chan", typed)
        assertFalse(cancelled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theBottomDialogReportsTheRowTapped() {
        var tapped = -1
        var cancelled = false
        CustomBottomDialog.Builder(activity).setCancelText("Close")
            .setList(listOf(DialogButtonEntity("Camera", null), DialogButtonEntity("Gallery", R.drawable.ic_avatar)))
            .onButtonClick({ cancelled = true }) { tapped = it }.build().show()
        idle()
        val list = shownRoot().findViewById<RecyclerView>(R.id.dialogRecyclerView)
        // A row with a null icon hides its icon view.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivIcon).visibility)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, tapped)
        assertFalse(cancelled)
    }

    @Test
    fun theSubjectDialogOffersAllFirstAndConfirmsOnlyAChoice() {
        var confirmed: SubjectEntity? = null
        var tapped: SubjectEntity? = null
        val dialog = DoctorSubjectDialog(activity).showConfirm(true).builder().setConfirmClick { confirmed = it }
        // The test supplies the row listener and records the selection itself; confirm then
        // returns that selection.
        dialog.itemListener = { tapped = it; dialog.setSelectPosition(it) }
        dialog.setNewData(listOf(SubjectEntity("11", "Cardiology"), SubjectEntity("12", "Neurology")))
        dialog.show()
        idle()
        val root = shownRoot()
        // Confirm with nothing chosen does not call back.
        root.findViewById<View>(R.id.tvConfirm).performClick()
        assertNull(confirmed)
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        // An all-subjects row is put first, so the two subjects sit at positions 1 and 2.
        assertEquals("全部", (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.toString())
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("12", tapped!!.id)
        root.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("Neurology", confirmed!!.name)
    }
}
