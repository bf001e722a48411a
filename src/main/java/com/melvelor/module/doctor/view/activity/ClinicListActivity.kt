/*
 * Shows a searchable, paged list of clinics, fetched through DoctorListViewModel and shown in a
 * RecyclerView inside a pull-to-refresh layout. Pull-to-refresh, load-more, the first load and
 * every edit of the search field all call searchClinics, and the results come back through the
 * observers set up in addObserve. The fields page and isLoadMore are set before each request and
 * read again when its response or error arrives, so the observer appends or replaces based on the
 * most recent request. If location permission is already granted, the last known position is
 * stored in LocationCenter. Tapping a clinic opens DoctorListActivity for a result, and that
 * result can close this screen too.
 */
package com.melvelor.module.doctor.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.melvelor.common.ext.onClick
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.adapter.ClinicListAdapter
import com.melvelor.module.doctor.vm.DoctorListViewModel
import com.melvelor.module.doctor.vm.provideDoctorListViewModelFactory
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.net.NetworkCenter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ClinicListActivity : BaseVmActivity(), OnRefreshLoadMoreListener {
    private lateinit var btnBack: ImageButton
    private lateinit var ibMap: ImageButton
    private lateinit var tvSearch: EditText
    private lateinit var clinicRecyclerView: RecyclerView
    private lateinit var clinicListAdapter: ClinicListAdapter
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private val viewModel by viewModels<DoctorListViewModel> { provideDoctorListViewModelFactory() }
    private var isLike: Boolean = false
    /**
     * Is true after onLoadMore and false after onRefresh; the observers use it to choose between
     * appending and replacing the list.
     */
    private var isLoadMore = false
    /**
     * Starts at 1 and goes back to 1 on every refresh. It goes up by one for each load-more and
     * down by one when a load-more fails.
     */
    private var page = 1
    /**
     * Links the request made in startDoctorList to the check in onActivityResult.
     */
    private val REQUEST_CODE = 13223
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    override fun getLayoutId(): Int = R.layout.activity_clinic_list

    /**
     * Also called directly from initData and from the text watcher, not only by the pull gesture,
     * so every new search starts again at page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        isLoadMore = false
        searchClinics()
    }

    /**
     * The page is advanced before the request is sent, for example from 2 to 3. If the request
     * fails, the error observer sets it back to 2.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        isLoadMore = true
        searchClinics()
    }

    override fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        ibMap = findViewById(R.id.ibMap)
        tvSearch = findViewById(R.id.tvSearch)
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        clinicRecyclerView = findViewById(R.id.clinicRecyclerView)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        clinicRecyclerView.isNestedScrollingEnabled = false
        clinicRecyclerView.layoutManager = LinearLayoutManager(this)
        clinicListAdapter = ClinicListAdapter(R.layout.item_list_clinic_t)
        clinicRecyclerView.adapter = clinicListAdapter
        // 检查权限
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This branch runs only when neither fine nor coarse location is granted. It requests
            // fine location with request code 1.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        } else {
            // lastLocation can return null when no fix is cached. In that case LocationCenter
            // keeps the values it had before.
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    LocationCenter.latitude = location.latitude
                    LocationCenter.longitude = location.longitude
                }
            }
        }
        btnBack.onClick {
            finish()
        }
        ibMap.onClick {
            // Posts the value 2 on the SELECT_KEY channel of LiveEventBus, then closes this
            // screen.
            LiveEventBus.get().with("SELECT_KEY").post(2)
            finish()
        }
    }

    override fun initData() {
        // The first load: page 1, with the list replaced.
        onRefresh(smartRefreshLayout)
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each text change starts a new page-1 search using the current field text.
                onRefresh(smartRefreshLayout)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        clinicListAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            // The clinic id goes to DoctorListActivity as the string extra "clinic_id".
            val id = (item as ClinicListItemEntity).c_id.toString()
            startDoctorList(id)
        }
    }

    private fun startDoctorList(id: String) {
        tvSearch.clearFocus()
        val intent = Intent(this, DoctorListActivity::class.java)
        intent.putExtra("clinic_id", id)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Starts from the shared constant parameters and adds the fields to return and the paging
     * values. It asks for up to 200 clinics per page.
     */
    private fun searchClinics() {
        val key = tvSearch.text.toString()
        val params = NetworkCenter.getConstantParams()
        params["fields"] = "logo,en_name,c_name,c_id,address,latitude,longitude," +
                "address_desc"
        params["page"] = page.toString()
        params["page_size"] = "200"
        if (isLike) {
            //喜欢
            params["is_favorite"] = "1"
        }
        // A key made only of spaces adds no filter, so the search returns the unfiltered list.
        if (key.isNotEmpty() && !key.isBlank()) {
            params["filter[key_word]"] = key
        }
        viewModel.searchClinic(params)
    }

    override fun addObserve() {
        viewModel.run {
            clinicListData.observe(this@ClinicListActivity) { clinicList ->
                smartRefreshLayout.finishRefresh()
                // Both refresh and load-more are finished whichever one started the request, so
                // the layout's indicator stops in either case.
                smartRefreshLayout.finishLoadMore()
                // On a load-more, a non-null page is added below the current rows and a null page
                // changes nothing. On a refresh, the adapter's contents are replaced.
                if (isLoadMore) {
                    if (clinicList != null) {
                        clinicListAdapter.addData(clinicList)
                    }
                } else {
                    clinicListAdapter.setList(clinicList)
                }
            }
            doctorListError.observe(this@ClinicListActivity) { err ->
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
                // A failed load-more asks for the same page next time.
                if (isLoadMore) page--
                println("alex${err}")
            }
        }
    }

    /**
     * Closes this screen as well only when DoctorListActivity returns RESULT_OK with the extra
     * isFinish set to "true". Any other result keeps this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    if (it.getStringExtra("isFinish") == "true") {
                        finish()
                    }
                }
            }
        }
    }
}
