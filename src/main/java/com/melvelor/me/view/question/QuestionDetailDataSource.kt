/*
 * Forwards a question-detail request to MeApi unchanged, but passes the id first, the reverse of
 * this method's own parameter order.
 */
package com.melvelor.me.view.question

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.me.entity.QuestionDetailEntity
import com.melvelor.module.base.repository.IRemoteDataSource

class QuestionDetailDataSource(private val meApi: MeApi) : IRemoteDataSource {
    suspend fun getQuestionDetail(params: Map<String, Any>, id: String): SnResponseEntity<QuestionDetailEntity> {
        return meApi.getQuestionDetail(id, params)
    }
}
