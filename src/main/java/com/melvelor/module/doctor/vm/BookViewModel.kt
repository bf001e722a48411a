/*
 * Wraps the appointment-booking calls of DoctorRepository for the UI: booking, loading a booking's
 * detail, cancelling, loading and submitting an edit, and loading a doctor's detail. Each function
 * runs its repository call inside BaseViewModel.launch, passes the response through handler, and
 * posts the result to its own success LiveData. The second lambda posts the ApiException to a
 * matching error LiveData, so observers should watch both of a pair. Results go out through
 * postValue, which is allowed from a background thread; when several posts land before the main
 * thread runs, observers see only the last.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.MutableLiveData

import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.doctor.vm.entity.BooKDoctorDetailEntity
import com.melvelor.module.doctor.vm.entity.BookUpdateEntity
import com.melvelor.module.doctor.vm.entity.UpdateBookEntity
import com.melvelor.module.net.NetworkCenter

class BookViewModel(private val repository: DoctorRepository) : BaseViewModel() {
    val bookData: MutableLiveData<UpdateBookEntity> = MutableLiveData()
    val onBookError: MutableLiveData<ApiException> = MutableLiveData()
    fun bookNow(queryMap:Map<String,Any>,fieldMap:Map<String,String>){
        launch({
            // Both maps are forwarded unchanged, so the caller must build the whole query and form
            // body itself.
            repository.bookNow(queryMap,fieldMap).handler {
                bookData.postValue(it)
            }
        },{
            onBookError.postValue(it)
        })
    }

    val bookDetailData: MutableLiveData<ApplyStatusDetailEntity> = MutableLiveData()
    val onBookDetailError: MutableLiveData<ApiException> = MutableLiveData()
    /**
     * 预约挂号详情
     */
    fun bookDetail(recordId:String){
        // Starts from the shared constant parameters and then adds the "fields" selector.
        var queryMap = NetworkCenter.getConstantParams()
        // The pieces join into one comma-separated list, so each piece except the last must keep
        // its trailing comma.
        queryMap.put("fields", "record_id,status,number,"
                + "doctor_id,position,cn_name,address_id,address,"
                + "user_real_name,user_gender,user_id_card,user_phone,"
                + "date,time,type")
        launch({
            repository.bookDetail(recordId,queryMap).handler {
                // A null result is dropped here, so bookDetailData never receives null, and
                // observers get no signal for a null response.
                it?.apply {
                    bookDetailData.postValue(this)
                }
            }
        },{
            onBookDetailError.postValue(it)
        })
    }

    /**
     * Typed Any? because the cancel result is posted as is, null included.
     */
    val bookCancelData: MutableLiveData<Any?> = MutableLiveData()
    val onBookCancelError: MutableLiveData<ApiException> = MutableLiveData()
    /**
     * 预约挂号取消
     */
    fun bookCancel(recordId:String){
        val constantParams = NetworkCenter.constantParams
        launch({
            repository.bookCancel(constantParams,recordId).handler {
                bookCancelData.postValue(it)
            }
        },{
            onBookCancelError.postValue(it)
        })
    }

    val bookUpdateDetailData:MutableLiveData<BookUpdateEntity> = MutableLiveData()
    val onBookUpdateDetailError:MutableLiveData<ApiException> = MutableLiveData()
    /**
     * 预约挂号修改详情
     */
    fun bookUpdateDetail(params:Map<String,Any>){
        launch({
            repository.bookUpdateDetail(params).handler {
                // Same null filter as in bookDetail: a null edit detail is never posted.
                it?.apply {
                    bookUpdateDetailData.postValue(this)
                }
            }
        },{
            onBookUpdateDetailError.postValue(it)
        })
    }

    val bookUpdateData: MutableLiveData<UpdateBookEntity> = MutableLiveData()
    val onBookUpdateError: MutableLiveData<ApiException> = MutableLiveData()
    /**
     * 预约挂号修改
     */
    fun bookUpdate(recordId: String,queryMap: Map<String, Any>,fieldMap:Map<String, String>){
        launch({
            repository.bookUpdate(recordId,queryMap,fieldMap).handler {
                bookUpdateData.postValue(it)
            }
        },{
            onBookUpdateError.postValue(it)
        })
    }

    val doctorDetailData:MutableLiveData<BooKDoctorDetailEntity> = MutableLiveData()
    val doctorDetailError:MutableLiveData<ApiException> = MutableLiveData()
    /**
     * （即约） 医生详情
     */
    fun getDoctorDetail(doctorId:String){
        val constantParams = NetworkCenter.getConstantParams()
        // The doctor id travels as a "doctor_id" entry in the parameter map, not as a separate
        // argument.
        constantParams.put("doctor_id",doctorId)
        launch({
            repository.getDoctorDetail(constantParams).handler {
                // Unlike bookDetail, this posts the result without a null check.
                doctorDetailData.postValue(it)
            }
        },{
            doctorDetailError.postValue(it)
        })
    }
}
