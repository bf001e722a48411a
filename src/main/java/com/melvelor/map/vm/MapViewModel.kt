/*
 * Exposes map, clinic, doctor and filter lookups as paired LiveData streams, one for results and
 * one for errors, backed by a repository. Each public method runs its work through the base
 * class's launch, passing a success block and a failure block that posts the caught ApiException
 * to the matching error stream. Success blocks hand the repository response to handler with a
 * callback object built from this view model. Several filter and history lookups first read shared
 * caches (FilterManager, DoctorSearchCache) and return early without touching the network when
 * those hold data.
 */
package com.melvelor.map.vm

import androidx.lifecycle.MutableLiveData

import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.map.vm.entity.MapAddressEntity
import com.melvelor.map.vm.entity.MapFlagEntity
import com.melvelor.map.vm.entity.Mapitems
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.center.DoctorSearchCache
import com.melvelor.module.entity.doctor.ClinicListEntity
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.FilterManager

/**
 * Every request goes through the constructor-injected repository, and no request state is kept
 * between calls.
 */
class MapViewModel(private val repository: MapRepository) : BaseViewModel() {

    // 最佳搜索
    val bestData = MutableLiveData<List<DoctorListItemEntity>>()
    val onBestError = MutableLiveData<ApiException>()

    // 歷史醫師
    val searchHistoryData = MutableLiveData<List<DoctorListItemEntity>>()
    val onSearchHistoryError = MutableLiveData<ApiException>()

    // 查地址
    val searchAddressData = MutableLiveData<List<MapAddressEntity>>()
    val onSearchAddressError = MutableLiveData<ApiException>()

    // 查醫師
    val searchDoctorsData = MutableLiveData<List<DoctorListItemEntity>>()
    val onSearchDoctorsError = MutableLiveData<ApiException>()

    // 地區
    val filterPlaceData = MutableLiveData<List<PlaceEntity>>()
    val onFilterPlaceError = MutableLiveData<ApiException>()

    // 次地區
    val filterPlaceSecondData = MutableLiveData<List<PlaceEntity>>()
    val onFilterPlaceSecondError = MutableLiveData<ApiException>()

    // 複選
    val filterSubjectData = MutableLiveData<List<SubjectEntity>>()
    /**
     * Unlike the other error streams this one carries ErrorInfo, because the cached path reports
     * an empty list without any ApiException to post.
     */
    val onFilterSubjectError = MutableLiveData<ErrorInfo>()

    // 其他複選
    val filterOtherData = MutableLiveData<List<OtherEntity>>()
    val onFilterOtherError = MutableLiveData<ApiException>()

    // 快篩
    val presetFilterData = MutableLiveData<List<MapFlagEntity>>()
    val onPresetFilterError = MutableLiveData<ApiException>()

    // 附近診所
    val nearbyDoctorsData = MutableLiveData<List<DoctorListItemEntity>>()
    val onNearbyDoctorsError = MutableLiveData<ApiException>()

    // 醫師詳情
    val doctorDetailData = MutableLiveData<DoctorDetailEntity>()
    val onDoctorDetailError = MutableLiveData<ApiException>()

    //列表搜醫師
    val searchByDoctorData = MutableLiveData<List<DoctorListItemEntity>>()

    //地圖搜醫師
    val searchByDoctorDataByMap = MutableLiveData<Mapitems>()
    /**
     * Shared by searchByDoctor and searchByDoctorBy, so an observer cannot tell whether the list
     * or the map search failed.
     */
    val onSearchByDoctorError = MutableLiveData<ApiException>()

    //列表搜地址
    val searchByAddressData = MutableLiveData<List<DoctorListItemEntity>>()
    val onSearchByAddressError = MutableLiveData<ApiException>()

    //主動搜尋診所
    val clinicListDataMap: MutableLiveData<ClinicListEntity> = MutableLiveData()
    val clinicListDataEdit: MutableLiveData<List<ClinicListItemEntity>> = MutableLiveData()
    val clinicListData: MutableLiveData<ClinicListItemEntity> = MutableLiveData()
    /**
     * One error stream for all three clinic searches, so a failure from any of them lands here.
     */
    val clinicListDataError: MutableLiveData<ApiException> = MutableLiveData()

