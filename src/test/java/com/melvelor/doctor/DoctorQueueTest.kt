/*
 * Robolectric tests for the walk-in queue and the clinic search. queueForm() fetches a doctor from
 * TestServer, parses it with Gson and routes to WaitingActivity the way the app would. The form is
 * filled through the fill() extension, and the test follows the apply result into
 * WaitingApplySuccessActivity and then WaitingStatusActivity. A refusal case checks both
 * client-side validation and a server-side refusal, and the server's booking list confirms nothing
 * was stored. The clinic test filters ClinicListActivity by text and opens the chosen clinic's
 * doctors in DoctorListActivity.
 */
package com.melvelor.doctor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melvelor.TestServer
import com.melvelor.doctor.DoctorScreens.get
import com.melvelor.doctor.DoctorScreens.pick
import com.melvelor.doctor.DoctorScreens.post
import com.melvelor.doctor.DoctorScreens.rows
import com.melvelor.doctor.DoctorScreens.start
import com.melvelor.doctor.DoctorScreens.text
import com.melvelor.doctor.DoctorScreens.toast
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.activity.ClinicListActivity
import com.melvelor.module.doctor.view.activity.DoctorListActivity
import com.melvelor.module.doctor.view.activity.WaitingActivity
import com.melvelor.module.doctor.view.activity.WaitingApplySuccessActivity
import com.melvelor.module.doctor.view.activity.WaitingStatusActivity
import com.melvelor.module.doctor.vm.entity.ApplyWaitingEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.router.RouterManagerUiConstant
import com.sankuai.waimai.router.common.DefaultUriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The walk-in queue (apply → ticket → status) and the clinic search, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DoctorQueueTest {

    /**
     * This is a getter, so each use reads the current test's application rather than a value
     * captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // No login is done here. Each test logs in as the user it needs, and the clinic search
        // runs without one.
        TestServer.start()
    }

    /** The queue form for doctor [id], opened through its router path as the app would. */
    private fun queueForm(id: String): WaitingActivity {
        // The doctor comes straight from the server's detail endpoint, so the form receives the
        // same entity shape the app passes along its route.
        val doctor = Gson().fromJson(get("doctor/$id"), DoctorDetailEntity::class.java)
        DefaultUriRequest(app, RouterManagerUiConstant.WAITING_ACTIVITY).putField("doctor", doctor).start()
        // The router starts the activity from the application context, so the intent is taken from
        // the application's shadow rather than from an activity's.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(WaitingActivity::class.java.name, next.component!!.className)
        // The captured intent only records the request. start() builds the screen from it so the
        // form actually exists.
        return start(WaitingActivity::class.java, next)
    }

    private fun WaitingActivity.fill(name: String, idCard: String, phone: String) {
        findViewById<TextView>(R.id.tvName).text = name
        // Tapping tvSex opens a picker. pick sets its last wheel to index 2 and confirms it, which
        // the ticket later shows as the female label.
        findViewById<View>(R.id.tvSex).performClick(); pick(this, 2)
        findViewById<TextView>(R.id.etIdNum).text = idCard
        findViewById<TextView>(R.id.tvPhone).text = phone
    }

    @Test
    fun applyThenTicketThenStatus() {
        // Someone else is already in today's queue for doctor 1.
        TestServer.login("+85298765432")
        // This earlier walk-in by a second user puts one person ahead in doctor "1"'s queue, which
        // is why the ticket below is numbered "Q002".
        post("mine/booking", "doctor_id" to "1", "type" to "2", "real_name" to "王先生", "phone" to "98765432")
        // Calling login() with no argument switches back to the default user before the form is
        // opened.
        TestServer.login()

        val form = queueForm("1")
        assertTrue(text(form.window.decorView, R.id.tvInfoName).contains("陳大文"))
        form.fill("陳小明", "A123456(7)", "91234567")
        form.findViewById<View>(R.id.btnApply).performClick()
        // peek leaves the intent in the queue, so the next line can still take it.
        TestServer.idleUntil { shadowOf(form).peekNextStartedActivity() != null }
        val ticketIntent = shadowOf(form).nextStartedActivity
        val ticket = ticketIntent.getSerializableExtra("serial_apply_waiting_entity") as ApplyWaitingEntity
        // A successful apply closes the form, so going back does not return to a submitted form.
        assertTrue(form.isFinishing)

        val success = start(WaitingApplySuccessActivity::class.java, ticketIntent)
        val root = success.window.decorView
        assertEquals("Q002", text(root, R.id.tvNum))
        assertEquals("1", text(root, R.id.tvLocation))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tvLocationLabel).visibility)
        assertTrue(text(root, R.id.tvDoctor).contains("陳大文"))
        assertEquals("陳小明", text(root, R.id.tvName))
        assertEquals(success.getString(com.melvelor.module.R.string.female), text(root, R.id.tvSex))

        // The status screen loads by record id alone, so its fields come from the server and not
        // from the ticket extra.
        val status = start(WaitingStatusActivity::class.java, android.content.Intent().putExtra("id", ticket.recordId))
        TestServer.idleUntil { text(status.window.decorView, R.id.tvName) == "陳小明" }
        val s = status.window.decorView
        assertEquals("Q002", text(s, R.id.tvNum))
        assertEquals("1", text(s, R.id.tvLocation))
        assertEquals(status.getString(R.string.doctor_video_history_apply_success), text(s, R.id.tvStatusTag))
        assertEquals("A123456(7)", text(s, R.id.tvIdNumber))
    }

    @Test
    fun theFormRefusesAnEmptyFieldAndShowsTheServersRefusal() {
        TestServer.login()
        val form = queueForm("1")
        form.fill("陳小明", "", "91234567")
        form.findViewById<View>(R.id.btnApply).performClick()
        // The condition never holds, so this is a fixed wait that gives a wrongly sent request
        // time to arrive before the checks below.
        TestServer.idleUntil(500) { false }
        assertEquals(form.getString(R.string.doctor_id_card_number_hint), toast())
        assertNull(shadowOf(form).nextStartedActivity)
        // The server's booking list is empty, which proves the empty ID-card field stopped the
        // request before it was sent.
        assertEquals(0, get("mine/booking").asJsonArray.size())

        // Doctor 2 takes no walk-ins: the server refuses and the form says so.
        val closed = queueForm("2")
        closed.fill("陳小明", "A123456(7)", "91234567")
        closed.findViewById<View>(R.id.btnApply).performClick()
        // The toast text comes from the server's refusal, so the test waits for that exact text
        // and not just for any toast.
        TestServer.idleUntil { toast() == "申請提交失敗" }
        assertEquals("申請提交失敗", toast())
        assertNull(shadowOf(closed).nextStartedActivity)
    }

    @Test
    fun clinicSearchByTextOpensTheClinicsDoctors() {
        DefaultUriRequest(app, RouterManagerUiConstant.CLINIC_LIST_ACTIVITY).start()
        val clinics = start(ClinicListActivity::class.java, shadowOf(app).nextStartedActivity)
        val rv = clinics.findViewById<RecyclerView>(R.id.clinicRecyclerView)
        // rows() waits for all seven clinics and lays them out before counting.
        assertEquals(7, rows(rv, 7).size)
        clinics.findViewById<TextView>(R.id.tvSearch).text = "旺角"
        TestServer.idleUntil { rv.adapter!!.itemCount == 1 }
        val row = rows(rv).single()
        assertEquals("旺角中醫館", text(row, R.id.tvCnName))
        row.performClick()
        val list = shadowOf(clinics).nextStartedActivity
        // The clinic row passes its id as "clinic_id", the same extra the doctor list filters on.
        assertEquals("4", list.getStringExtra("clinic_id"))
        val doctors = start(DoctorListActivity::class.java, list)
        // The doctor list is read through its row views, so this checks what the screen shows
        // rather than its adapter data.
        val names = rows(doctors.findViewById(R.id.doctorRecyclerView), 2).map { text(it, R.id.tvName) }
        assertEquals(2, names.size)
        assertTrue(names.toString(), names.any { it.contains("劉國華") } && names.any { it.contains("周淑儀") })
    }
}
