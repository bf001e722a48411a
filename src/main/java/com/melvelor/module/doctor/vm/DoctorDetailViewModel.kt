/*
 * Loads a doctor's details, likes or unlikes a doctor, and reports a share, each through the
 * repository, exposing the results as LiveData for a screen to observe. Each method runs its call
 * inside launch, posts the success value through handler to its data field, and posts the failure
 * from launch's second block to the matching error field. details and shareToFriendSuccess send
 * NetworkCenter's constant params, while like and cancelLike send the caller's map.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.net.NetworkCenter

class DoctorDetailViewModel(private val repository: DoctorRepository) : BaseViewModel() {
    val doctorDetailData = MutableLiveData<DoctorDetailEntity>()
    val onDoctorDetailError = MutableLiveData<ApiException>()

    val likeData = MutableLiveData<Any>()
    val onLikeError = MutableLiveData<ApiException>()

    val cancelLikeData = MutableLiveData<Any>()
    val onCancelLikeError = MutableLiveData<ApiException>()

    val shareSuccess = MutableLiveData<Any>()
    val shareError = MutableLiveData<ErrorInfo>()


    /**
     *  get doctor details
     */
    fun details(id: String?) {
        // A null or empty id shows a toast and returns before any request, so neither
        // doctorDetailData nor onDoctorDetailError changes.
        if (id.isNullOrEmpty()) {
            ToastUtils.show("doctor id isNullOrEmpty")
            return
        }
        val constantParams = NetworkCenter.getConstantParams()
        launch({
            // Only a non-null success value is posted, so a null body leaves doctorDetailData as
            // it was.
            repository.details(id, constantParams).handler(
                success = {
                    it?.let { doctorDetailData.postValue(it) }
                }
            )
        }, {
            onDoctorDetailError.postValue(it)
        })
    }

    fun like(queryMap: Map<String, Any>, doctorId: String) {
        launch({
            repository.like(queryMap, doctorId).handler(
                success = {
                    likeData.postValue(it)
                }
            )
        }, {
            onLikeError.postValue(it)
        })
    }

    /**
     * The doctor id comes first here, the reverse of like's argument order.
     */
    fun cancelLike(doctorId: String, params: Map<String, Any>) {
        launch({
            repository.cancelLike(doctorId, params).handler(
                success = {
                    cancelLikeData.postValue(it)
                }
            )
        }, {
            onCancelLikeError.postValue(it)
        })
    }

    fun shareToFriendSuccess() {
        val constantParams = NetworkCenter.getConstantParams()
        launch({
            repository.shareToFriendSuccess(constantParams).handler({
                shareSuccess.postValue(it)
            })
        }, {
            // Share failures post only the exception's errorInfo, while the other error fields get
            // the whole ApiException.
            shareError.postValue(it.errorInfo)
        })
    }
}