    //主動搜尋醫電等
    fun searchClinic(params: Map<String, Any>) {
        launch(
            {
                val response = repository.searchClinicMap(params)
                response.handler(SearchClinicCallback(this@MapViewModel))
            },
            {
                // postValue is used because launch blocks may run off the main thread; if several
                // values are posted before the main thread runs, observers see only the last.
                clinicListDataError.postValue(it)
            }
        )
    }

    //主動搜尋醫電等List
    fun searchClinicList(params: Map<String, Any>) {
        launch(
            {
                val response = repository.searchClinicByEdit(params)
                response.handler(SearchClinicListCallback(this@MapViewModel))
            },
            {
                clinicListDataError.postValue(it)
            }
        )
    }
    //主動搜尋診所詳情
    fun searchClinicDetail(clinicId:String,params: Map<String, Any>) {
        launch(
            {
                val response = repository.searchClinicDetail(clinicId,params)
                response.handler(SearchClinicDetailCallback(this@MapViewModel))
            },
            {
                clinicListDataError.postValue(it)
            }
        )
    }

    //最佳搜尋
    fun best(params: Map<String, Any>) {
        launch(
            {
                val response = repository.best(params)
                response.handler(BestListCallback(this@MapViewModel))
            },
            {
                onBestError.postValue(it)
            }
        )
    }

    //我的醫師
    fun searchHistory(params: Map<String, Any>) {
        launch(
            {
                // getInstance may return null, which makes list null and falls through to the
                // network request below.
                val list = DoctorSearchCache.getInstance()?.getDoctors()
                // A null or empty cached list counts as a cache miss, so an empty history always
                // triggers a fetch.
                if (list?.isNotEmpty() == true) {
                    searchHistoryData.postValue(list)
                    return@launch
                }
                // Reuses the general doctor search endpoint; only the callback differs from
                // searchDoctors.
                val response = repository.searchDoctors(params)
                response.handler(SearchHistoryCallback(this@MapViewModel))
            },
            {
                onSearchHistoryError.postValue(it)
            }
        )
    }

    //查詢地址
    fun searchAddress(params: Map<String, Any>) {
        launch(
            {
                val response = repository.searchAddress(params)
                response.handler(SearchAddressCallback(this@MapViewModel))
            },
            {
                onSearchAddressError.postValue(it)
            }
        )
    }

    //查詢醫師
    fun searchDoctors(params: Map<String, Any>) {
        launch(
            {
                val response = repository.searchDoctors(params)
                response.handler(SearchDoctorsCallback(this@MapViewModel))
            },
            {
                onSearchDoctorsError.postValue(it)
            }
        )
    }

    //地區選項
    fun filterPlace(params: Map<String, Any>) {
        launch(
            {
                // Cache hit path: the cached places are posted and the method returns before any
                // request is made.
                if (!FilterManager.isPlacesEmpty()) {
                    FilterManager.getPlaces()?.let { filterPlaceData.postValue(it) }
                    return@launch
                }

                val response = repository.filterPlace(params)
                response.handler(FilterPlaceCallback(this@MapViewModel))
            },
            {
                onFilterPlaceError.postValue(it)
            }
        )
    }

    //次要地區選項
    fun filterPlaceSecond(params: Map<String, Any>) {
        launch(
            {
                // Always goes to the network and never consults FilterManager, unlike filterPlace,
                // though both call the same repository method.
                val response = repository.filterPlace(params)
                response.handler(FilterPlaceSecondCallback(this@MapViewModel))
            },
            {
                onFilterPlaceSecondError.postValue(it)
            }
        )
    }

