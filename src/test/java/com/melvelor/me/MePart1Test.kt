/*
 * Robolectric tests for the Me area: profile editing, password change, medical checklists, regular
 * medicines, the Me tab, avatar upload and BMI. TestServer starts before each test, and logging in
 * goes through TestServer.login. Most tests act on a screen, wait for it to finish, then read the
 * saved data back from the server with get(path). The option pickers are found by walking the view
 * tree for a NumberPicker and tapping the confirm text beside it.
 */
package com.melvelor.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.TestServer
import com.melvelor.common.ext.toMd5String
import com.melvelor.me.view.edit.EditPersonalInfoActivity
import com.melvelor.me.view.edit.viewmodels.EditViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.view.edit.ResetPasswordActivity
import com.melvelor.me.view.emr.allergicfood.AllergicFoodActivity
import com.melvelor.me.view.emr.bmi.BmiActivity
import com.melvelor.me.view.emr.familyhistory.FamilyHistoryActivity
import com.melvelor.me.view.emr.regularmedicine.AddMedicineActivity
import com.melvelor.me.view.emr.regularmedicine.RegularMedicineActivity
import com.melvelor.me.view.emr.vaccination.VaccinationActivity
import com.melvelor.module.center.LoginCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.net.Uri
import com.melvelor.login.view.LoginActivity
import com.melvelor.me.view.MeFragment
import com.melvelor.me.view.favorite.FavoriteDoctorsActivity

@RunWith(RobolectricTestRunner::class)
class MePart1Test {

    @Before
    fun setUp() {
        TestServer.start()
    }

    private fun get(path: String) = TestServer.get(path)

    /**
     * Returns the "data" object of the profile response, where the saved form fields are read.
     */
    private fun profile() = get("mine/profile").getAsJsonObject("data")

