/*
 * Passes a question-list request's parameter map straight to MeApi.getQuestion and returns the API
 * response unchanged.
 */
package com.melvelor.me.view.question

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class QuestionDataSource(private val meApi: MeApi) : IRemoteDataSource {
    suspend fun getQuestion(params:Map<String,Any>): SnResponseEntity<List<QuestionEntity>> {
        return meApi.getQuestion(params)
    }
}
