/*
 * Loads the user's favorite doctors and cancels a favorite, publishing each outcome through
 * LiveData that the view observes. Each call starts from NetworkCenter's constant parameters, adds
 * its own keys, then runs the repository call through launch with a success block and a failure
 * block. Success posts the unwrapped data; failure posts to the matching error LiveData. Because
 * postValue is used, observers receive results later on the main thread, not during the call.
 */
package com.melvelor.me.view.favorite

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

/**
 * description: 我收藏的医生列表ViewModel
 */
class FavoriteDoctorsViewModel(private val repository: FavoriteDoctorsRepository) : BaseViewModel() {

    var collectionDoctorData: MutableLiveData<List<DoctorListItemEntity>> = MutableLiveData()
    var metaData: MutableLiveData<MetaEntity> = MutableLiveData()
    var onCollectionDoctorError:MutableLiveData<ErrorInfo> = MutableLiveData()

    var onCancelLikeError: MutableLiveData<ApiException> = MutableLiveData()
    var cancelLikeData: MutableLiveData<Any> = MutableLiveData()

    fun getFavoriteDoctors(page: Int) {
        val params = NetworkCenter.getConstantParams()
        params["fields"] =
            "doctor_id,avatar,cn_name,en_name,gender,subject,medical_class,address,address_desc,latitude,longitude,score,queue,is_favorite,is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon,queue_data,booking"
        params["page"] = "$page"
        // The page size is fixed at 200, so callers move through results only by changing the page
        // argument.
        params["page_size"] = "200"
        params["filter[is_favorite]"] = "1"

        // With no known location, 0 is sent, so the value becomes "0".
        params["latitude"] = (LocationCenter.latitude ?: 0).toString()

        params["longitude"] = (LocationCenter.longitude ?: 0).toString()

        launch({
            val response = repository.getFavoriteDoctors(params)
            response.handlerList { mutableList, metaEntity ->
                Logger.e("收藏医生：page:$page,mutableList：$mutableList, metaEntity:$metaEntity")
                // The list and the meta entity are posted to separate LiveData objects, so an
                // observer of one cannot assume the other has already arrived.
                collectionDoctorData.postValue(mutableList)
                metaData.postValue(metaEntity)

            }
        }, {
            onCollectionDoctorError.postValue(it.errorInfo)
        })
    }

    /**
     * Only the constant parameters go with the id; success posts whatever handler yields to
     * cancelLikeData.
     */
    fun cancelLike(id: String) {

        val params = NetworkCenter.getConstantParams()
        launch({
            val response = repository.cancelLike(id,params)
            response.handler {
                cancelLikeData.postValue(it)
            }
        } , {
            // The whole exception is posted here, whereas getFavoriteDoctors posts only its
            // errorInfo.
            onCancelLikeError.postValue(it)
        })
    }
}
