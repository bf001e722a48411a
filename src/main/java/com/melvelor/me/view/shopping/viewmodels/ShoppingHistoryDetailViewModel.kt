/*
 * Loads one purchase's detail for the UI and reports it through two LiveData fields.
 * getShoppingHistoryDetail builds the parameters and runs the repository call inside
 * BaseViewModel.launch. A non-null payload is posted to successData. A failure that arrives as
 * ApiException posts its errorInfo to errorData. Observers should watch both fields before
 * triggering a load.
 */
package com.melvelor.me.view.shopping.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class ShoppingHistoryDetailViewModel(private val repository: ShoppingHistoryDetailRepository) :
    BaseViewModel() {
    val successData: MutableLiveData<ShoppingHistoryDetailEntity> = MutableLiveData()
    val errorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    fun getShoppingHistoryDetail(id: Int) {
        // The shared constant params and the order's id.
        val constantParams = NetworkCenter.getConstantParams()
        constantParams["id"] = id.toString()
        launch({
            val entity: SnResponseEntity<ShoppingHistoryDetailEntity> =
                repository.getShoppingHistoryDetail(constantParams)
            entity.handler {
                // A null payload posts nothing, so neither successData nor errorData changes for
                // that call.
                if (it == null) return@handler
                successData.postValue(it)
            }
        }, { e: ApiException ->
            errorData.postValue(e.errorInfo)
        })
    }
}
