/*
 * Loads the specialist subject list through the repository, stores it in FilterManager and
 * publishes it through LiveData; any failure that launch reports goes to a separate error
 * LiveData.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.FilterManager
import com.orhanobut.logger.Logger

// 医生首页数据
class DoctorHomeViewModel(private val repository: DoctorRepository) : BaseViewModel() {

    val specialistData: MutableLiveData<List<SubjectEntity>> = MutableLiveData()
    val onSpecialistError: MutableLiveData<ApiException> = MutableLiveData() // 异常信息

    fun specialist(params: Map<String, Any>) {
        launch({
            repository.specialist(params).handler {
                // A null result is skipped, so neither the filter cache nor observers are updated.
                it?.let {
                    Logger.e(JSON.toJSONString(it))
                    // The subjects are stored as a new mutable copy before observers are notified.
                    FilterManager.setSubjects(it.toMutableList())
                    specialistData.postValue(it)
                }
            }
        }, {
            onSpecialistError.postValue(it)
        })

    }

}
