/*
 * Loads one page of the rating list and reports the outcome through LiveData: the list and its
 * paging meta on success, error info on failure, as routed by the base class's launch.
 */
package com.melvelor.me.view.score

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handlerList
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.me.ScoreDoctorEntity
import com.melvelor.module.net.NetworkCenter

/**
 *  描述 : 我的评分 ViewModel
 */
internal class ScoreViewModel(private val repository: ScoreRepository) : BaseViewModel() {
  var successData: MutableLiveData<List<ScoreDoctorEntity>> = MutableLiveData()
  var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()
  var metaData: MutableLiveData<MetaEntity> = MutableLiveData()

  /**
   * 获取评分列表(我的评分)
   */
  fun getScore(page: Int) {
    // The shared constant params gain the page, a fixed page size of 200 and a status filter of 1,
    // all sent as strings.
    val params = NetworkCenter.getConstantParams().apply {
      put("page", page.toString())
      put("page_size", "200")
      put("filter[status]", "1")
    }

    launch(
      block = {
        repository.getScore(params)
          .handlerList { list, meta ->
            successData.postValue(list)
            // Meta is posted separately from the list, so observers get the two as separate
            // updates.
            metaData.postValue(meta)
          }
      },
      error = {
        errorData.postValue(it.errorInfo)
      }
    )

  }

}
