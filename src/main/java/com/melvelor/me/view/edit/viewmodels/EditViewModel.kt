/*
 * Turns profile-editing actions into repository calls and publishes each outcome through LiveData.
 * Each method starts from NetworkCenter.getConstantParams() and runs the call inside launch. On
 * success, handler unwraps the result and it is posted to that method's own LiveData. Failures
 * from the area, self-info, profile, avatar and upload calls all go to the shared errorData, while
 * ID-card failures go to errorImgData. Every update uses postValue, so values can be set off the
 * main thread, and an observer may see only the latest of several quick posts.
 */
package com.melvelor.me.view.edit.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.AvatarEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.IdCardInfoEntity
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.SelfInfoEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class EditViewModel(private val repository: EditRepository) : BaseViewModel() {
    var avatarData = MutableLiveData<AvatarEntity>()


    var uploadFileData = MutableLiveData<ImageEntity>()

    var getIdCardData = MutableLiveData<IdCardInfoEntity>()


    var successData = MutableLiveData<EditInfoEntity>()
    /**
     * Five methods post here, so this value alone does not say which request failed.
     */
    var errorData = MutableLiveData<ErrorInfo>()
    var errorImgData = MutableLiveData<ErrorInfo>()

    var successSelfData = MutableLiveData<SelfInfoEntity>()

    var successArea = MutableLiveData<List<AreaEntity>>()

    /**
     * Asks for the areas whose parent is id. Only page 1 is requested, with a page size of 188,
     * and the returned list is posted as one value.
     */
    fun getAreaById(id: String) {
        val param = NetworkCenter.getConstantParams()
        param["filter[parent_id]"] = id
        param["page_size"] = 188
        param["page"] = 1
        launch({
            repository.getAreaData(param).handler {
                successArea.postValue(it)
            }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }


    fun getSelfInfoData() {
        val param = NetworkCenter.getConstantParams()
        launch({
            repository.getSelfInfoData(param).handler {
                successSelfData.postValue(it)
            }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    /**
     * The edited fields in body are sent as string pairs next to the common params, and the
     * response goes to successData.
     */
    fun postUserInfo(body: Map<String, String>) {
        val param = NetworkCenter.getConstantParams()
        launch({
            repository.postUserInfo(param, body).handler {
                successData.postValue(it)
            }

        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    fun changeAvatar(file: String, type: String) {
        println(file)
        launch({
            val param = NetworkCenter.getConstantParams()
            repository.changeAvatar(param, file).handler {
                avatarData.postValue(it)
            }
        }, {
            var error = it.errorInfo
            // An error code of 413 replaces the server's error with a fixed 4MB-limit message.
            // Type "2" picks the image wording and any other type picks the file wording.
            if (it.code == 413) {
                error = ErrorInfo(
                    if (type == "2") {
                        "上傳失敗，圖片不可大於4MB"
                    } else {
                        "上傳失敗，文件不可大於4MB"
                    }
                )
            }
            errorData.postValue(error)
        })
    }


    /**
     * Handles a 413 the same way as changeAvatar, but a successful result goes to uploadFileData
     * instead of avatarData.
     */
    fun uploadFile(file: String, type: String) {

        launch({
            val param = NetworkCenter.getConstantParams()
            repository.uploadFile(param, file).handler {
                println("devlog$it")
                uploadFileData.postValue(it)
            }
        }, {
            var error = it.errorInfo
            if (it.code == 413) {
                error = ErrorInfo(
                    if (type == "2") {
                        "上傳失敗，圖片不可大於4MB"
                    } else {
                        "上傳失敗，文件不可大於4MB"
                    }
                )
            }
            errorData.postValue(error)
        })
    }


    /**
     * Sends photoUrl for recognition as the front side of a card, with countryType as the country.
     */
    fun getIdCardInfo(photoUrl: String, countryType: String) {
        val param = NetworkCenter.getConstantParams()
        val body =  mapOf(
            "image_url" to photoUrl,
            "country" to countryType,
            "card_side" to "FRONT"
        )
        println(body.toString())
        launch({
            repository.getIdCardInfo(param,body ).handler {
                // A null result counts as a failed recognition. A fixed message goes to
                // errorImgData and getIdCardData keeps its previous value.
                if(it == null){
                    errorImgData.postValue(ErrorInfo("圖片識別失敗"))
                    return@handler
                }
                getIdCardData.postValue(it)
            }
        }, {
            errorImgData.postValue(it.errorInfo)
        })
    }


}