    /**
     * Depth-first walk that lists each parent before its children, so views added later appear
     * later.
     */
    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** Chooses row [index] in the options picker now shown and submits it. */
    private fun pick(activity: Activity, index: Int) {
        val all = views(activity.window.decorView.rootView)
        // Taking the last NumberPicker and the last confirm label picks the most recently added
        // picker when earlier ones are still in the tree.
        val wheel = all.filterIsInstance<NumberPicker>().last()
        wheel.value = index
        all.filterIsInstance<TextView>().last { it.text == activity.getString(com.melvelor.module.R.string.confirm) }.performClick()
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** Taps [field] and chooses row [index] in the picker it opens. */
    private fun choose(activity: Activity, field: Int, index: Int) {
        activity.v<View>(field).performClick()
        // The picker appears only after the tap has been handled, so this waits for it before
        // choosing.
        TestServer.idleUntil { views(activity.window.decorView).any { it is NumberPicker } }
        pick(activity, index)
    }

    @Test
    fun editProfileSavesFormAndRegionAndReadsBack() {
        // Logged out, the profile request fails; taps that need the profile then do nothing.
        val failed = Robolectric.buildActivity(EditPersonalInfoActivity::class.java).setup().get()
        // errorData being set shows the failed profile request has come back, so the taps below
        // run against a form with no profile.
        TestServer.idleUntil { ViewModelProvider(failed)[EditViewModel::class.java].errorData.value != null }
        for (id in listOf(R.id.btnPost, R.id.tvSex, R.id.tvIdCardType)) failed.v<View>(id).performClick()
        // None of the three taps may finish the screen while there is no profile.
        assertTrue(!failed.isFinishing)
        TestServer.login()
        val a = Robolectric.buildActivity(EditPersonalInfoActivity::class.java).setup().get()
        // The sex text fills only once the logged-in profile has loaded.
        TestServer.idleUntil { a.v<TextView>(R.id.tvSex).text.isNotBlank() }
        a.v<EditText>(R.id.etRealName).setText("李小明")
        a.v<EditText>(R.id.etEmail).setText("lee@example.com")
        // Row 1 of the sex picker is saved as gender "2".
        a.v<TextView>(R.id.tvSex).performClick(); pick(a, 1)
        // Region row 1 is shown as 九龍 and saved as residential region id "2".
        choose(a, R.id.residentialRegionEt, 1)
        assertEquals("九龍", a.v<TextView>(R.id.residentialRegionEt).text.toString())
        // A new region clears the district below it; each address group offers its own region's districts.
        choose(a, R.id.consigneeRegionEt, 0)
        choose(a, R.id.consigneeDistrictEt, 0)
        choose(a, R.id.consigneeRegionEt, 2)
        // Residential districts come from the residential region chosen above, where row 1 is 觀塘區
        // with id "22".
        choose(a, R.id.residentialDistrictEt, 1)
        assertEquals("觀塘區", a.v<TextView>(R.id.residentialDistrictEt).text.toString())
        a.v<View>(R.id.btnPost).performClick()
        TestServer.idleUntil { a.isFinishing }
        val p = profile()
        assertEquals("李小明", p.get("real_name").asString)
        assertEquals("lee@example.com", p.get("email").asString)
        assertEquals("2", p.get("gender").asString)
        assertEquals("2", p.get("residential_region_id").asString)
        assertEquals("22", p.get("residential_district_id").asString)
        assertEquals("3" to "0", p.get("consignee_region_id").asString to p.get("consignee_district_id").asString)
        // The saved gender is copied into LoginCenter as well as stored on the server.
        assertEquals("2", LoginCenter.gender)
    }

    @Test
    fun passwordChangeThenLogInWithIt() {
        TestServer.login(password = "password1")
        val a = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        a.v<EditText>(R.id.etOldPwd).setText("password1")
        a.v<EditText>(R.id.etNewPwd).setText("secret22")
        // The repeated password differs, so commit must refuse and the screen must stay open.
        a.v<EditText>(R.id.etNewPwdAgain).setText("secret33")
        a.v<View>(R.id.btnCommit).performClick()
        assertTrue(!a.isFinishing)
        a.v<EditText>(R.id.etNewPwdAgain).setText("secret22")
        a.v<View>(R.id.btnCommit).performClick()
        TestServer.idleUntil { a.isFinishing }
        assertTrue(a.isFinishing)
        // Logging in with the MD5 of the new password must now give code "1000", which shows the
        // change was stored on the server.
        val login = TestServer.post("user/login", "phone" to "+85291234567", "password" to "secret22".toMd5String())
        assertEquals("1000", login.get("code").asString)
    }

    @Test
    fun checklistsSaveAndReloadByRecordType() {
        TestServer.login()
        // Each checklist screen is paired with its list id and the record_type used to read it
        // back.
        val screens = listOf(
            Triple(AllergicFoodActivity::class.java, R.id.rvAllergicFood, "1"),
            Triple(VaccinationActivity::class.java, R.id.rvVaccination, "2"),
            Triple(FamilyHistoryActivity::class.java, R.id.rvFamilyHistory, "3"))
        for ((cls, list, type) in screens) {
            val a = Robolectric.buildActivity(cls).setup().get()
            val rv = a.v<RecyclerView>(list)
            // More than one row is needed because row 1 is the one tapped.
            TestServer.idleUntil { (rv.adapter?.itemCount ?: 0) > 1 }
            // A forced measure and layout makes the RecyclerView create holders;
            // findViewHolderForAdapterPosition returns null without them.
            rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
            rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            a.v<View>(R.id.btnSave).performClick()
            TestServer.idleUntil { a.isFinishing }
            val items = get("mine/medical-record?record_type=$type").getAsJsonArray("data")
            val checked = items.filter { it.asJsonObject.get("is_checked").asString == "1" }
            // type is the failure message, so a failure names the record type.
            assertEquals(type, 1, checked.size)
            // Exactly one item is checked, and it is the row that was tapped.
            assertEquals(items[1].asJsonObject.get("item_id"), checked[0].asJsonObject.get("item_id"))
        }
    }

    @Test
    fun medicinesAddedEditedAndDeleted() {
        TestServer.login()
        // The list screen stays alive while the two medicines are added, so its later count of 2
        // shows it refreshed on its own.
        val list = Robolectric.buildActivity(RegularMedicineActivity::class.java).setup().get()
        for (name in listOf("維生素C", "鈣片")) {
            val add = Robolectric.buildActivity(AddMedicineActivity::class.java,
                Intent().putExtra("update_record", false)).setup().get()
            add.v<EditText>(R.id.etMedicineName).setText(name)
            // Picker row 1 is saved as interval "2".
            add.v<View>(R.id.clMedicationInterval).performClick(); pick(add, 1)
            add.v<View>(R.id.btnSave).performClick()
            TestServer.idleUntil { add.isFinishing }
        }
        val rv = list.v<RecyclerView>(R.id.rvMedicine)
        TestServer.idleUntil { rv.adapter?.itemCount == 2 }
        assertEquals(2, rv.adapter!!.itemCount)
        val pills = get("mine/pill-record").getAsJsonArray("data")
        assertEquals("2", pills[0].asJsonObject.get("interval").asString)
        // Opens the menu of the first row. dialogButton1 starts editing and dialogButton2 deletes
        // the record.
        fun more(button: Int) {
            rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMore).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        }
        more(R.id.dialogButton1)
        // The edit screen is built from the intent the list started, so it opens with the first
        // record's fields.
        val edit = Robolectric.buildActivity(AddMedicineActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val first = pills[0].asJsonObject.get("name").asString
        assertEquals(first, edit.v<EditText>(R.id.etMedicineName).text.toString())
        edit.v<EditText>(R.id.etMedicineName).setText("魚油")
        edit.v<View>(R.id.btnSave).performClick()
        TestServer.idleUntil { edit.isFinishing }
        TestServer.idleUntil { get("mine/pill-record").toString().contains("魚油") }
        val names = { get("mine/pill-record").getAsJsonArray("data").map { it.asJsonObject.get("name").asString } }
        // Renaming replaces the record rather than adding one: there are still two names, and the
        // old one is gone.
        assertEquals(2, names().size); assertTrue("魚油" in names() && first !in names())
        // Each poll lays the list out again, so its holders show the refreshed rows before the
        // delete targets row 0.
        TestServer.idleUntil { (0 until 2).any { (rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvName)?.text ?: "") == "魚油" }.also { rv.measure(0, 0); rv.layout(0, 0, 1000, 5000) } }
        more(R.id.dialogButton2)
        TestServer.idleUntil { rv.adapter?.itemCount == 1 }
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals(1, names().size)
    }

