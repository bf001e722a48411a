/*
 * Loads, adds, updates and deletes regular medicine records through the repository and exposes
 * each outcome as LiveData for the screen to observe. Each operation takes the constant query
 * params from NetworkCenter, runs the repository call inside BaseViewModel's launch, and posts
 * either the result or the exception's ErrorInfo. Add, update and delete check their inputs first
 * and show a toast instead of sending a request when a required field is null or empty. Failures
 * of load, add and update share errorData, while delete failures go to deleteMedicineRecordError
 * so the view can tell them apart.
 */
package com.melvelor.me.view.emr.regularmedicine

import androidx.lifecycle.MutableLiveData
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.me.entity.MedicineEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class RegularMedicineViewModel(private val repository: RegularMedicineRepository) : BaseViewModel() {

    val medicineRecords = MutableLiveData<List<MedicineEntity>>()
    val errorData = MutableLiveData<ErrorInfo>()
    /**
     * These Void? signals carry no data; observers react only to the fact that a value was posted.
     */
    val addMedicineRecordSuccess = MutableLiveData<Void?>()
    val updateMedicineRecordSuccess = MutableLiveData<Void?>()
    val deleteMedicineRecordSuccess = MutableLiveData<Void?>()
    val deleteMedicineRecordError = MutableLiveData<ErrorInfo>()

    fun getMedicineRecords() {
        val queryParams = NetworkCenter.getConstantParams()
        launch({
            repository.getMedicineRecords(queryParams).handler {
                Logger.e("药物记录：$it")
                // A null or empty result is reported as an error rather than posted as an empty
                // list, so this method only ever posts non-empty lists to medicineRecords.
                if(it.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo("沒有藥物記錄"))
                }else {
                    medicineRecords.postValue(it)
                }
            }
        },{ exception ->
            errorData.postValue(exception.errorInfo)
        })
    }

    fun addMedicineRecord(name : String?, interval : String?) {
        if (name.isNullOrEmpty()) {
            ToastUtils.show("請輸入藥物名稱")
            return
        }
        if (interval.isNullOrEmpty()) {
            ToastUtils.show("請輸入服藥間隔")
            return
        }
        // The checks above smart-cast name and interval to non-null String, so the request body
        // never carries null values.
        val body = mapOf(
            "pill_name" to name,
            "interval" to interval
        )
        val queryParams = NetworkCenter.getConstantParams()
        launch({
            repository.addMedicineRecord(queryParams, body).handler {
                addMedicineRecordSuccess.postValue(it)
            }
        }, { exception ->
            errorData.postValue(exception.errorInfo)
        })
    }

    fun updateMedicineRecord(id:String?, name : String?, interval : String?) {
        if(id.isNullOrEmpty()) {
            ToastUtils.show("Id 不能為空")
            return
        }
        if (name.isNullOrEmpty()) {
            ToastUtils.show("請輸入藥物名稱")
            return
        }
        if (interval.isNullOrEmpty()) {
            ToastUtils.show("請輸入服藥間隔")
            return
        }
        val body = mapOf(
            "pill_name" to name,
            "interval" to interval
        )
        val queryParams = NetworkCenter.getConstantParams()
        launch({
            // The record id is passed separately from the body, after it, so only the name and
            // interval are sent as fields.
            repository.updateMedicineRecord(queryParams, body,id).handler {
                updateMedicineRecordSuccess.postValue(it)
            }
        }, { exception ->
            errorData.postValue(exception.errorInfo)
        })
    }

    fun deleteMedicineRecord(id: String?) {
        val queryParams = NetworkCenter.getConstantParams()
        if(id.isNullOrEmpty()) {
            ToastUtils.show("record_id 不能為空")
            return
        }
        // Nothing here refreshes medicineRecords after a delete; the view must call
        // getMedicineRecords again if it needs the new list.
        launch({
            repository.deleteMedicineRecord(queryParams, id).handler {
                deleteMedicineRecordSuccess.postValue(it)
            }
        }, { exception ->
            deleteMedicineRecordError.postValue(exception.errorInfo)
        })
    }

}
