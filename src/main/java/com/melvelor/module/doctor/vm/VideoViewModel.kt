/*
 * Runs the doctor video API calls from DoctorRepository as jobs started with the base class
 * launch, and reports each outcome through LiveData fields that the UI observes. Each method
 * awaits one repository call and passes the response to handler. Its success branch posts data, or
 * posts to an empty field when a list comes back null or empty. Failures arrive in the second
 * lambda as ApiException and go to the matching error field. postValue is used, so results may be
 * posted from a background thread. commitVideo and recommitVideo share commitVideoData and
 * onCommitVideoError.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.entity.VideoConsultationEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryDetailEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.orhanobut.logger.Logger

class VideoViewModel(private val repository: DoctorRepository) : BaseViewModel() {

    //空预约
    val noVideoBook = MutableLiveData<Any>()

    //轮询返回的数据
    val videoStatusData = MutableLiveData<VideoHistoryItemEntity>()
    val onVideoStatusError = MutableLiveData<ApiException>()

    //提交视频问诊数据
    val commitVideoData = MutableLiveData<VideoConsultationEntity>()
    val onCommitVideoError = MutableLiveData<ApiException>()

    //选择医生
    val selectDoctorsData = MutableLiveData<List<SelectDoctorEntity>>()
    val onSelectDoctorsError = MutableLiveData<ApiException>()
    val onSelectDoctorsEmpty = MutableLiveData<Any>()

    //视频历史
    val videoHistoryData = MutableLiveData<List<VideoHistoryItemEntity>>()
    val onVideoHistoryError = MutableLiveData<ApiException>()
    val onVideoHistoryEmpty = MutableLiveData<Any>()

    //视频详情
    val videoHistoryDetailData = MutableLiveData<VideoHistoryDetailEntity>()
    val onVideoHistoryDetailError = MutableLiveData<ApiException>()

    //取消视频预约
    val videoCancelData = MutableLiveData<Any>()
    val onVideoCancelError = MutableLiveData<ApiException>()

    /**
     * 视频问诊链接轮询
     */
    fun videoStatus(queryMap: Map<String, Any>) = launch({
        val response = repository.videoStatus(queryMap)
        response.handler(
            success = {
                Logger.e("videoStatus : $it")
                if (it.isNullOrEmpty()) {
                    // No booking was found, so a placeholder string is posted just to trigger
                    // observers; for a non-empty list only the first item is forwarded.
                    noVideoBook.postValue("null")
                } else {
                    videoStatusData.postValue(it[0])
                }
            }
        )
    }, {
        onVideoStatusError.postValue(it)
    })

    /**
     * 提交视频问诊信息
     */
    fun commitVideo(queryMap: Map<String, Any>, fieldMap: Map<String, String>) = launch({
        val response = repository.commitVideo(queryMap, fieldMap)
        response.handler(
            success = {
                if (it == null) {
                    // A null body still counts as success, so an entity of six empty strings is
                    // posted and observers always get a value.
                    commitVideoData.postValue(VideoConsultationEntity("", "", "", "", "", ""))
                } else {
                    commitVideoData.postValue(it)
                }
            }
        )
    }, {
        onCommitVideoError.postValue(it)
    })

    /**
     * 重新提交视频问诊信息
     */
    fun recommitVideo(
        recordId: String,
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ) = launch({
        val response = repository.recommitVideo(recordId, queryMap, fieldMap)
        response.handler(
            success = {
                if (it == null) {
                    // Uses the same fallback as commitVideo, so a resubmit by recordId reports
                    // through the same fields as a first submit.
                    commitVideoData.postValue(VideoConsultationEntity("", "", "", "", "", ""))

                } else {
                    commitVideoData.postValue(it)
                }
            }
        )
    }, {
        onCommitVideoError.postValue(it)
    })

    /**
     * 选择医生
     */
    fun videoSelectDoctors(params: Map<String, Any>, isRefresh: Boolean) = launch({
        val response = repository.videoSelectDoctors(params)
        response.handler(
            success = {
                if (it.isNullOrEmpty() && isRefresh) {
                    // Empty is signalled only on refresh. When isRefresh is false, a null or empty
                    // result goes to selectDoctorsData as is: a later page returning [] posts [],
                    // and null posts null.
                    onSelectDoctorsEmpty.postValue("null")
                } else {
                    selectDoctorsData.postValue(it)
                }

            }
        )
    }, {
        onSelectDoctorsError.postValue(it)
    })

    /**
     * 视频历史
     */
    fun videoHistory(params: Map<String, Any>, isRefresh: Boolean) = launch({
        val response = repository.videoHistory(params)
        response.handler(
            success = {
                if (it.isNullOrEmpty() && isRefresh) {
                    onVideoHistoryEmpty.postValue("null")
                } else if (it != null) {
                    videoHistoryData.postValue(it)
                }

            }
        )
    }, {
        onVideoHistoryError.postValue(it)
    })

    /**
     * 视频历史详情
     */
    fun videoHistoryDetail(recordId: String, queryMap: Map<String, Any>) = launch({
        val response = repository.videoHistoryDetail(recordId, queryMap)
        response.handler(
            success = {
                if (it != null) {
                    videoHistoryDetailData.postValue(it)
                }
            }
        )
    }, {
        onVideoHistoryDetailError.postValue(it)
    })

    /**
     *  取消视频预约
     */
    fun videoCancelBook(recordId: String, queryMap: Map<String, Any>) = launch({
        val response = repository.videoCancelBook(recordId, queryMap)
        response.handler(
            success = {
                videoCancelData.postValue(it)
            }
        )
    }, {
        onVideoCancelError.postValue(it)
    })

}
