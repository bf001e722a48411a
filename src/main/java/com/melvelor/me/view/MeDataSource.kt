/*
 * Forwards question and score requests, with their parameter maps unchanged, straight to the
 * injected MeApi as suspend calls.
 */
package com.melvelor.me.view

import com.melvelor.me.api.MeApi
import com.melvelor.module.base.repository.IRemoteDataSource

class MeDataSource(private val meApi: MeApi) : IRemoteDataSource {

    suspend fun getQuestion(params: Map<String, Any>) = meApi.getQuestion(params)

    //获取分数有关问题
    suspend fun getScore(params:Map<String, Any>) = meApi.getScore(params)
}
