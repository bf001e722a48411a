/*
 * Loads one shopping order's detail through the repository and publishes the outcome on LiveData.
 * getShoppingOrderDetail builds the request map and launches the call. A successful response goes
 * to successData. An ApiException's ErrorInfo goes to errorData, so the UI observes both fields.
 */
package com.melvelor.me.view.shopping.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class ShoppingOrderDetailViewModel(private val repository: ShoppingOrderDetailRepository) : BaseViewModel() {

    val successData = MutableLiveData<ShoppingHistoryDetailEntity>()
    val errorData = MutableLiveData<ErrorInfo>()

    fun getShoppingOrderDetail(id: Int) {
        // The constant params and the order's id.
        val body = NetworkCenter.getConstantParams()
        // The id goes in as a String, so 42 becomes "42", beside the constant params in the same
        // map.
        body["id"] = id.toString()
        // The first block runs the request. The second receives ApiException failures. postValue
        // is used because it can be called from any thread and delivers on the main thread.
        launch({
            //请求接口
            val response = repository.getShoppingOrderDetail(body)
            //请求结果处理
            response.handler {
                //请求成功
                //发送保存数据
                successData.postValue(it)
            }
        }, { e: ApiException ->
            //网络请求的各种异常处理
            errorData.postValue(e.errorInfo)
        })
    }
}
