package com.melvelor.me.view.footprint.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.net.NetworkCenter

/**
 * Each request reports through a matching pair of success and error LiveData.
 */
class FootPrintNewsViewModel(private val repository: FootPrintNewsRepository) : BaseViewModel() {

    var successData: MutableLiveData<List<InformationListEntity>> = MutableLiveData()
    var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()


    val deleteCollectionSuccess: MutableLiveData<Void> = MutableLiveData()
    val deleteCollectionError: MutableLiveData<ErrorInfo> = MutableLiveData()


    val collectionSuccess: MutableLiveData<Void> = MutableLiveData()
    var collectionError: MutableLiveData<ErrorInfo> = MutableLiveData()

    fun getFootPrintNews(page: Int) {
        val constantParams = NetworkCenter.getConstantParams()
        constantParams["page"] = page.toString()
        // Page size is fixed at 200 items per request.
        constantParams["page_size"] = "200"
        launch(block = {
            repository.getFootPrintNews(constantParams).handler {
                // A null or empty list goes to errorData with a fixed message, so successData
                // never receives an empty list.
                if (it.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo(errMsg = "暫不開放"))
                } else {
                    successData.postValue(it)
                }
            }
        }, error = {
            errorData.postValue(it.errorInfo)
        })
    }

    /**
     * 收藏
     */
    fun postCollection(id:String) {
        val constantParams = NetworkCenter.getConstantParams()
        val map:MutableMap<String,String> = mutableMapOf()
        map["news_id"] = id
        launch(block = {
            repository.postCollection(constantParams, map).handler {
                // Void has no instances, so null is posted; observers get only the signal.
                collectionSuccess.postValue(null)
            }
        }, error = {
            collectionError.postValue(it.errorInfo)
        })
    }

    /**
     * 删除收藏
     */
    fun deleteCollection(id:String) {
        val constantParams = NetworkCenter.getConstantParams()
        launch(block = {
            repository.deleteCollection(id, constantParams).handler {
                // Posts null for the same reason as collectionSuccess.
                deleteCollectionSuccess.postValue(null)
            }
        }, error = {
            deleteCollectionError.postValue(it.errorInfo)
        })
    }
}
