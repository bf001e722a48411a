/*
 * Runs a support-chat screen by checking the channel and device identifiers, building request
 * parameter maps and handing them to the repository inside launch blocks. Each operation reports
 * through its own LiveData fields, which the UI observes. getChannelId fills channelId, and
 * callers pass that value back into the history fetch and the message post, both of which stop
 * with a toast when it is null or empty. File uploads send a signed multipart form and report
 * either the returned path or an error message whose wording depends on the type argument.
 */
package com.melvelor.me.view.service

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.utils.Md5Util
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.melvelor.module.utils.DeviceIdUtils
import com.orhanobut.logger.Logger
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ServiceViewModel(private val repository: ServiceRepository) : BaseViewModel() {
    var chatHistorySuccessData: MutableLiveData<List<ServiceEntity>> = MutableLiveData()
    var chatHistoryErrorData: MutableLiveData<ErrorInfo> = MutableLiveData()
    var postChatErrorData: MutableLiveData<ErrorInfo> = MutableLiveData()
    var postChatSuccessData: MutableLiveData<Any> = MutableLiveData()
    val channelId: MutableLiveData<String> = MutableLiveData()
    /**
     * Filled from the same response as chatHistorySuccessData, so the paging metadata matches the
     * page just posted.
     */
    var metaData: MutableLiveData<MetaEntity> = MutableLiveData()

    /**
     * Holds the server path of an uploaded file; uploadFileError gets server failures as well as
     * empty results.
     */
    val uploadFileData: MutableLiveData<String> = MutableLiveData()
    var uploadFileError: MutableLiveData<ErrorInfo> = MutableLiveData()

    /**
     * Requests one page of up to 200 messages, and the page number is sent as text, so page 3
     * becomes "3". When it returns early, no LiveData is posted, so observers get no error for a
     * missing identifier.
     */
    fun getServiceChatHistory(context: Context, page: Int, channel_Id: String?) {
        if (channel_Id.isNullOrEmpty()) {
            ToastUtils.show("channelId isNullOrEmpty")
            return
        }
        val deviceToken = DeviceIdUtils.getDeviceId(context)
        if (deviceToken.isNullOrEmpty()) {
            ToastUtils.show("deviceToken isNullOrEmpty")
            return
        }
        // Starts from NetworkCenter's constant params and adds the chat-specific keys on top.
        val params = NetworkCenter.getConstantParams()
        params.put("type", "2")
        params["channel_id"] = channel_Id
        params["fields"] = "message,type,from,,created"
        params["page_size"] = "200"
        params["page"] = page.toString()
        params["device_token"] = deviceToken
        launch(
            block = {
                val baseResponse = repository.getServiceChatHistory(params)
                baseResponse.handlerList { data, metaEntity ->
                    Logger.e("在线问答：聊天记录 $data")
                    // postValue can be called from any thread, so these updates do not depend on
                    // which thread launch runs the block on.
                    chatHistorySuccessData.postValue(data)
                    metaData.postValue(metaEntity)
                }
            },
            error = {
                chatHistoryErrorData.postValue(it.errorInfo)
            }
        )
    }

    fun postServiceHistory(
        context: Context,
        channelId: String?,
        content: String,
        messageType: String
    ) {
        if (channelId.isNullOrEmpty()) {
            ToastUtils.show("channel id is null or empty.")
            return
        }
        val deviceToken = DeviceIdUtils.getDeviceId(context)
        if (deviceToken.isNullOrEmpty()) {
            ToastUtils.show("device token is null or empty.")
            return
        }
        // This map does not start from the constant params, so only these four keys are sent.
        val params = mutableMapOf<String, String>()
        params["channel_id"] = channelId
        params["message"] = content
        params["message_type"] = messageType
        params["device_token"] = deviceToken
        launch(
            block = {
                val baseResponse = repository.postChatHistory(params)
                baseResponse.handler(
                    success = {
                        postChatSuccessData.postValue(it)
                    }
                )
            },
            error = {
                postChatErrorData.postValue(it.errorInfo)
            }
        )
    }

    fun getChannelId(context: Context) {
        val deviceToken = DeviceIdUtils.getDeviceId(context)
        if (deviceToken.isNullOrEmpty()) {
            ToastUtils.show("device token is null or empty.")
            return
        }
        val params = NetworkCenter.getConstantParams()
        params.put("type", "2")
        params["device_token"] = deviceToken
        // No error callback is passed here, so a failed request leaves channelId unchanged.
        launch({
            val baseResponse = repository.getChannelId(params)
            baseResponse.handler(
                success = {
                    if (it != null) {
                        // Only a non-null response posts, and a null body leaves observers
                        // waiting.
                        channelId.postValue(it.channel)
                    }
                }
            )
        })
    }

    fun chatUploadFile(file: File, type: String) {
        val fileBody: RequestBody =
            file.asRequestBody("application/octet-stream".toMediaType())
        // The timestamp goes into the hash and is also sent as a form field, which lets the
        // receiver rebuild the signature.
        val curtime = SnTimeUtils.getTimeStamp()
        // The signature is a double MD5 of the salt followed by the timestamp.
        val md5Str1 = Md5Util.getMD5StrL("UPLOAD_SIGN_SALT_PLACEHOLDER" + curtime)
        // The second pass hashes the hex string from the first pass, not the raw bytes.
        val md5Str2 = Md5Util.getMD5StrL(md5Str1)
        val newBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, fileBody)
            .addFormDataPart("signature", md5Str2)
            .addFormDataPart("timestamp", curtime)
            .build()
        launch(
            block = {
                val baseResponse = repository.chatUploadImage(newBuilder)
                baseResponse.handler(
                    success = {
                        if (it == null) {
                            // A type of "2" selects the image wording, and any other value selects
                            // the file wording.
                            val error = ErrorInfo(
                                errMsg = if (type == "2") {
                                    "上傳圖片失敗"
                                } else {
                                    "上傳文件失敗"
                                }
                            )
                            uploadFileError.postValue(error)
                            // The labelled return leaves only the success lambda, so
                            // uploadFileData is not posted after an error.
                            return@handler
                        }

                        val path = it.path
                        if (path.isNullOrEmpty()) {
                            // An empty or null path is handled the same way as a null response
                            // body.
                            val error = ErrorInfo(
                                errMsg = if (type == "2") {
                                    "上傳圖片失敗"
                                } else {
                                    "上傳文件失敗"
                                }
                            )
                            uploadFileError.postValue(error)
                            return@handler
                        }
                        uploadFileData.postValue(path)
                    }
                )
            },
            error = {
                var errorInfo = it.errorInfo
                if (it.code == 413) {
                    // HTTP 413 means the payload was too large, so the server's error is replaced
                    // with a message about the 8MB limit; other codes pass the server's errorInfo
                    // through unchanged.
                    errorInfo = ErrorInfo(
                        errMsg = if (type == "2") {
                            "上傳失敗，圖片不可大於8MB"
                        } else {
                            "上傳失敗，文件不可大於8MB"
                        }
                    )
                }
                uploadFileError.postValue(errorInfo)
            }
        )
    }
}
