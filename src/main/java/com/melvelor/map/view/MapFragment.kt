/*
 * Drives the map screen: doctors as markers on a Google Map, searches around the camera centre, a
 * chosen doctor or a chosen address, plus a doctor card or a sliding nearby list. A fix flows from
 * the fused provider into locationCallback. The handler then centres the camera and loads nearby
 * doctors once, while FetchAddressIntentService geocodes the fix. Searches build query maps from
 * the filter chips and call MapViewModel, whose LiveData observers redraw the views. Choices made
 * on the search screen arrive as EventBus events. doctorsOnMap and locationsOnMap mirror the drawn
 * markers so that clicks map back to entities.
 */
package com.melvelor.map.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.melvelor.common.base.getStr
import com.melvelor.common.eventbus.NetworkChangeEvent
import com.melvelor.common.ext.gone
import com.melvelor.common.ext.invisible
import com.melvelor.common.ext.onClick
import com.melvelor.common.ext.visible
import com.melvelor.map.R
import com.melvelor.map.eventbus.AddressSelectEvent
import com.melvelor.map.eventbus.FilterEvent
import com.melvelor.map.service.FetchAddressIntentService
import com.melvelor.map.view.adapter.DoctorAdapter
import com.melvelor.map.view.search.MapSearchActivity
import com.melvelor.map.view.widget.scroll.ContentRecyclerView
import com.melvelor.map.view.widget.scroll.ScrollLayout
import com.melvelor.map.vm.MapViewModel
import com.melvelor.map.vm.provideMapViewModelFactory
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.MapFlagEntity
import com.melvelor.map.vm.entity.hasLatLng
import com.melvelor.module.base.vm.BaseVmFragment
import com.melvelor.module.base.vm.toastErrorInfo
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.doctor.view.activity.BookNowActivity
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.canBook
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.entity.doctor.hasLatLng
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.utils.addDistance
import com.melvelor.module.utils.addQueue
import com.melvelor.module.utils.getAllTipText
import com.orhanobut.logger.Logger
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 地图主界面
 */
class MapFragment : BaseVmFragment(), OnMapReadyCallback {

    /**
     * Fallback centre used before any fix and whenever myselfLatLng is null.
     */
    private val defaultLatLng = LatLng(22.29958894, 114.1725604)
    private var googleMap: GoogleMap? = null
    lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Set only in startFetchAddressIntentService. Null means no fix yet, which drives the retries
     * in onResume, onPause and onNetworkChange.
     */
    private var myselfLocation: Location? = null
    /**
     * Set from the fix in locationCallback. Searches and the locate button fall back to
     * defaultLatLng or a new request while it is null.
     */
    private var myselfLatLng: LatLng? = null
    /**
     * Limits the permission check to the first onResume. It is reset after the user is sent to app
     * settings, so the check runs again on return.
     */
    private var isPermissionChecked = false
    private var isLocationPermissionGranted = false
    private var permissionDeniedDialog: AlertDialog? = null
    private var isPresetFilterLoaded = true

    /**
     * Set when a nearby result arrives. After that, the handler and onNetworkChange stop
     * requesting one.
     */
    private var isNearbyDoctorsLoaded = false
    /**
     * When true, the camera listeners skip the pin lift and drop animations.
     */
    private var disableMarkerAnimation = false
    /**
     * Decides how marker clicks and search() behave. In doctor mode a marker opens a doctor card;
     * in location mode it loads the nearby list.
     */
    private var searchType = SEARCH_TYPE_DOCTOR
    private var selectedDoctor: DoctorListItemEntity? = null // 用户手动选中的医生
    private var selectedLocation: MapAddressEntity? = null // 用户手动选中的地址
    /**
     * Assigned only in onDoctorSelected when the doctor has coordinates, which the !! reads in
     * addMarkers depend on.
     */
    private var getSwtDoc: DoctorListItemEntity? = null // 搜索选中的医生，地图上以选中图标显示
    /**
     * The marker currently drawn with the clicked icon. Clicks and search() swap it back to the
     * default icon.
     */
    private var lastSelectMarker: Marker? = null
    private lateinit var flagAdapter: FlagAdapter
    lateinit var flagRecyclerView: RecyclerView//筛选器
    lateinit var ivAvatar: ImageView
    lateinit var tvName: TextView
    lateinit var tvSex: TextView
    lateinit var tvDoctorType: TextView
    lateinit var tvDepartment: TextView
    lateinit var tvTip: TextView
    lateinit var btnBookNow: Button
    lateinit var tvScore: TextView
    lateinit var itemUnderLine: View
    lateinit var layoutSearch: ConstraintLayout
    lateinit var btnSearch: TextView
    lateinit var ivClose: ImageView
    lateinit var doctorCardView: CardView
    private lateinit var doctorAdapter: DoctorAdapter
    lateinit var scrollLayout: ScrollLayout
    lateinit var rvDoctors: ContentRecyclerView
    lateinit var btnFilter: ImageButton
    lateinit var btnLocate: ImageButton
    lateinit var ivMarker: ImageView

    /**
     * Scoped to this fragment and created through provideMapViewModelFactory.
     */
    private val viewModel: MapViewModel by viewModels { provideMapViewModelFactory() }

    companion object {

        private const val SEARCH_TYPE_DOCTOR = 1
        private const val SEARCH_TYPE_LOCATION = 0
        private const val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 5201
        private const val DEFAULT_ZOOM = 17F
    }

    override fun getLayoutId() = R.layout.fragment_map

    override fun getStatusBarColor() = com.melvelor.module.R.color.transparent

