package com.melvelor.me.view.score

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource
import com.melvelor.module.entity.me.ScoreDoctorEntity

/**
 *  描述 : 我的评分 数据层
 */
internal class ScoreDataSource(private val meApi: MeApi) : IRemoteDataSource {

  /**
   * 获取评分列表(我的评分)
   */
  suspend fun getScore(params: Map<String, Any>): SnResponseEntity<List<ScoreDoctorEntity>> = meApi.getScore(params)

}
