package com.melvelor.me.view.question

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handlerList
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter

class QuestionViewModel(
    private val repository: QuestionRepository
) : BaseViewModel() {

    var successData: MutableLiveData<List<QuestionEntity>> = MutableLiveData()
    var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()
    var metaData: MutableLiveData<MetaEntity> = MutableLiveData()

    fun getQuestion() {
        val parmas = NetworkCenter.getConstantParams()
        launch({
            // Data is posted without a null check. Data and meta go to separate LiveData, so
            // observers get them independently.
            repository.getQuestion(parmas).handlerList { data, meta ->
                successData.postValue(data)
                metaData.postValue(meta)
            }
        }, {
            // On failure only errorData changes; successData and metaData keep earlier values.
            errorData.postValue(it.errorInfo)
        })
    }
}
