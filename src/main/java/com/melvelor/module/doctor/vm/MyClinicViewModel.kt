/*
 * Backs the clinic screen with two independent requests: one loads a clinic list with its paging
 * metadata, and the other fetches a queue link using the shared constant params plus a field list.
 * Each request posts its result to its own LiveData and sends failures to a matching error
 * LiveData.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.doctor.vm.entity.MyClinicItemEntity
import com.melvelor.module.doctor.vm.entity.QueueUrlEntity
import com.melvelor.module.net.NetworkCenter

/**
 * 我的门诊ViewModel
 */
class MyClinicViewModel(private val repository: DoctorRepository) : BaseViewModel() {

    val myClinicData: MutableLiveData<List<MyClinicItemEntity>> = MutableLiveData()
    val metaData: MutableLiveData<MetaEntity> = MutableLiveData()
    val onMyClinicError: MutableLiveData<ApiException> = MutableLiveData() // 异常信息

    fun myClinic(queryMap: Map<String, Any>) {
        launch({
            // List and meta are posted separately, so an observer of one may run before the other
            // has its new value.
            repository.myClinic(queryMap).handlerList { list, meta ->
                myClinicData.postValue(list)
                metaData.postValue(meta)
            }
        }, {
            onMyClinicError.postValue(it)
        })
    }

    val queueLinkSuccess: MutableLiveData<QueueUrlEntity> = MutableLiveData()
    val queueLinkError: MutableLiveData<ApiException> = MutableLiveData()
    // 获取排队链接
    fun getQueueLink() {
        val params = NetworkCenter.getConstantParams()
        // The expand entry is a comma-separated list of field names, added to the constant params
        // map before the request.
        params["expand"] = "is_sign,sign_date,is_evaluate,is_message,icoin_balance,evaluate,banner,whats_app_phone,video_consulting_url,booking_url,scan_url"
        launch({
            repository.getQueueLink(params).handler {
                queueLinkSuccess.postValue(it)
            }
        }, {
            queueLinkError.postValue(it)
        })
    }

}
