package com.melvelor.me.view.footprint.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.me.view.footprint.GoodsEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

/**
 * 商品足跡-业务
 *
 */
class FootPrintShoppingViewModel(private val repository: FootPrintShoppingRepository) :
    BaseViewModel() {

    var successData = MutableLiveData<List<GoodsEntity>>()

    var errorData = MutableLiveData<ErrorInfo>()

    fun getFootPrintShopping(page:Int){
        val params = NetworkCenter.getConstantParams()
        params["page"] = page.toString()
        // Both paging values are sent as strings; at most 200 items are asked for per page.
        params["page_size"] = "200"

        // Failures in the request land in the error branch and reach errorData too.
        launch(
            block = {
                val response = repository.getFootPrintShopping(params)
                response.handler {
                    // A null or empty list is reported through errorData, so successData never
                    // receives an empty list.
                    if (it == null || it.isEmpty()) {
                        errorData.postValue(ErrorInfo(errMsg = "暫不開放"))
                    } else {
                        successData.postValue(it)
                    }
                }
            },
            error = {
                errorData.postValue(it.errorInfo)
            }
        )
    }

}