    @Test
    fun meTabHeaderLoginAndMenuRows() {
        // The controllers are kept so every host can be destroyed at the end.
        val hosts = mutableListOf<org.robolectric.android.controller.ActivityController<FragmentActivity>>()
        // Hosts MeFragment in a bare FragmentActivity, added with commitNow so its view exists
        // when this returns.
        fun tab(): Pair<FragmentActivity, MeFragment> {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { hosts += it }.get()
            val f = MeFragment()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
            return host to f
        }
        TestServer.login()
        val (a, f) = tab()
        val root = f.requireView()
        // While logged in, the header shows the phone, ends the invitation text with the invite
        // code, and offers logout.
        assertEquals(LoginCenter.phone, root.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(root.findViewById<TextView>(R.id.tvInvitationCode).text.endsWith(LoginCenter.inviteCode!!))
        assertEquals(a.getString(R.string.logout), root.findViewById<TextView>(R.id.tvLoginOrOut).text.toString())
        root.findViewById<View>(R.id.itemFavoriteDoctor).performClick()
        assertEquals(FavoriteDoctorsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // After LoginCenter.clear, a fresh tab shows the register-or-login label, and tapping it
        // starts LoginActivity.
        LoginCenter.clear()
        val (b, g) = tab()
        val out = g.requireView().findViewById<TextView>(R.id.tvLoginOrOut)
        assertEquals(b.getString(com.melvelor.module.R.string.register_or_login), out.text.toString())
        out.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        // The tabs stay subscribed to the app's events until their screen is destroyed.
        hosts.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun avatarPickedFromGalleryIsUploaded() {
        TestServer.login()
        val app = RuntimeEnvironment.getApplication()
        // With the permissions granted and external storage mounted, tapping the avatar goes
        // straight to a chooser started for a result.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED) // the device's card
        val a = Robolectric.buildActivity(EditPersonalInfoActivity::class.java).setup().get()
        TestServer.idleUntil { a.v<TextView>(R.id.tvSex).text.isNotBlank() }
        a.v<View>(R.id.ivAvatar).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        // The picked image is a 4×4 PNG. Since the uploaded bytes are checked as JPEG, the upload
        // re-encodes it.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = Uri.parse("content://media/external/images/media/7")
        // The content URI only needs to be one the resolver can open. Registering the PNG bytes
        // under it lets the screen read the image.
        shadowOf(app.contentResolver).registerInputStream(picked, png.toByteArray().inputStream())
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // LoginCenter.avatar is set only after the upload completes, so this waits for it before
        // reading the profile.
        TestServer.idleUntil { !LoginCenter.avatar.isNullOrEmpty() }
        val avatar = profile().get("avatar").asString
        assertTrue(avatar, avatar.isNotEmpty())
        assertEquals(avatar, LoginCenter.avatar)
        // The data URL says JPEG, and the bytes are JPEG.
        assertEquals(listOf(0xFF, 0xD8), java.net.URL(avatar).readBytes().take(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun bmiBands() {
        // No login is needed, because the BMI is computed on the screen alone.
        val a = Robolectric.buildActivity(BmiActivity::class.java).setup().get()
        fun bmi(h: String, w: String): Pair<String, String> {
            a.v<EditText>(R.id.etHeight).setText(h); a.v<EditText>(R.id.etWeight).setText(w)
            a.v<View>(R.id.btnCalculate).performClick()
            return a.v<TextView>(R.id.tvBmiValue).text.toString() to a.v<TextView>(R.id.tvBmiStatus).text.toString()
        }
        // 65 / 1.7² = 22.49…, which is shown rounded to one decimal as "22.5" in the normal band.
        assertEquals("22.5" to a.getString(R.string.bmi_normal), bmi("170", "65"))
        // 50 / 1.7² ≈ 17.3 is too light, and 80 / 1.7² ≈ 27.7 is too heavy.
        assertEquals(a.getString(R.string.bmi_too_light), bmi("170", "50").second)
        // The band checked after the lone-dot input is the one left by this 80 kg result.
        assertEquals(a.getString(R.string.bmi_too_heavy), bmi("170", "80").second)
        // A lone dot is not a number: nothing is calculated.
        assertEquals(a.getString(R.string.bmi_too_heavy), bmi(".", "80").second)
    }
}