    override fun isStatusBarDarkFont() = true

    override fun getStatusBarView(): View {
        return requireView().findViewById(R.id.topView)
    }

    // 检查定位服务权限
    private fun checkPermissionOnResume() {
        if (isPermissionChecked) {
            return
        }
        checkLocationPermission()
        isPermissionChecked = true
    }

    /**
     * Retries whichever step failed. With no fix it requests updates again; with a fix but no
     * address it geocodes that fix again.
     */
    private fun requestLocationOnResume() {
        if (isLocatedFailed()) {
            requestLocationUpdate()
            updateLocationUI()
        } else if (isAddressFetchFailed()) {
            myselfLocation?.let { startFetchAddressIntentService(it) }
        }
    }

    /**
     * A fix counts only once startFetchAddressIntentService has stored it.
     */
    private fun isLocatedFailed() = myselfLocation == null

    /**
     * Null until the service stores a real address, because the fallback text is never stored.
     */
    private fun isAddressFetchFailed() = LocationCenter.address == null

    /**
     * The permission check runs first, so a grant already in place is seen by
     * requestLocationUpdate. If permission is still being requested, that call returns early and
     * onRequestPermissionsResult starts updates instead.
     */
    override fun onResume() {
        super.onResume()
        checkPermissionOnResume()
        requestLocationOnResume()
    }