    //專長複選
    fun filterSubject(params: Map<String, Any>) {
        launch(
            {
                // When the cache is reported non-empty, the network is skipped even if getSubjects
                // then yields nothing.
                if (!FilterManager.isSubjectsEmpty()) {
                    val subjects: List<SubjectEntity>? = FilterManager.getSubjects()
                    if (subjects.isNullOrEmpty()) {
                        // An empty or null cached list is reported on the error stream as an
                        // ErrorInfo message rather than as an empty data list.
                        onFilterSubjectError.postValue(ErrorInfo("暫無數據"))
                    } else {
                        filterSubjectData.postValue(subjects)
                    }
                    return@launch
                }

                val response = repository.filterSubject(params)
                response.handler(FilterSubjectCallback(this@MapViewModel))
            },
            {
                // The failure block receives an ApiException, so only its errorInfo is forwarded
                // to match this stream's type.
                onFilterSubjectError.postValue(it.errorInfo)
            }
        )
    }

    //其他複選
    fun filterOther() {
        launch(
            {
                if (!FilterManager.isOthersEmpty()) {
                    val others: List<OtherEntity>? = FilterManager.getOthers()
                    // Clears selection on the cached OtherEntity objects themselves, so the reset
                    // is seen by anyone else holding the same cached list, and each fresh load
                    // starts with nothing selected.
                    others?.forEach { it.selected = false }
                    others?.let { filterOtherData.postValue(it) }
                    return@launch
                }
                val response = repository.filterOther()
                response.handler(FilterOtherCallback(this@MapViewModel))
            },
            {
                onFilterOtherError.postValue(it)
            }
        )
    }

    //快速篩選
    fun presetFilter(params: Map<String, Any>) {
        launch(
            {
                val response = repository.presetFilter(params)
                response.handler(PresetFilterCallback(this@MapViewModel))
            },
            {
                onPresetFilterError.postValue(it)
            }
        )
    }

    /**
     * Declared as a member extension, so it can only be called where a MapViewModel is the
     * receiver in scope. Each subject becomes one MapFlagEntity carrying the constant 2 with its
     * name and id, in the same order; for example two subjects give a two-element list, and an
     * empty list gives an empty result.
     */
    fun List<SubjectEntity>.convert(): List<MapFlagEntity> {
        val subjects = this
        return ArrayList<MapFlagEntity>().apply {
            subjects.forEach {
                add(MapFlagEntity(2, it.name, it.id))
            }
        }
    }

    //附近醫療院所
    fun nearbyDoctors(params: Map<String, Any>) {
        launch(
            {
                val response = repository.nearbyDoctors(params)
                response.handler(NearbyDoctorsCallback(this@MapViewModel))
            },
            {
                onNearbyDoctorsError.postValue(it)
            }
        )
    }

    //醫師詳情
    fun doctorDetail(doctorId: String, params: Map<String, Any>) {
        launch(
            {
                val response = repository.doctorDetail(doctorId, params)
                response.handler(DoctorDetailCallback(this@MapViewModel))
            },
            {
                onDoctorDetailError.postValue(it)
            }
        )
    }

    //查醫師
    fun searchByDoctor(params: Map<String, Any>) {
        launch(
            {
                // Same repository call as searchDoctors and searchByAddress; the callback alone
                // decides which stream the result feeds.
                val response = repository.searchDoctors(params)
                response.handler(SearchByDoctorCallback(this@MapViewModel))
            },
            {
                onSearchByDoctorError.postValue(it)
            }
        )
    }

    //地圖搜醫師
    fun searchByDoctorBy(params: Map<String, Any>) {
        launch(
            {
                // Uses the map-specific doctor search, whose result type differs from the list
                // search's.
                val response = repository.searchDoctorsByMap(params)
                response.handler(SearchByDoctorByMapCallback(this@MapViewModel))
            },
            {
                // Posts to the same error stream as searchByDoctor.
                onSearchByDoctorError.postValue(it)
            }
        )

    }


    //查詢地址
    fun searchByAddress(params: Map<String, Any>) {
        launch(
            {
                // Searches by address through the doctor search endpoint, not through
                // repository.searchAddress, which searchAddress uses for address lookups.
                val response = repository.searchDoctors(params)
                response.handler(SearchByAddressCallback(this@MapViewModel))
            },
            {
                onSearchByAddressError.postValue(it)
            }
        )
    }
}
