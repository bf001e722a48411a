package com.melvelor.doctor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melvelor.TestServer
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.net.NetworkCenter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Test-side helpers for the doctor screens: starting them, their rows, pickers and dialogs, and the server's view. */
object DoctorScreens {

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClassName("com.melvelor.app", type.name)).setup().get()

    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The rows once [rv] has at least [count] (laid out so their views exist). */
    fun rows(rv: RecyclerView, count: Int = 1): List<View> {
        TestServer.idleUntil { (rv.adapter?.itemCount ?: 0) >= count }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    /** The root that shows a picker or dialog now: the latest showing dialog, else the activity. */
    private fun front(activity: Activity): View =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView

    /** Sets the last wheel of the picker on show to [index] (when given) and confirms it. */
    fun pick(activity: Activity, index: Int? = null) {
        val root = front(activity)
        if (index != null) all(root).filterIsInstance<NumberPicker>().last().value = index
        val ok = activity.getString(com.melvelor.module.R.string.confirm)
        all(root).filterIsInstance<TextView>().last { it.text == ok }.performClick()
    }

    /** Taps the button reading [label] in the dialog on show. */
    fun answer(label: String) {
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == label }.performClick()
    }

    /** GET [path] as the logged-in user, straight from the server: the envelope's data. */
    fun get(path: String): com.google.gson.JsonElement = TestServer.get(path)["data"]

    /** The latest toast's text (the app's toasts carry their own view). */
    fun toast(): String? {
        val t = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
        return t.view?.let { v -> all(v).filterIsInstance<TextView>().firstOrNull()?.text?.toString() }
            ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
    }

    /** DELETE [path] as the logged-in user. */
    fun delete(path: String) {
        val url = NetworkCenter.serverUrl + path + "?token=" + LoginCenter.token
        OkHttpClient().newCall(Request.Builder().url(url).delete().build()).execute().close()
    }

    /** The server's day [days] from today, yyyy-MM-dd. */
    fun day(days: Long): String = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Hong_Kong")).plusDays(days).toString()

    /** POST [path] as the logged-in user: the envelope. */
    fun post(path: String, vararg fields: Pair<String, String>): JsonObject =
        TestServer.post("$path?token=${LoginCenter.token}", *fields)
}
