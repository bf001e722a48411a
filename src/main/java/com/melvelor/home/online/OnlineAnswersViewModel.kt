/*
 * Drives an online question-and-answer chat: it fetches a channel id, loads and sends messages in
 * that channel, and uploads files for the chat. Each method builds request parameters starting
 * from NetworkCenter's constant params, runs the repository call inside launch, and publishes
 * results to LiveData with postValue. Callers get the id through getChannelId and the channelId
 * LiveData, then pass it into the history and send methods, which show a toast and stop when it is
 * null or empty. Each operation reports failures on its own LiveData: chatHistoryErrorData,
 * postChatErrorData, or errorData for uploads.
 */
package com.melvelor.home.online

import androidx.lifecycle.MutableLiveData

import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.utils.Md5Util
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.home.entity.OnlineEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class OnlineAnswersViewModel(private val repository: OnlineAnswersRepository) : BaseViewModel() {
    /**
     * The history and send methods take a parameter with this same name, which shadows this field,
     * so they use the value they are passed.
     */
    var channelId = MutableLiveData<String>()
    var chatHistorySuccessData = MutableLiveData<MutableList<OnlineEntity>>()
    var chatHistoryErrorData = MutableLiveData<ErrorInfo>()
    /**
     * Posted alongside each chat history list, right after the list itself.
     */
    var metaData = MutableLiveData<MetaEntity>()
    var errorData = MutableLiveData<ErrorInfo>()
    var postChatErrorData = MutableLiveData<ErrorInfo>()
    var postChatSuccessData = MutableLiveData<Any>()
    val imageFileData: MutableLiveData<String> = MutableLiveData()

    /**
     * Asks for pages of 200 entries; page is sent as given, so the caller decides where numbering
     * starts.
     */
    fun getOnlineAnswersChatHistory(page: Int, channelId: String?) {
        if (channelId.isNullOrEmpty()) {
            ToastUtils.show("channelId isNullOrEmpty")
            return
        }
        val params = NetworkCenter.getConstantParams().apply {
            put("type", "1")
            put("channel_id", channelId)
            put("fields", "message,type,from,,created")
            put("page_size", 200.toString())
            put("page", page.toString())
        }
        launch({
            // handlerList hands over the entry list and its meta together, and both are posted in
            // that order.
            repository.getOnlineAnswersChatHistory(params).handlerList { entityList, meta ->
                Logger.e("在线问答：聊天记录 $entityList")
                chatHistorySuccessData.postValue(entityList)
                metaData.postValue(meta)
            }
        }, {
            chatHistoryErrorData.postValue(it.errorInfo)
        })
    }

    /**
     * The channel, message and type go into a separate query map, not into the constant params. On
     * success, whatever value the response carries is posted unchanged.
     */
    fun postOnlineAnswersHistory(channelId: String?, message: String, messageType: String) {
        if (channelId.isNullOrEmpty()) {
            ToastUtils.show("channelId isNullOrEmpty")
            return
        }
        val params = NetworkCenter.getConstantParams()
        val query = mutableMapOf<String, String>()
        query["channel_id"] = channelId
        query["message"] = message
        query["message_type"] = messageType
        launch({
            repository.postChatHistory(params, query).handler {
                postChatSuccessData.postValue(it)
            }
        }, {
            postChatErrorData.postValue(it.errorInfo)
        })
    }

    /**
     * Posts only when the response entity is non-null. No error lambda is passed, so a failure
     * posts nothing here.
     */
    fun getChannelId() {
        val params = NetworkCenter.getConstantParams().apply {
            put("type", "1")
        }
        launch({
            repository.getChannelId(params).handler { channelIdEntity ->
                channelIdEntity?.let {
                    channelId.postValue(it.channel)
                }
            }
        })
    }

    /**
     * A type of "2" selects image wording in error messages, and any other value selects file
     * wording. A successful upload posts the returned path to imageFileData.
     */
    fun chatUploadFile(file: File, type: String) {
        val requestBody = file.asRequestBody("application/octet-stream".toMediaType())
        val timestamp = SnTimeUtils.getTimeStamp()
        // Upload signature: double MD5 of the salt followed by the timestamp
        val mdl = Md5Util.getMD5StrL(Md5Util.getMD5StrL("YOUR_SIGN_SALT$timestamp"))
        val body: MultipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestBody)
            .addFormDataPart("signature", mdl)
            .addFormDataPart("timestamp", timestamp)
            .build()
        launch({
            repository.chatUploadImage(body).handler {
                // A null entity and a null or empty path both count as failure and post the same
                // message.
                if (it == null) {
                    val defaultText = if (type == "2") {
                        "上傳圖片失敗"
                    } else {
                        "上傳文件失敗"
                    }
                    errorData.postValue(ErrorInfo(defaultText))
                    return@handler
                }
                val imagePath = it.path
                if (imagePath.isNullOrEmpty()) {
                    val defaultText = if (type == "2") {
                        "上傳圖片失敗"
                    } else {
                        "上傳文件失敗"
                    }
                    errorData.postValue(ErrorInfo(defaultText))
                    return@handler
                }
                imageFileData.postValue(imagePath)
            }
        }, {
            // HTTP 413 (payload too large) is replaced with a message stating the 8MB limit. Every
            // other failure passes its own errorInfo through.
            val error = if (it.code == 413) {
                val errorMessage = if (type == "2") {
                    "上傳失敗，圖片不可大於8MB"
                } else {
                    "上傳失敗，文件不可大於8MB"
                }
                ErrorInfo(errorMessage)
            } else {
                it.errorInfo
            }
            errorData.postValue(error)
        })
    }
}
