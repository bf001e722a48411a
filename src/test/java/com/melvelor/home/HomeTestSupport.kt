package com.melvelor.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melvelor.TestServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** The home tests' common steps: a tab in its activity, waiting with the clock running, server reads. */
object HomeTestSupport {

    private val hosts = mutableListOf<org.robolectric.android.controller.ActivityController<AppCompatActivity>>()

    /** The fragment in a plain activity, as MainActivity's pager holds its tabs. */
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { hosts += it }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Destroys the hosting activities: a live tab keeps its subscriptions and windows into the next test. */
    fun closeHosts() {
        hosts.forEach { it.pause().stop().destroy() }
        hosts.clear()
    }

    /** Runs the main looper with its clock moving (delayed loads) until [done] holds. */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $timeoutMs ms")
    }

    /** Lets answers in flight arrive, with the clock moving. */
    fun settle(ms: Long = 400) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** A GET straight to the server with the logged-in token; returns the envelope. */
    fun get(path: String): JsonObject = TestServer.get(path)

    fun balance(): String = get("mine/icoin/balance").getAsJsonObject("data").get("balance").asString

    /** A list of the server's seed state, e.g. "news", to add rows to. */
    @Suppress("UNCHECKED_CAST")
    fun serverList(name: String): MutableList<MutableMap<String, Any?>> {
        val db = StubServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(TestServer.server)
        return db.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(db) as MutableList<MutableMap<String, Any?>>
    }

    /** The rows a RecyclerView has laid out, in order. */
    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** Every view below [root] with [id], in tree order. */
    fun findAll(root: View, id: Int): List<View> {
        val out = mutableListOf<View>()
        if (root.id == id) out.add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) out.addAll(findAll(root.getChildAt(i), id))
        return out
    }

    /** The text of the latest toast, plain or in the app's own toast view. */
    fun toastText(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return (findAll(view, android.R.id.message).firstOrNull() as? TextView
            ?: firstText(view))?.text?.toString()
    }

    private fun firstText(v: View): TextView? = when (v) {
        is TextView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { firstText(v.getChildAt(it)) }
        else -> null
    }

    /** Collects the EventBus events of [type] posted while it is registered. */
    class Events<T>(private val type: Class<T>) {
        val seen = mutableListOf<T>()

        @Subscribe
        fun on(event: Any) {
            if (type.isInstance(event)) seen.add(type.cast(event)!!)
        }

        fun register() = apply { EventBus.getDefault().register(this) }
        fun unregister() = EventBus.getDefault().unregister(this)
    }
}
