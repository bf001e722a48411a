/*
 * Fetches one page of purchase history and publishes it as LiveData. getShoppingHistory adds
 * paging keys to the constant parameters and calls the repository inside launch. A non-null list
 * is posted to successData, and an ApiException's errorInfo goes to errorData.
 */
package com.melvelor.me.view.shopping.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.me.entity.ShoppingHistoryEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class ShoppingHistoryViewModel(private val repository: ShoppingHistoryRepository) : BaseViewModel() {
    var successData: MutableLiveData<List<ShoppingHistoryEntity>> = MutableLiveData()
    var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    fun getShoppingHistory(page: Int) {
        val constantParams = NetworkCenter.getConstantParams()
        // Values are sent as strings: for page 3 the map gains page="3" and page_size="200", so
        // each request asks for pages of 200 entries.
        constantParams.put("page", page.toString())
        constantParams.put("page_size", "200")
        launch({
            val entity: SnResponseEntity<List<ShoppingHistoryEntity>> =
                repository.getShoppingHistory(constantParams)
            entity.handler {
                if (it == null) return@handler
                successData.postValue(it)
            }
        }, { e: ApiException ->
            errorData.postValue(e.errorInfo)
        })
    }
}
