/*
 * Runs question and score requests through MeRepository inside the base class's launch and
 * publishes the results as LiveData. Non-null question lists go to questionData and ApiException
 * details go to errorData. scoreData gets the meta total count, or 0 when data or meta is null or
 * the request fails.
 */
package com.melvelor.me.view

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.exception.ApiException
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class MeViewModel(private val meRepository: MeRepository) : BaseViewModel() {

    var errorData = MutableLiveData<ErrorInfo>()
    var questionData = MutableLiveData<List<QuestionEntity>>()

    var scoreData = MutableLiveData<Int>()

    fun getQuestion() {
        val params = NetworkCenter.constantParams
        launch({
            val response = meRepository.getQuestion(params)
            response.handler {
                if (it != null) {
                    questionData.postValue(it)
                }
            }
        }, { e: ApiException ->
            errorData.postValue(e.errorInfo)
        })
    }

    fun getScore() {
        val score = NetworkCenter.getConstantParams()

        // Asks for one page of up to 1000 items with status 1; only the count in meta is used.
        score.put("page", "1")
        score.put("page_size", "1000")
        score.put("filter[status]", "1")
        launch({
            val response = meRepository.getScore(score)
            response.handlerList { data, meta ->
                Logger.e("me getScore--> data:$data,meta:$meta")
                if (data != null && meta != null) {
                    // The score is the count reported in meta, not the size of data.
                    scoreData.postValue(meta.totalCount)
                } else {
                    scoreData.postValue(0)
                }
            }
        }, {
            // Failures post 0 rather than going to errorData, so observers see a zero score.
            scoreData.postValue(0)
        })

    }
}
