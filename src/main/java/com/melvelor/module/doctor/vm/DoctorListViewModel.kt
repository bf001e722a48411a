/*
 * Serves the doctor search screen's data through paired success and error LiveData fields: place,
 * subject and other filter options, doctor and clinic search results, search history, and like or
 * unlike outcomes. Each public method runs its repository call through the base class's launch,
 * which takes a work block and an error callback. Successful results are posted to the data field,
 * and failures are posted to the matching error field, so the UI must observe both. First-level
 * places, subjects and other filters are kept in FilterManager, so while that cache holds data the
 * repository is skipped.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData

import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.center.DoctorSearchCache
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.FilterManager
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class DoctorListViewModel(private val repository: DoctorRepository) : BaseViewModel() {


    /**
     * First-level place options, filled from the FilterManager cache when it has data and
     * otherwise from the repository.
     */
    val filterPlaceData = MutableLiveData<List<PlaceEntity>>()
    val onFilterPlaceError = MutableLiveData<ErrorInfo>()

    /**
     * Second-level place options, never cached; an empty or null result is reported on
     * onFilterPlaceSecondError.
     */
    val filterPlaceSecondData = MutableLiveData<List<PlaceEntity>>()
    val onFilterPlaceSecondError = MutableLiveData<ErrorInfo>()


    val filterSubjectData = MutableLiveData<List<SubjectEntity>>()
    val onFilterSubjectError = MutableLiveData<ErrorInfo>()

    val filterOtherData = MutableLiveData<List<OtherEntity>>()
    /**
     * Unlike the other filter error fields, this one carries the whole ApiException rather than
     * only its ErrorInfo.
     */
    val onFilterOtherError = MutableLiveData<ApiException>()

    val doctorListData = MutableLiveData<List<DoctorListItemEntity>>()

    /**
     * Meta object returned alongside the list by search's handlerList.
     */
    val loadData = MutableLiveData<MetaEntity>()

    /**
     * Shared by search and searchClinic, so an observer cannot tell which request failed.
     */
    val doctorListError = MutableLiveData<ApiException>()


    /**
     * Holds the list position passed to like, so the observer knows which row to update.
     */
    val likeData = MutableLiveData<Int>()
    val onLikeError = MutableLiveData<ApiException>()
    val cancelLikeData = MutableLiveData<Int>()
    val onCancelLikeError = MutableLiveData<ApiException>()

    val doctorHistoryData = MutableLiveData<List<DoctorListItemEntity>>()
    val clinicListData = MutableLiveData<List<ClinicListItemEntity>>()


    /**
     * Posts clinic results on success and routes failures to doctorListError.
     */
    fun searchClinic(params: Map<String, Any>) {
        launch(block = {
            repository.searchClinic(params).handler(success = {
                clinicListData.postValue(it)
            })
        }, error = {
            doctorListError.postValue(it)
        })
    }

    fun filterPlace(params: Map<String, Any>) {
        launch(block = {
            if (!FilterManager.isPlacesEmpty()) {
                FilterManager.getPlaces()?.apply {
                    filterPlaceData.postValue(this)
                }
                // Ends the block so a cache hit never triggers a network request.
                return@launch
            }
            repository.filterPlace(params).handler(success = {
                Logger.e("filterPlace:$it")
                it?.apply {
                    // Storing the result means that later filterPlace calls are answered from the
                    // cache.
                    FilterManager.setPlaces(it.toMutableList())
                    filterPlaceData.postValue(this)
                }
            })
        }, error = {
            Logger.e("${it.message ?: "exception"}")
            onFilterPlaceError.postValue(it.errorInfo)
        })
    }

    fun filterPlaceSecond(params: Map<String, Any>) {
        launch(block = {
            repository.filterPlace(params).handler(success = {
                Logger.e("filterPlaceSecond:$it")
                it?.takeIf { !it.isNullOrEmpty() }
                    ?.apply {
                        filterPlaceSecondData.postValue(this)
                    } ?: onFilterPlaceSecondError.postValue(ErrorInfo("暫無數據"))
            })
        }, error = {
            onFilterPlaceSecondError.postValue(it.errorInfo)
        })
    }


    fun filterSubject() {
        // The parameters are rebuilt on every call, starting from NetworkCenter's constant set, so
        // the added entries never leak into other requests.
        val params = NetworkCenter.getConstantParams()
        params["fields"] = "subject_id,subject_icon,subject_name,parent_id"
        params["filter[default]"] = "0"
        launch(block = {
            if (!FilterManager.isSubjectsEmpty()) {
                val subjects = FilterManager.getSubjects()
                // Even when the cache reports that it is not empty, a null or empty subject list
                // is still turned into the no-data error.
                if (subjects.isNullOrEmpty()) {
                    onFilterSubjectError.postValue(ErrorInfo("暫無數據"))
                    return@launch
                }
                filterSubjectData.postValue(subjects)
                return@launch
            }
            repository.filterSubject(params).handler(success = {
                if (it.isNullOrEmpty()) {
                    // An empty response is not cached, so the next filterSubject call asks the
                    // repository again.
                    onFilterSubjectError.postValue(ErrorInfo("暫無數據"))
                    return@handler
                }
                FilterManager.setSubjects(it.toMutableList())
                filterSubjectData.postValue(it)
            })
        }, error = {
            onFilterSubjectError.postValue(it.errorInfo)
        })
    }

    fun filterOther() {
        launch(block = {
            if (!FilterManager.isOthersEmpty()) {
                FilterManager.getOthers()?.apply {
                    filterOtherData.postValue(this)
                }
                return@launch
            }
            repository.filterOther().handler(success = {
                it?.apply {
                    // Caching here makes later filterOther calls skip the repository.
                    FilterManager.setOthers(this.toMutableList())
                    filterOtherData.postValue(it)
                }
            })
        }, error = {
            onFilterOtherError.postValue(it)
        })
    }

    fun search(params: Map<String, Any>) {
        // handlerList passes both the page of doctors and its meta, which are posted to separate
        // fields.
        launch(block = {
            repository.search(params).handlerList(success = { list, meta ->
                Logger.e("醫生列表：" + "list：$list,meta:$meta")
                doctorListData.postValue(list)
                loadData.postValue(meta)
            })
        }, error = {
            doctorListError.postValue(it)
        })

    }


    fun searchHistory(params: Map<String, Any>) {
        // A missing DoctorSearchCache instance yields null, which is handled like an empty cache.
        val cacheDoctors =
            DoctorSearchCache.getInstance()?.getDoctors()
        Logger.e("cacheDoctors:$cacheDoctors")
        // Only falls back to repository.search when the cache has nothing, and that request's
        // errors are silently dropped by the empty callback.
        if (cacheDoctors.isNullOrEmpty()) {
            launch(block = {
                repository.search(params).handler(success = {
                    it?.apply {
                        doctorHistoryData.postValue(this)
                    }
                })
            }, error = {
            })
        } else {
            // Cached doctors are posted directly without launching any request.
            doctorHistoryData.postValue(cacheDoctors)
        }

    }


    fun like(position: Int, queryMap: Map<String, Any>, doctorId: String) {
        // On failure, position is written into errorInfo.extra before posting, so the error
        // observer can find the affected row.
        launch(block = {
            repository.like(queryMap, doctorId).handler(success = {
                likeData.postValue(position)
            })

        }, error = {
            it.errorInfo.extra = position
            onLikeError.postValue(it)
        })
    }

    /**
     * Unlike like, a failure here posts the exception without attaching the position.
     */
    fun cancelLike(position: Int, doctorId: String, params: Map<String, Any>) {
        launch(block = {
            repository.cancelLike(doctorId, params).handler(success = {
                cancelLikeData.postValue(position)
            })
        }, error = {
            onCancelLikeError.postValue(it)
        })
    }

}
