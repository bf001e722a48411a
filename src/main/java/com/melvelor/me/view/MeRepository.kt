/*
 * Keeps one shared repository that passes question and score requests to MeDataSource, each
 * wrapped in the base class's request helper.
 */
package com.melvelor.me.view

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote

class MeRepository(remoteDataSource: MeDataSource) : BaseRepositoryRemote<MeDataSource>(remoteDataSource) {

    companion object {
        @Volatile
        private var instance: MeRepository? = null

        fun getInstance(dataSource: MeDataSource): MeRepository {
            // The volatile read skips the lock once an instance exists; the repeated null check
            // inside the lock stops two racing threads from building two. Later calls ignore their
            // dataSource argument.
            return instance
                    ?: synchronized(this) { instance
                            ?: MeRepository(dataSource).also { instance = it } }
        }
    }

    suspend fun getQuestion(params: Map<String, Any>): SnResponseEntity<List<QuestionEntity>> {
        return request { remoteDataSource.getQuestion(params) }
    }

    //获取分数有关问题
    suspend fun getScore(params: Map<String, Any>) = request { remoteDataSource.getScore(params) }
}
