/*
 * Loads one page of activity coupon-redemption entries and publishes the results through three
 * LiveData fields. getActivity adds paging to the constant request params and runs the repository
 * call through launch, posting the list and its paging meta on success, or the error info on
 * failure.
 */
package com.melvelor.home.icoin

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handlerList
import com.melvelor.home.entity.ActivityEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

/**
 * Description: 活動換領優惠券列表的 ViewModel
 */
class ActivityViewModel(private val repository: ActivityRepository) : BaseViewModel() {

    var successData = MutableLiveData<List<ActivityEntity>>()
    var loadData = MutableLiveData<MetaEntity>()
    var errorData = MutableLiveData<ErrorInfo>()

    fun getActivity(page:Int) {
        val params = NetworkCenter.getConstantParams()
        params["page"] = page.toString()
        // Page size is fixed, so only the page number varies between calls.
        params["page_size"] = "200"
        launch(
            {
                repository.getActivity(params).handlerList { list, metaEntity ->
                    Logger.e("活動換領優惠券列表：list：$list,metaEntity:$metaEntity")
                    successData.postValue(list)
                    loadData.postValue(metaEntity)
                }
            },
            {
                // On failure, successData and loadData keep their earlier values.
                errorData.postValue(it.errorInfo)
            }
        )
    }
}
