/*
 * Wires the rating screen together: it creates the MeApi service, wraps it in a ScoreDataSource,
 * and builds a factory that gives each ScoreViewModel the shared ScoreRepository.
 */
package com.melvelor.me.view.score

import androidx.lifecycle.ViewModelProvider
import com.melvelor.me.api.MeApi
import com.melvelor.module.base.vm.ViewModelFactory
import com.melvelor.module.net.retrofit.ApiServiceFactory

/**
 * Each factory build calls this again, but the repository singleton keeps the first data source it
 * was given.
 */
private fun provideMeApi(): MeApi = ApiServiceFactory.createService(MeApi::class.java)

/**
 * 获取评分ViewModel工厂类
 */
internal fun provideScoreViewModelFactory(): ViewModelProvider.Factory {
  // 获取数据源
  val dataSource = ScoreDataSource(provideMeApi())
  // 返回 ScoreViewModel 工厂类
  return ScoreViewModelFactory(ScoreRepository.getInstance(dataSource))
}

/**
 * Builds ScoreViewModel on the given repository.
 */
internal class ScoreViewModelFactory(repository: ScoreRepository) : ViewModelFactory({ ScoreViewModel(repository) })
