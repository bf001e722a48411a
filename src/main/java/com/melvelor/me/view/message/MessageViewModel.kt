/*
 * Loads a message list and service information through MessageRepository and publishes the results
 * to LiveData fields for observers. Each method runs its request inside BaseViewModel's launch,
 * passing the request block and an ApiException handler that posts the error info. getMessage and
 * getServiceInfo each fetch one resource and report errors to their own error field. getAllData
 * fetches both together and reports any failure through messagesErrorData.
 */
package com.melvelor.me.view.message

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ApiException
import com.melvelor.me.entity.MessageItemEntity
import com.melvelor.me.entity.ServiceInfoEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class MessageViewModel(private val repository: MessageRepository) : BaseViewModel() {

    var messagesData = MutableLiveData<List<MessageItemEntity>>()
    var metaData = MutableLiveData<MetaEntity?>()
    var messagesErrorData = MutableLiveData<ErrorInfo>()
    var serviceData = MutableLiveData<ServiceInfoEntity>()
    var serviceErrorData = MutableLiveData<ErrorInfo>()

    fun getMessage(page: Int) {
        // The fixed page_size of 200 and status 0 are added to the map from getConstantParams, so
        // they go out alongside the constant entries.
        val parameters = NetworkCenter.getConstantParams()
        parameters["page"] = page.toString()
        parameters["page_size"] = "200"
        parameters["status"] = "0"
        launch({
            // handlerList hands the list and its paging meta to the lambda, which posts them to
            // two separate LiveData fields.
            repository.getMessage(parameters).handlerList { data, meta ->
                messagesData.postValue(data)
                metaData.postValue(meta)
            }
        }, { e: ApiException ->
            messagesErrorData.postValue(e.errorInfo)
        })
    }

    fun getServiceInfo() {
        launch({
            repository.getServiceInfo().handler { data ->
                serviceData.postValue(data)
            }
        }, { e: ApiException ->
            serviceErrorData.postValue(e.errorInfo)
        })
    }

    fun getAllData(page: Int) {
        launch({
            val parameters = NetworkCenter.getConstantParams()
            parameters["page"] = page.toString()
            parameters["page_size"] = "200"

            // Both async calls start before either await, so the two requests run at the same
            // time. Unlike getMessage, no status parameter is sent here.
            val messages: Deferred<SnResponseEntity<List<MessageItemEntity>>> = this.async {
                repository.getMessage(parameters)
            }

            val service: Deferred<SnResponseEntity<ServiceInfoEntity>> = this.async {
                repository.getServiceInfo()
            }

            val messageResult = messages.await()
            val serviceResult = service.await()

            // Results are posted straight from the responses, without handlerList or handler.
            messagesData.postValue(messageResult.data)
            metaData.postValue(messageResult.meta)

            // An ApiException from either request reaches the handler below, which posts only to
            // messagesErrorData, so serviceErrorData is not updated on this path.
            serviceData.postValue(serviceResult.data)

        }, { e: ApiException ->
            messagesErrorData.postValue(e.errorInfo)
        })
    }
}
