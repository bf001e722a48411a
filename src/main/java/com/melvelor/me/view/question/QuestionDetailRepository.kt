/*
 * Routes question-detail calls through the base class's request wrapper and hands out one shared
 * instance.
 */
package com.melvelor.me.view.question

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.QuestionDetailEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class QuestionDetailRepository(remoteDataSource: QuestionDetailDataSource) :
    BaseRepositoryRemote<QuestionDetailDataSource>(remoteDataSource) {

    suspend fun getQuestionDetail(params: Map<String, Any>, id: String): SnResponseEntity<QuestionDetailEntity> = request {
        remoteDataSource.getQuestionDetail(params, id)
    }

    companion object {
        @Volatile
        private var instance: QuestionDetailRepository? = null
        /**
         * The volatile field makes a finished instance visible to every thread. The second null
         * check inside the lock stops two threads that both saw null from each creating one. Later
         * calls return the first instance and ignore their argument.
         */
        fun getInstance(dataSource: QuestionDetailDataSource): QuestionDetailRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = QuestionDetailRepository(dataSource)
                    }
                }
            }
            return instance!!
        }
    }

}
