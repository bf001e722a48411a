/*
 * Keeps one process-wide QuestionRepository that fetches the paged question list from its data
 * source, running each call through the base class's request.
 */
package com.melvelor.me.view.question

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class QuestionRepository(remoteDataSource: QuestionDataSource) :
    BaseRepositoryRemote<QuestionDataSource>(remoteDataSource) {

    companion object {
        @Volatile
        private var instance: QuestionRepository? = null

        fun getInstance(
            dataSource: QuestionDataSource
        ): QuestionRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the recheck inside the lock stops two racing threads from each building one.
            // Later dataSource arguments are then ignored.
            return instance ?: synchronized(this) {
                instance ?: QuestionRepository(
                    dataSource
                ).also { instance = it }
            }
        }
    }

    suspend fun getQuestion(params: Map<String, Any>): SnResponseEntity<List<QuestionEntity>> {
        return request {
            remoteDataSource.getQuestion(params)
        }
    }
}
