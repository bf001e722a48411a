/*
 * Stands in for the Google Maps delegates with java.lang.reflect.Proxy objects, so a GoogleMap
 * works without a renderer. Calls on the map proxy update camera and pins, and every setOn... call
 * stores its listener under the setter's name. panTo and tapMarker change that state and invoke a
 * stored listener, as user input on a real map would. Both factory delegates are installed in
 * init, which MapFragmentTest runs before handing map to the fragment.
 */
package com.melvelor.map

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Proxy
import com.google.android.gms.internal.maps.zzt as MarkerDelegate

/**
 * Plays the Google Maps renderer (absent here): a GoogleMap whose camera, markers and listeners live
 * in this object, so a test can read what the screen drew and fire the map's own callbacks.
 */
class FakeMap {
    /**
     * icon is the first argument the descriptor factory proxy received, so tests compare it with
     * R.drawable ids.
     */
    class Pin(val position: LatLng, val icon: Int)

    var camera = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)
    val pins = mutableListOf<Pin>()
    /**
     * Keyed by setter name, such as "setOnCameraIdleListener". A later call with the same setter
     * replaces the earlier listener.
     */
    private val listeners = HashMap<String, Any?>()
    val map: GoogleMap

    init {
        // Every camera update wraps a (target, zoom) pair; newLatLng leaves zoom null, and any
        // other factory method gives (null, null).
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { name, a ->
            when (name) {
                "newLatLng" -> ObjectWrapper.wrap(a[0] to null)
                "newLatLngZoom" -> ObjectWrapper.wrap(a[0] to a[1])
                else -> ObjectWrapper.wrap(null to null)
            }
        })
        BitmapDescriptorFactory.zza(proxy(zze::class.java) { _, a -> ObjectWrapper.wrap(a.firstOrNull()) })
        val ui = proxy(IUiSettingsDelegate::class.java) { _, _ -> null }
        map = GoogleMap(proxy(IGoogleMapDelegate::class.java) { name, a ->
            when {
                name == "getCameraPosition" -> camera
                name == "moveCamera" || name == "animateCamera" -> {
                    val (target, zoom) = ObjectWrapper.unwrap<Pair<*, *>>(a[0] as IObjectWrapper)
                    // The zoom falls back to the current one: newLatLngZoom(central, 17f) then
                    // newLatLng(mongKok) leaves the target at mongKok and the zoom at 17. Tilt and
                    // bearing are set to 0 each time.
                    camera = CameraPosition(target as LatLng, (zoom as Float?) ?: camera.zoom, 0f, 0f); null
                }
                name == "addMarker" -> addPin(a[0] as MarkerOptions)
                // Empties pins but keeps the stored listeners.
                name == "clear" -> { pins.clear(); null }
                name == "getUiSettings" -> ui
                name.startsWith("setOn") -> { listeners[name] = a[0]; null }
                else -> null
            }
        })
    }

    private fun addPin(options: MarkerOptions): MarkerDelegate {
        // options.icon.zzb() is unwrapped as the Int that the factory proxy wrapped.
        val pin = Pin(options.position, ObjectWrapper.unwrap<Int>(options.icon.zzb()))
        pins.add(pin)
        // The returned delegate is bound to this pin, so remove takes exactly this pin out of
        // pins.
        return proxy(MarkerDelegate::class.java) { name, _ ->
            when (name) {
                "getPosition" -> pin.position
                "remove" -> { pins.remove(pin); null }
                "getId" -> "m" + System.identityHashCode(pin)
                else -> null
            }
        }
    }

    /** The user stops panning with the camera centred on [target]. */
    fun panTo(target: LatLng) {
        // The zoom is kept and tilt and bearing are reset before the idle listener runs, so the
        // fragment reads the new target.
        camera = CameraPosition(target, camera.zoom, 0f, 0f)
        call("setOnCameraIdleListener", "onCameraIdle")
    }

    /** The user taps the marker drawn at [position]. */
    fun tapMarker(position: LatLng) {
        // With several pins at the same position, the most recently added one is chosen.
        val pin = pins.last { it.position == position }
        // This proxy answers only getPosition and remove; any other method gets the default for
        // its return type.
        val marker = proxy(MarkerDelegate::class.java) { name, _ ->
            when (name) { "getPosition" -> pin.position; "remove" -> { pins.remove(pin); null }; else -> null }
        }
        call("setOnMarkerClickListener", "zza", marker)
    }

    private fun call(setter: String, method: String, vararg args: Any) {
        val listener = listeners[setter]!!
        // Invokes the first method with the given name and argument count. isAccessible lets
        // invoke reach it when the listener's class is not public.
        listener.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
            .apply { isAccessible = true }.invoke(listener, *args)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
            if (m.name == "asBinder") null else answer(m.name, a ?: arrayOf()) ?: defaultOf(m.returnType)
        } as T

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Float.TYPE -> 0f
        else -> null
    }
}
