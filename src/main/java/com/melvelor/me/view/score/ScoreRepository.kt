/*
 * Repository for the rating list that runs each data source call through the base class's request
 * helper and keeps a single shared instance.
 */
package com.melvelor.me.view.score

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
import com.melvelor.module.entity.me.ScoreDoctorEntity

/**
 *  描述 : 我的评分 数据层
 */
internal class ScoreRepository(remoteDataSource: ScoreDataSource)
  : BaseRepositoryRemote<ScoreDataSource>(remoteDataSource) {

  /**
   * 获取评分列表(我的评分)
   */
  suspend fun getScore(params: Map<String, Any>): SnResponseEntity<List<ScoreDoctorEntity>> =
    request { remoteDataSource.getScore(params) }

  companion object {

    /**
     * Volatile, so a thread that reads outside the lock sees an instance another thread has fully
     * published.
     */
    @Volatile
    private var instance: ScoreRepository? = null

    fun getInstance(dataSource: ScoreDataSource) =
            instance ?: synchronized(this) {
              // The second null check inside the lock lets only the first caller create the
              // instance; later calls get that same instance and ignore the dataSource they pass.
              instance ?: ScoreRepository(dataSource).also { instance = it }
            }
  }

}
