/*
 * Turns collect, uncollect and news-detail requests for a web page into repository calls and
 * publishes their outcomes through LiveData for observers. Each method builds the constant query
 * params from NetworkCenter and runs the repository call inside BaseViewModel's launch. It then
 * posts the handled result to a success LiveData, or the error's errorInfo to an error LiveData.
 * postValue lets these results be posted from a background thread.
 */
package com.melvelor.module.widget.webview

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.infomation.NewsDetailEntity
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class WebViewNoTitleViewModel(private val repository: WebViewNoTitleRepository) : BaseViewModel() {
    val collectionSuccess = MutableLiveData<Boolean>()
    val deleteCollectionSuccess = MutableLiveData<Void>()
    val newsDetailCollectionSuccess = MutableLiveData<NewsDetailEntity>()
    val deleteCollectionError = MutableLiveData<ErrorInfo>()
    val newsDetailCollectionError = MutableLiveData<ErrorInfo>()
    /**
     * Only postCollection reports its failures here; delete and detail failures go to their own
     * error LiveData.
     */
    var errorData = MutableLiveData<ErrorInfo>()

    /**
     * 收藏資訊
     *
     * @param id
     */
    fun postCollection(id: String) {
        val params = NetworkCenter.getConstantParams()
        // The news id goes in the request body under news_id, while the constant params are passed
        // separately.
        val body = mutableMapOf<String, String>().apply {
            put("news_id", id)
        }
        launch({
            val response = repository.postCollection(params, body)
            response.handler {
                collectionSuccess.postValue(true)
            }
        }, { error ->
            errorData.postValue(error.errorInfo)
        })
    }

    /**
     * 刪除收藏
     *
     * @param id
     */
    fun deleteCollection(id: String) {
        val params = NetworkCenter.getConstantParams()

        launch({
            val response = repository.deleteCollection(id, params)
            response.handler {
                deleteCollectionSuccess.postValue(it)
            }
        }, { error ->
            deleteCollectionError.postValue(error.errorInfo)
        })
    }

    /**
     * 資訊詳情
     */
    fun getNewsDetail(id: String?) {
        // A null or empty id returns before any request, so no LiveData is posted; past this check
        // id is smart-cast to String.
        if (id.isNullOrEmpty()) return
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.getNewsDetail(id, params).handler {
                Logger.e("資訊詳情:${it}")
                newsDetailCollectionSuccess.postValue(it)
            }
        }, { error ->
            newsDetailCollectionError.postValue(error.errorInfo)
        })
    }
}
