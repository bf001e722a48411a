/*
 * Exposes EMR data to the UI through LiveData. Each public method builds parameters from
 * NetworkCenter's constant params, runs the repository call inside launch, and posts either the
 * result or the exception's ErrorInfo to a field. Loading lists and loading technical support
 * share errorData. Saving reports on its own saveSuccessData and saveErrorData pair, so observers
 * can tell a failed save from a failed load. postValue lets results be set from whatever thread
 * the coroutine runs on.
 */
package com.melvelor.me.view.emr

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.entity.TechnicalSupportEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class EmrViewModel(private val repository: EmrRepository) : BaseViewModel() {

    val technicalSupportData: MutableLiveData<TechnicalSupportEntity> =
        MutableLiveData()

    val allMedicalRecordData: MutableLiveData<List<EmrListItemEntity>> =
        MutableLiveData()

    val errorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    /**
     * It is typed Void? to match the repository's SnResponseEntity<Void>, so an emission, not its
     * value, signals that a save succeeded.
     */
    val saveSuccessData: MutableLiveData<Void?> =
        MutableLiveData()
    val saveErrorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    fun getAllMedicalRecordData(recordType: String) {
        val params = NetworkCenter.getConstantParams()
        // record_type is added to the constant params, so it travels as a request parameter,
        // unlike saveRecord, which puts it in the body.
        params["record_type"] = recordType

        launch(
            {
                repository.getAllMedicalRecordData(params).handler({
                    // A null or empty list goes to errorData with a no-data message, so this
                    // method only posts non-empty lists to allMedicalRecordData.
                    if (it == null || it.isEmpty()) {
                        errorData.postValue(
                            ErrorInfo(errMsg = "暫無數據")
                        )
                    } else {
                        allMedicalRecordData.postValue(it)
                    }
                })
            },
            { e -> errorData.postValue(e.errorInfo) }
        )
    }

    fun getTechnicalSupport() {
        val params = NetworkCenter.getConstantParams()

        launch(
            {
                repository.getTechnicalSupport(params).handler({
                    technicalSupportData.postValue(it)
                })
            },
            { e -> errorData.postValue(e.errorInfo) }
        )
    }

    fun saveRecord(
        recordType: String,
        selectRecordIdList: List<EmrListItemEntity>
    ) {
        // The selected entities are serialized by fastjson into one JSON string, which is sent as
        // the body's record field beside record_type.
        val record = JSON.toJSONString(selectRecordIdList)
        Logger.e("recordType:${recordType}")
        Logger.e("Json字符串：$record")
        val params: Map<String, Any> = NetworkCenter.getConstantParams()
        val body: MutableMap<String, Any> = mutableMapOf()
        body["record_type"] = recordType
        body["record"] = record

        launch(
            {
                repository.saveRecord(params, body).handler({
                    saveSuccessData.postValue(it)
                })
            },
            { e -> saveErrorData.postValue(e.errorInfo) }
        )
    }

}