    override fun onPause() {
        super.onPause()
        // Stop location updates while not visible; they run only with permission and until a fix
        // arrives. onResume requests them again if no fix arrived.
        if (isLocationPermissionGranted && isLocatedFailed()) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        }
    }

    override fun isImmersionBarEnabled() = true

    /**
     * Binds views, starts async map loading (onMapReady follows), and sets up both lists. The
     * filter chips wrap across lines through FlexboxLayoutManager.
     */
    override fun initViews() {
        flagRecyclerView = requireView().findViewById(R.id.flagRecyclerView)
        ivAvatar = requireView().findViewById(R.id.ivAvatar)
        tvName = requireView().findViewById(R.id.tvName)
        tvSex = requireView().findViewById(R.id.tvSex)
        tvDoctorType = requireView().findViewById(R.id.tvDoctorType)
        tvDepartment = requireView().findViewById(R.id.tvDepartment)
        tvTip = requireView().findViewById(R.id.tvTip)
        btnBookNow = requireView().findViewById(R.id.btnBookNow)
        tvScore = requireView().findViewById(R.id.tvScore)
        itemUnderLine = requireView().findViewById(R.id.itemUnderLine)
        layoutSearch = requireView().findViewById(R.id.layoutSearch)
        btnSearch = requireView().findViewById(R.id.btnSearch)
        ivClose = requireView().findViewById(R.id.ivClose)
        doctorCardView = requireView().findViewById(R.id.doctorCardView)
        scrollLayout = requireView().findViewById(R.id.scrollLayout)
        rvDoctors = requireView().findViewById(R.id.rvDoctors)
        btnFilter = requireView().findViewById(R.id.btnFilter)
        btnLocate = requireView().findViewById(R.id.btnLocate)
        ivMarker = requireView().findViewById(R.id.ivMarker)

        // fusedLocationProviderClient is lateinit and assigned only here, so location calls depend
        // on initViews having run with an activity.
        activity?.let {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(it)
        }

        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        flagRecyclerView.isNestedScrollingEnabled = false
        flagRecyclerView.layoutManager = FlexboxLayoutManager(context)
        flagAdapter = FlagAdapter()
        flagRecyclerView.adapter = flagAdapter

        rvDoctors.layoutManager = LinearLayoutManager(context)
        doctorAdapter = DoctorAdapter()
        rvDoctors.adapter = doctorAdapter

        (ivAvatar.layoutParams as ConstraintLayout.LayoutParams).run {
            marginStart = resources.getDimensionPixelOffset(com.melvelor.common.R.dimen.dimen_10_dp)
            ivAvatar.layoutParams = this
        }

        (btnBookNow.layoutParams as ConstraintLayout.LayoutParams).run {
            marginEnd = resources.getDimensionPixelOffset(com.melvelor.common.R.dimen.dimen_10_dp)
            btnBookNow.layoutParams = this
        }
        itemUnderLine.invisible()
    }

    override fun initEvents() {

        // Closing a chip removes it and reruns search() with the chips that remain.
        flagAdapter.setOnItemChildClickListener { position ->
            flagAdapter.remove(position)
            search()
        }

        layoutSearch.onClick {
            openMapSearchUi()
        }

        // The close icon shows only while the search field has text.
        btnSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(edt: Editable?) {
                ivClose.visibility = if (edt.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

        })

        // Clears every selection, marker and panel, then returns to doctor mode with nearby
        // doctors around the user or defaultLatLng.
        ivClose.onClick {
            btnSearch.text = ""
            selectedDoctor = null
            selectedLocation = null
            lastSelectMarker = null
            getSwtDoc = null
            flagAdapter.clear()
            googleMap?.clear()
            doctorsOnMap.clear()
            locationsOnMap.clear()
            hideNearbyDoctorsView()
            hideDoctorCardView()
            val myLatLng = myselfLatLng ?: defaultLatLng
            searchType = SEARCH_TYPE_DOCTOR
            getNearByDoctors(myLatLng)
        }

        // Opens the same search screen with the filter bar shown.
        btnFilter.onClick {
            openMapSearchUi(true)
        }

        btnLocate.onClick {
            mapMove2MyLocationByDefaultZoom()
        }
        doctorAdapter.addChildClickViewIds(R.id.btnBookNow)
        // The book button in a list row passes that row's list item itself as the doctor extra.
        doctorAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btnBookNow) {
                val intent = Intent(activity, BookNowActivity::class.java)
                intent.putExtra("doctor", doctorAdapter.data[position] as Serializable)
                startActivity(intent)
            }
        }

        // A row tap opens details only when the item has a doctorId.
        doctorAdapter.setOnItemClickListener { _, _, position ->
            doctorAdapter.data[position].doctorId?.also {
                val intent = Intent(activity, DoctorDetailActivity::class.java)
                intent.putExtra("id", it)
                startActivity(intent)
            }
        }
    }

    /**
     * Passes the current chips as the selected filters. The keys have the same text as
     * IntentConst.IS_SHOW_FILTER_BAR and SELECTED_FILTER_DATA.
     */
    private fun openMapSearchUi(isShowFilterBar: Boolean = false) {
        val bundle = Bundle()
        bundle.putBoolean("is_show_filter_bar", isShowFilterBar)
        bundle.putParcelableArrayList("selected_filter_data", flagAdapter.data)
        val intent = Intent(activity, MapSearchActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Keeps the current zoom. Without a fix it requests one instead, and the handler then centres
     * at DEFAULT_ZOOM.
     */
    private fun mapMove2MyLocationByDefaultZoom() {
        myselfLatLng?.also {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(it))
        } ?: requestLocationUpdate()
    }

    override fun initData() {
        // Loads the preset chips, which replace the chip list when presetFilterData fires.
        getPreFilter()
        disableMarkerAnimation = false
    }

    /**
     * Each observer answers one view model request. Nearby and doctor searches redraw the markers,
     * an address search fills the list, and a detail fills the card. Errors show a toast and clear
     * the matching view.
     */
    override fun addDataObserve() {
        viewModel.presetFilterData.observe(this) { data ->
            isPresetFilterLoaded = true
            flagAdapter.setNewData(data)
        }

        viewModel.onPresetFilterError.observe(this) {
            isPresetFilterLoaded = true
        }

        // Marks nearby as loaded even for a null list, then clears the map and marker list before
        // drawing the new doctors.
        viewModel.nearbyDoctorsData.observe(this) { data ->
            isNearbyDoctorsLoaded = true
            doctorsOnMap.clear()
            googleMap?.clear()
            doctorsOnMap.clear()
            data?.also { addDoctorsToMap(it) }
        }

        viewModel.onNearbyDoctorsError.observe(this) { e ->
            doctorsOnMap.clear()
            toastErrorInfo(e.errorInfo)
        }

        viewModel.doctorDetailData.observe(this) { data ->
            showDoctorCardView(data)
        }

        viewModel.onDoctorDetailError.observe(this) { e ->
            hideDoctorCardView()
            toastErrorInfo(e.errorInfo)
        }

        // A doctor search replaces every marker with the result, the clicked-icon one included.
        viewModel.searchByDoctorData.observe(this) { data ->
            googleMap?.clear()
            doctorsOnMap.clear()
            addDoctorsToMap(data)
        }

        viewModel.onSearchByDoctorError.observe(this) { e ->
            Log.i("mapdev", e.toString())
            doctorsOnMap.clear()
            hideDoctorCardView()
            toastErrorInfo(e.errorInfo)
        }

        viewModel.searchByAddressData.observe(this) { data ->
            showNearbyDoctorsView(data)
        }

        viewModel.onSearchByAddressError.observe(this) { e ->
            hideNearbyDoctorsView()
            toastErrorInfo(e.errorInfo)
        }
    }

    /**
     * Starts at defaultLatLng at zoom 12, then asks for a fix. The listeners set below stay for
     * the life of the map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12f))
        requestLocationUpdate()
        updateLocationUI()
            // Lifts the centre pin 75px when a move starts, but only while it rests at 0, so
            // repeated start events do not restart the animation.
            googleMap.setOnCameraMoveStartedListener {
            if (0F == ivMarker.translationY && !disableMarkerAnimation) {
                ivMarker.animate().translationY(-75f).setInterpolator(OvershootInterpolator())
                    .setDuration(250)
                    .start()
            }
        }
        // When the camera stops, the pin drops back and doctors are searched around the new target
        // with the current chips. This runs after every pan, zoom or programmatic move.
        googleMap.setOnCameraIdleListener {
            if (!disableMarkerAnimation) {
                ivMarker.animate().translationY(0f).setInterpolator(OvershootInterpolator())
                    .setDuration(250)
                    .start()
            }
            Logger.e("mapdev经纬度坐标 ===> latitude = ${googleMap.cameraPosition.target.latitude},longitude = ${googleMap.cameraPosition.target.longitude}")
            val lat=googleMap.cameraPosition.target.latitude.toString()
            val long=googleMap.cameraPosition.target.longitude.toString()
            searchByDoctor(lat,long,flagAdapter.data)
        }
        // Keeps at most one clicked-icon marker. A second click on it turns it back to default and
        // closes its card or list. A click on another marker restores the previous one and redraws
        // the clicked one. Returning true stops the map's default click handling.
        googleMap.setOnMarkerClickListener { marker ->

            val lastLatLng =
                if (lastSelectMarker == null) null else lastSelectMarker?.position
            val newLatLng = marker.position

            // Exact double comparison works because both positions come from marker coordinates.
            if (lastLatLng != null && newLatLng.latitude == lastLatLng.latitude && newLatLng.longitude == lastLatLng.longitude) {

                lastSelectMarker?.remove()
                lastSelectMarker = null
                lastLatLng?.let {
                    addMarkerToMap(it, R.drawable.ic_marker_default)
                }

                if (searchType == SEARCH_TYPE_DOCTOR) {
                    selectedDoctor = null
                    hideDoctorCardView()
                } else {
                    hideNearbyDoctorsView()
                }

                return@setOnMarkerClickListener true
            }

            lastSelectMarker?.remove()
            lastLatLng?.let {
                addMarkerToMap(it, R.drawable.ic_marker_default)
            }
            // The icon is changed by removing the marker and adding a new one in its place.
            marker.remove()

            val newMarker = addMarkerToMap(newLatLng, R.drawable.ic_marker_clicked)
            lastSelectMarker = newMarker

            showContentViewsOnMarkerClicked(newLatLng)

            true
        }
    }

    /**
     * Permission counts as granted only if the request code matches and every result is granted.
     * An empty result, as when the request is cancelled, counts as denied and shows the dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        isLocationPermissionGranted = false
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION && grantResults.isNotEmpty()) {
            isLocationPermissionGranted = !grantResults.any { it != PackageManager.PERMISSION_GRANTED }
        }

        if (!isLocationPermissionGranted) {
            showPermissionDeniedDialog()
        } else {
            // With permission, turns on the my-location layer, then starts updates.
            updateLocationUI()
            requestLocationUpdate()
        }
    }

    /**
     * 权限已被拒绝，弹出提示给用户
     */
    private fun showPermissionDeniedDialog() {
        // The dialog is built once and reused on later denials.
        context?.also {
            if (null == permissionDeniedDialog) {
                permissionDeniedDialog = AlertDialog.Builder(it)
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(com.melvelor.module.R.string.dialog_setting) { dialog, _ ->
                        dialog.dismiss()
                        openSettingsUi()
                        // Cleared so that the next onResume, after the user returns from settings,
                        // checks permission again.
                        isPermissionChecked = false
                    }
                    .setNegativeButton(com.melvelor.module.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .create()
            }
            permissionDeniedDialog?.show()
        }
    }

    private fun openSettingsUi() {
        context?.also {
            val packageName = it.packageName
            val uri = Uri.parse("package:$packageName")
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
        }
    }

    override fun onDestroyView() {
        // The scroll layout is torn down before the base class destroys the view.
        scrollLayout.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending messages so none runs after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * In doctor mode the marker maps back to a doctor and loads its detail card. In location mode
     * it maps to an address, searches nearby doctors there and shows the address in the search
     * field. A marker with no matching entity does nothing.
     */
    private fun showContentViewsOnMarkerClicked(latLng: LatLng) {
        if (searchType == SEARCH_TYPE_DOCTOR) {
            getDoctorOnMapByLatLng(latLng)?.also { doc ->
                hideNearbyDoctorsView()
                doc.doctorId?.also { getDoctorDetail(it) }
            }
        } else {
            getLocationOnMapByLatLng(latLng)?.also { addr ->
                hideDoctorCardView()
                searchByAddress(addr.lat, addr.lng, flagAdapter.data)
                btnSearch.text = addr.address
            }
        }
    }

    /**
     * Matches the parsed coordinates against the marker position. If two doctors share a position,
     * the first in the list wins.
     */
    private fun getDoctorOnMapByLatLng(latLng: LatLng): DoctorListItemEntity? {
        doctorsOnMap.forEach { doctor ->
            if (doctor.hasLatLng() && doctor.latitude?.toDouble() == latLng.latitude && doctor.longitude?.toDouble() == latLng.longitude) {
                return doctor
            }
        }
        return null
    }

    private fun getLocationOnMapByLatLng(latLng: LatLng): MapAddressEntity? {
        locationsOnMap.forEach { location ->
            if (location.hasLatLng() && location.lat?.toDouble() == latLng.latitude && location.lng?.toDouble() == latLng.longitude) {
                return location
            }
        }
        return null
    }

    /**
     * Fine and coarse permission must both be granted already. Otherwise both are requested
     * together, and the answer arrives in onRequestPermissionsResult.
     */
    private fun checkLocationPermission() {
        context?.also {
            val p1 = isPermissionGranted(it, Manifest.permission.ACCESS_FINE_LOCATION)
            val p2 = isPermissionGranted(it, Manifest.permission.ACCESS_COARSE_LOCATION)
            if (p1 && p2) {
                isLocationPermissionGranted = true
                return
            }
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )

        }
    }

    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        val result = ContextCompat.checkSelfPermission(context.applicationContext, permission)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 启动地址解析服务
     */
    private fun startFetchAddressIntentService(location: Location) {
        // The only place myselfLocation is set, so a fix counts as located once geocoding for it
        // has started.
        myselfLocation = location
        val intent = Intent(context, FetchAddressIntentService::class.java).apply {
            // Same key text as FetchAddressIntentService.LOCATION_DATA_EXTRA.
            putExtra("com.melvelor.melvelor.LOCATION_DATA_EXTRA", location)
        }

        context?.startService(intent)
    }

    /**
     * Does nothing without permission. Asks for high-accuracy fixes every 10 seconds, but the
     * handler removes the callback after the first fix.
     */
    private fun requestLocationUpdate() {
        if (!isLocationPermissionGranted) {
            return
        }

        val locationRequest = LocationRequest.create().apply {
            interval = 10000L
            maxWaitTime = 10000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    /**
     * 定位成功
     */
    private val locationCallback = object : LocationCallback() {
        // Uses the first location in the batch, or lastLocation when the batch is empty. It
        // publishes the fix to LocationCenter, signals the handler, then starts geocoding.
        override fun onLocationResult(locationResult: LocationResult?) {
            locationResult ?: return
            val location =
                if (locationResult.locations.isNullOrEmpty()) locationResult.lastLocation else locationResult.locations[0]

            location ?: return
            LocationCenter.latitude = location.latitude
            LocationCenter.longitude = location.longitude

            myselfLatLng = LatLng(location.latitude, location.longitude)
            handler.sendEmptyMessage(0)
            startFetchAddressIntentService(location)
        }
    }

    // 消息 0：定位后移动镜头到当前位置
    private val handler: Handler = Handler(Handler.Callback {
        if (it.what != 0) {
            return@Callback false
        }

        // Besides centring at DEFAULT_ZOOM, loads nearby doctors if none have loaded yet. With no
        // myselfLatLng it skips both.
        myselfLatLng?.also { myLatLng ->
            if (!isNearbyDoctorsLoaded) {
                getNearByDoctors(myLatLng)
            }
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, DEFAULT_ZOOM))
        }

        // Updates stop after the first fix. onResume and onNetworkChange request again only while
        // myselfLocation is null.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        return@Callback false
    })

    /**
     * Shows the my-location dot only with permission and hides the compass and the built-in locate
     * button; btnLocate takes that button's place.
     */
    private fun updateLocationUI() {
        try {
            googleMap?.uiSettings?.isCompassEnabled = false
            if (isLocationPermissionGranted) {
                googleMap?.isMyLocationEnabled = true
            } else {
                googleMap?.isMyLocationEnabled = false
            }
            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        } catch (e: SecurityException) {
            // 没有定位权限时忽略
        }
    }

    private fun addDoctorsToMap(doctors: List<DoctorListItemEntity>) {
        if (doctors.isEmpty()) {
            return
        }
        addMarkers(doctors)
    }

    /**
     * Mirror of the markers on the map in doctor and location mode. Marker clicks are resolved
     * against these lists, so they are cleared along with googleMap.clear().
     */
    private val doctorsOnMap = mutableListOf<DoctorListItemEntity>()
    private val locationsOnMap = mutableListOf<MapAddressEntity>()

    /**
     * Each shifted coordinate is written back into the entity as a string, index × 0.00002 on both
     * axes. Index 0 stays put, and index 3 moves by 0.00006. Lookups by marker position therefore
     * find the doctor at its shifted place. Doctors that pass canAddToMap get the default icon and
     * are recorded in doctorsOnMap.
     */
    private fun addMarkers(doctors: List<DoctorListItemEntity>): Unit {

        // 按序号错开坐标，避免标记重叠
        for ((index, doctor) in doctors.withIndex()) {
            if (!doctor.hasLatLng()) {
                continue
            }
            val old = LatLng(
                doctor.latitude!!.toDouble(),
                doctor.longitude!!.toDouble()
            )
            val newError = index * 0.00002
            doctor.latitude=(old.latitude + newError).toString()
            doctor.longitude=(old.longitude + newError).toString()

        }
        for (doctor in doctors) {

            // 选中的医生最后单独添加
            if (doctor.doctorId == getSwtDoc?.doctorId) {
                continue
            }
            if (!canAddToMap(doctor)) {
                continue
            }

            doctorsOnMap.add(doctor)

            val latLng = LatLng(
                doctor.latitude!!.toDouble(),
                doctor.longitude!!.toDouble()
            )

            addMarkerToMap(latLng, R.drawable.ic_marker_default)
        }

        getSwtDoc?.also { item ->
            doctorsOnMap.add(item)

            val latLng = LatLng(
                item.latitude!!.toDouble(),
                item.longitude!!.toDouble()
            )

            addMarkerToMap(latLng, R.drawable.ic_marker_clicked)
        }

    }

    /**
     * Rejects doctors without coordinates. It also rejects the selectedDoctor when id and both
     * coordinate strings match, since onDoctorSelected or search() draws that doctor.
     */
    private fun canAddToMap(doctor: DoctorListItemEntity): Boolean {
        Logger.e("xxx Map 2 : doctor{id=${doctor.doctorId},name=${doctor.fullName()},latitude=${doctor.latitude},longitude=${doctor.longitude}}")
        if (!doctor.hasLatLng()) {
            return false
        }

        val sel = selectedDoctor ?: return true
        if (doctor.doctorId == sel.doctorId && doctor.latitude == sel.latitude && doctor.longitude == sel.longitude) {
            return false
        }

        return true
    }

    /**
     * Same rule for addresses, keyed on addressId and the lat and lng strings of selectedLocation.
     */
    private fun canAddToMap(address: MapAddressEntity): Boolean {
        if (!address.hasLatLng()) {
            return false
        }
        val location = selectedLocation ?: return true
        if (address.addressId == location.addressId && address.lat == location.lat && address.lng == location.lng) {
            return false
        }

        return true
    }

    /**
     * Draws each addable address with the default icon and records it in locationsOnMap. The
     * selected address already has the clicked marker.
     */
    private fun addLocationsToMap(locations: List<MapAddressEntity>) {
        if (locations.isEmpty()) {
            return
        }

        for (location in locations) {
            if (!canAddToMap(location)) {
                continue
            }

            locationsOnMap.add(location)

            val latLng = LatLng(
                location.lat!!.toDouble(),
                location.lng!!.toDouble()
            )

            addMarkerToMap(latLng, R.drawable.ic_marker_default)
        }
    }

    /**
     * Returns null before the map is ready, so lastSelectMarker may end up null.
     */
    private fun addMarkerToMap(latLng: LatLng, icon: Int): Marker? {
        val option = MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(icon))
        return googleMap?.addMarker(option)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterEvent(event: FilterEvent) {
        // Action 17 has the value of FILTER_EVENT_ACTION_RESET and drops that type's chips. 16 has
        // the value of FILTER_EVENT_ACTION_CONFIRM and replaces them with the sent data. Any
        // action, an unknown one included, reruns search().
        when (event.action) {
            17 -> flagAdapter.clearItemsByType(event.type)
            16 -> {
                event.data?.also {
                    flagAdapter.addItemsByType(event.type, it)
                }
            }
        }
        search()
    }

    /**
     * Takes a doctor chosen on the search screen and switches to doctor mode on a cleared map. If
     * the doctor has coordinates, it loads the detail, adds a chip, draws a clicked marker and
     * centres on it. The doctor search runs in every case but returns early for blank coordinates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoctorSelected(doctor: DoctorListItemEntity) {

        selectedDoctor = doctor
        googleMap?.clear()
        doctorsOnMap.clear()
        lastSelectMarker = null
        searchType = SEARCH_TYPE_DOCTOR
        btnSearch.text = doctor.fullName()
        hideNearbyDoctorsView()

        if (doctor.hasLatLng()) {
            doctor?.doctorId?.also {
                getDoctorDetail(it)
            }
            Logger.e("xxx Map 1 : doctor{id=${doctor.doctorId},name=${doctor.fullName()},latitude=${doctor.latitude},longitude=${doctor.longitude}}")
            Logger.e(doctor.toString())
            doctorsOnMap.add(doctor)
            val latLng = LatLng(doctor.latitude!!.toDouble(), doctor.longitude!!.toDouble())

            getSwtDoc = doctor
            // 添加搜索条件
            flagAdapter.data.removeAll { it.type == 0 }
            flagAdapter.data.add(
                MapFlagEntity(
                    0,
                    doctor.cnName,
                    doctor.doctorId,
                    null,
                    null
                )
            )
            flagAdapter.notifyDataSetChanged()

            lastSelectMarker = addMarkerToMap(latLng, R.drawable.ic_marker_clicked)
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        }
        searchByDoctor(doctor.latitude, doctor.longitude, flagAdapter.data)
    }

    /**
     * Takes an address chosen on the search screen and switches to location mode. It marks the
     * address with the clicked icon, searches nearby doctors there, and draws the other sent
     * addresses with the default icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationSelected(event: AddressSelectEvent) {
        selectedLocation = event.selectItem
        googleMap?.clear()
        locationsOnMap.clear()
        lastSelectMarker = null
        searchType = SEARCH_TYPE_LOCATION
        btnSearch.text = event.selectItem.address
        hideDoctorCardView()
        hideNearbyDoctorsView()

        val location = event.selectItem
        if (location.hasLatLng()) {
            locationsOnMap.add(location)

            val latLng = LatLng(location.lat!!.toDouble(), location.lng!!.toDouble())
            lastSelectMarker = addMarkerToMap(latLng, R.drawable.ic_marker_clicked)
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            searchByAddress(location.lat, location.lng, flagAdapter.data)
        }

        event.addresses?.also { addLocationsToMap(it) }
    }

    /**
     * When the network comes back, resumes whichever step is missing: the fix, then the address,
     * then the first nearby load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChange(event: NetworkChangeEvent) {
        if (!event.isAvailable) {
            return
        }

        if (null == myselfLocation) {
            requestLocationUpdate()
        } else {
            // The else branch guarantees that myselfLocation is non-null here.
            if (null == LocationCenter.address) {
                startFetchAddressIntentService(myselfLocation!!)
            }

            myselfLatLng?.also {
                if (!isNearbyDoctorsLoaded) {
                    getNearByDoctors(it)
                }
            }
        }
    }

    private fun showDoctorCardView(doctor: DoctorDetailEntity) {
        // Fills the card from the detail, then binds clicks. The book button opens booking only
        // when canBook is true and otherwise shows a toast. The card opens the detail screen by
        // id.
        showDoctorCardView(
            doctor.avatar, doctor.fullName(), doctor.gender, doctor.doctorType,
            doctor.subject, doctor.latitude, doctor.longitude, doctor.queue, doctor.score
        )

        val bookable = doctor.canBook()
        if (bookable) {
            btnBookNow.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green_gray)
        } else {
            btnBookNow.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green_gray_dark)
        }

        btnBookNow.onClick {
            if (bookable) {
                Intent(
                    activity,
                    BookNowActivity::class.java
                ).apply { putExtra("doctor", doctor) }
                    .also { startActivity(it) }
            } else {
                Toast.makeText(context, R.string.map_doctor_cannot_book, Toast.LENGTH_SHORT).show()
            }
        }

        doctorCardView.onClick {
            val intent = Intent(activity, DoctorDetailActivity::class.java)
            intent.putExtra("id", doctor.id)
            startActivity(intent)
        }
    }

    /**
     * Gender "2" shows female and any other value male. doctorType "1" shows the doctor_chinese
     * label and any other value doctor_western. The search field also takes the doctor's name.
     */
    private fun showDoctorCardView(
        avatar: String?,
        fullName: String?,
        gender: String?,
        doctorType: String?,
        subject: String?,
        lat: String?,
        lng: String?,
        queue: String?,
        score: String?
    ) {

        Glide.with(this)
            .load(avatar)
            .circleCrop()
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(ivAvatar)

        tvName.text = fullName

        btnSearch.text = fullName

        val sex = if (gender == "2") com.melvelor.module.R.string.female else com.melvelor.module.R.string.male
        tvSex.text = getStr(sex)

        val type =
            if (doctorType == "1") com.melvelor.module.R.string.doctor_chinese else com.melvelor.module.R.string.doctor_western
        tvDoctorType.text = getStr(type)

        tvDepartment.text = subject

        // addQueue and addDistance append to one buffer, in that order, and getAllTipText turns
        // the buffer into the tip.
        val sb = StringBuffer()
        addQueue(sb, queue)
        addDistance(sb, lat, lng)
        tvTip.text = getAllTipText(sb)

        tvScore.text = score

        doctorCardView.visible()
    }

    private fun hideDoctorCardView() = doctorCardView.gone()

    /**
     * A null or empty list hides the panel. Otherwise the panel is shown, and scrollToClose is
     * posted to run after layout.
     */
    private fun showNearbyDoctorsView(doctors: List<DoctorListItemEntity>?) {
        doctorAdapter.setNewInstance(doctors?.toMutableList())

        if (doctors.isNullOrEmpty()) {
            scrollLayout.gone()
        } else {
            scrollLayout.visible()
            scrollLayout.post {
                scrollLayout.scrollToClose()
            }
        }
    }

    private fun hideNearbyDoctorsView() = scrollLayout.gone()

    override fun isRegisterEventBus() = true

    /**
     * Asks for the preset chips with filter[default]=1, on top of the shared constant parameters.
     */
    private fun getPreFilter() {
        val queries = NetworkCenter.getConstantParams()
        queries["fields"] = "subject_id,subject_icon,subject_name,parent_id"
        queries[filterKey("default")] = "1"
        viewModel.presetFilter(queries)
    }

    private fun getNearByDoctors(latLng: LatLng) {
        // Unlike the other requests, it starts from an empty map rather than
        // NetworkCenter.getConstantParams(). Example: a district chip with id 7 adds
        // filter[district_id]=7.
        val queries = mutableMapOf<String, String>()
        queries["latitude"] = latLng.latitude.toString()
        queries["longitude"] = latLng.longitude.toString()

        val data = flagAdapter.data
        val param = MapFlagFilterParams.convert(data)
        param?.also { p ->
            p.districtId?.also { queries[filterKey("district_id")] = it }
            p.subjectId?.also { queries[filterKey("subject_id")] = it }
            p.isOpening?.also { queries[filterKey("is_opening")] = it }
            p.period?.also { queries[filterKey("period")] = it }
            p.gender?.also { queries[filterKey("gender")] = it }
            p.isCoupon?.also { queries[filterKey("is_coupon")] = it }
            p.isColorectalCancer?.also { queries[filterKey("is_colorectal_cancer")] = it }
            p.isHealthSystem?.also { queries[filterKey("is_health_system")] = it }
        }
        Log.i("mapdev", "cccccccccccccccccccccccccccccccc")

        viewModel.nearbyDoctors(queries)
    }

    private fun getDoctorDetail(doctorId: String) {
        val queries = NetworkCenter.getConstantParams()
        viewModel.doctorDetail(doctorId, queries)
    }

    /**
     * Returns without a request for blank coordinates. Asks for page 1 of up to 200 doctors around
     * the point, with the listed fields and the chip filters. The reply replaces all markers
     * through searchByDoctorData.
     */
    private fun searchByDoctor(latitude: String?, longitude: String?, flags: List<MapFlagEntity>) {
        if (isLatLngNullOrEmpty(latitude, longitude)) {
            return
        }

        val queries = NetworkCenter.getConstantParams()
        queries["fields"] =
            "doctor_id,avatar,cn_name,en_name,gender,subject,medical_class,address,address_desc,latitude,longitude,score,queue,is_favorite,is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon,queue_data,booking"
        queries["page"] = "1"
        queries["page_size"] = "200"
        queries["latitude"] = latitude!!
        queries["longitude"] = longitude!!

        val param = MapFlagFilterParams.convert(flags)
        param?.also { p ->
            p.districtId?.also { queries[filterKey("district_id")] = it }
            p.subjectId?.also { queries[filterKey("subject_id")] = it }
            p.isOpening?.also { queries[filterKey("is_opening")] = it }
            p.period?.also { queries[filterKey("period")] = it }
            p.gender?.also { queries[filterKey("gender")] = it }
            p.isCoupon?.also { queries[filterKey("is_coupon")] = it }
            p.isColorectalCancer?.also { queries[filterKey("is_colorectal_cancer")] = it }
            p.isHealthSystem?.also { queries[filterKey("is_health_system")] = it }
        }

        Log.i("mapdev", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa")

        viewModel.searchByDoctor(queries)
    }

    /**
     * Builds the same query as searchByDoctor, including the early return for blank coordinates.
     */
    private fun searchByAddress(latitude: String?, longitude: String?, flags: List<MapFlagEntity>) {

        if (isLatLngNullOrEmpty(latitude, longitude)) {
            return
        }

        val queries = NetworkCenter.getConstantParams()
        queries["fields"] =
            "doctor_id,avatar,cn_name,en_name,gender,subject,medical_class,address,address_desc,latitude,longitude,score,queue,is_favorite,is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon,queue_data,booking"
        queries["page"] = "1"
        queries["page_size"] = "200"
        queries["latitude"] = latitude!!
        queries["longitude"] = longitude!!

        val param = MapFlagFilterParams.convert(flags)
        param?.also { p ->
            p.districtId?.also { queries[filterKey("district_id")] = it }
            p.subjectId?.also { queries[filterKey("subject_id")] = it }
            p.isOpening?.also { queries[filterKey("is_opening")] = it }
            p.period?.also { queries[filterKey("period")] = it }
            p.gender?.also { queries[filterKey("gender")] = it }
            p.isCoupon?.also { queries[filterKey("is_coupon")] = it }
            p.isColorectalCancer?.also { queries[filterKey("is_colorectal_cancer")] = it }
            p.isHealthSystem?.also { queries[filterKey("is_health_system")] = it }
        }

        // Address searches always send is_video_consulting=0. The reply goes through
        // searchByAddress, so it fills the nearby-doctor list and the address markers stay.
        queries[filterKey("is_video_consulting")] = "0"
        Log.i("mapdev", "adfasdfasdfasdfdddddddddddddddddd")

        viewModel.searchByAddress(queries)
    }

    private fun isLatLngNullOrEmpty(latitude: String?, longitude: String?): Boolean {
        if (latitude.isNullOrBlank() || longitude.isNullOrBlank()) {
            return true
        }
        return false
    }

    /**
     * Reruns the current search after the chips change. In doctor mode it clears the map, redraws
     * only the chosen doctor with the default icon and searches around it. In location mode it
     * keeps the address markers, turns the clicked one back to default and searches around the
     * chosen address.
     */
    private fun search() {
        hideDoctorCardView()
        hideNearbyDoctorsView()
        btnSearch.text = ""

        // 搜索条件变化+没有选中搜索框中的记录  则显示附近医生
        if (selectedDoctor == null && selectedLocation == null) {
            googleMap?.clear()
            doctorsOnMap.clear()
            lastSelectMarker = null

            val nearBy = myselfLatLng ?: defaultLatLng
            getNearByDoctors(nearBy)
            return
        }

        if (searchType == SEARCH_TYPE_DOCTOR) {
            googleMap?.clear()
            doctorsOnMap.clear()
            lastSelectMarker = null

            selectedDoctor?.also {
                if (it.hasLatLng()) {
                    doctorsOnMap.add(it)

                    val latLng = LatLng(it.latitude!!.toDouble(), it.longitude!!.toDouble())
                    addMarkerToMap(latLng, R.drawable.ic_marker_default)
                }
            }

            val lat = getLatSearchParamByDoctor()
            val lng = getLngSearchParamByDoctor()
            searchByDoctor(lat, lng, flagAdapter.data)
        } else {
            val lastLatLng =
                if (lastSelectMarker == null) null else lastSelectMarker?.position
            lastSelectMarker?.remove()
            lastSelectMarker = null
            lastLatLng?.also { addMarkerToMap(it, R.drawable.ic_marker_default) }

            val lat = getLatSearchParamByLocation()
            val lng = getLngSearchParamByLocation()
            searchByAddress(lat, lng, flagAdapter.data)
        }
    }

    /**
     * Uses the chosen doctor's value first, then the user's fix, then defaultLatLng. The other
     * three helpers below follow the same chain.
     */
    private fun getLatSearchParamByDoctor(): String {
        val v = selectedDoctor?.latitude
            ?: myselfLatLng?.latitude?.toString()
            ?: defaultLatLng.latitude.toString()

        return v
    }

    private fun getLngSearchParamByDoctor(): String {
        val v = selectedDoctor?.longitude
            ?: myselfLatLng?.longitude?.toString()
            ?: defaultLatLng.longitude.toString()

        return v
    }

    private fun getLatSearchParamByLocation(): String {
        val v = selectedLocation?.lat
            ?: myselfLatLng?.latitude?.toString()
            ?: defaultLatLng.latitude.toString()

        return v
    }

    private fun getLngSearchParamByLocation(): String {
        val v = selectedLocation?.lng
            ?: myselfLatLng?.longitude?.toString()
            ?: defaultLatLng.longitude.toString()

        return v
    }

    /**
     * Example: "gender" becomes "filter[gender]".
     */
    private fun filterKey(key: String) = "filter[$key]"

}

/**
 * 轉換 MapFlagEntity 為 MapFlagFilterParams
 */
fun MapFlagFilterParams.Companion.convert(filterData: List<MapFlagEntity>?): MapFlagFilterParams? {
    // Null or empty input gives null, so callers add no filter keys. Type 1 sets the district and
    // type 2 the subject. Type 3 sets period or is_opening by id, and type 4 sets gender or a
    // flag. A later chip of the same kind overwrites an earlier one. Gender values other than "1"
    // or "2" become "0", and the three flags are sent as "1" whatever the chip value. Type 0 and
    // other types are ignored.
    if (filterData == null || filterData.isEmpty()) return null
    val cmd = MapFlagFilterParams()
    filterData.forEach {
        if (it.type == 1) {
            cmd.districtId = it.id
        } else if (it.type == 2) {
            cmd.subjectId = it.id
        } else if (it.type == 3) {
            if (it.id == "period") {
                cmd.period = it.value
            }
            if (it.id == "is_opening") {
                cmd.isOpening = it.value
            }
        } else if (it.type == 4) {
            if (it.id == "gender") {
                cmd.gender = when (it.value) {
                    "1" -> "1"
                    "2" -> "2"
                    else -> "0"
                }
            }
            if (it.id == "is_coupon") {
                cmd.isCoupon = "1"
            }
            if (it.id == "is_health_system") {
                cmd.isHealthSystem = "1"
            }
            if (it.id == "is_colorectal_cancer") {
                cmd.isColorectalCancer = "1"
            }
        }
    }
    return cmd
}
