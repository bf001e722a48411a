/*
 * Loads one FAQ entry by id and exposes the outcome through two LiveData fields: handler unwraps
 * the repository result and posts it to successData, while a failure passed to launch's second
 * lambda posts its errorInfo to errorData.
 */
package com.melvelor.me.view.question

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.me.entity.QuestionDetailEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class QuestionDetailViewModel(
    private val repository: QuestionDetailRepository
) : BaseViewModel() {

    var successData: MutableLiveData<QuestionDetailEntity> = MutableLiveData()
    var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    fun getQuestionDetail(id: String) {
        val parmas = NetworkCenter.getConstantParams()
        parmas["fields"] = "faq_id,faq_title,faq_answer"
        launch({
            repository.getQuestionDetail(parmas, id).handler { data ->
                if (data != null) {
                    // A null payload posts nothing, so neither field changes.
                    successData.postValue(data)
                }
            }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }
}
