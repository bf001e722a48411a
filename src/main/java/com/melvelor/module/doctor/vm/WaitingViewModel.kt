/*
 * Sends two clinic-waiting requests through the repository inside BaseViewModel's launch. Each
 * request reports its outcome on its own pair of LiveData fields, one for the parsed entity and
 * one for the ApiException. The two requests share no state and may be called in any order.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData

import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.doctor.vm.entity.ApplyWaitingEntity

class WaitingViewModel(
    private val repository: DoctorRepository
) : BaseViewModel() {

    val waitingData = MutableLiveData<ApplyWaitingEntity>()
    val onWaitingError = MutableLiveData<ApiException>()

    val waitingStatusData = MutableLiveData<ApplyStatusDetailEntity>()
    val onWaitingStatusError = MutableLiveData<ApiException>()

    fun applyClinicWaiting(queryMap: Map<String, Any>, fieldMap: Map<String, String>) {
        launch({
            val response = repository.applyClinicWaiting(queryMap, fieldMap)
            response.handler {
                // A null payload posts nothing, so observers see neither data nor error for that
                // call; postValue lets the update come from a background thread.
                it?.let { waitingData.postValue(it) }
            }
        }, {
            onWaitingError.postValue(it)
        })
    }

    fun waitingStatus(recordId: String, queryMap: Map<String, Any>) {
        launch({
            val response = repository.waitingStatus(recordId, queryMap)
            response.handler {
                it?.let { waitingStatusData.postValue(it) }
            }
        }, {
            onWaitingStatusError.postValue(it)
        })
    }
}
