/*
 * Loads one page of doctor footprints, 200 per page, through the repository inside the base
 * launch. The list goes to successData, the paging meta to metaData, and failures to errorData.
 */
package com.melvelor.me.view.footprint.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handlerList
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

/**
 * 醫生足跡-业务
 *
 */
class FootPrintViewModel(private val repository: FootPrintRepository) : BaseViewModel() {

    var successData = MutableLiveData<List<DoctorEntity>>()

    var errorData = MutableLiveData<ErrorInfo>()

    var metaData = MutableLiveData<MetaEntity>()

    fun getFootPrint(page:Int) {
        val params = NetworkCenter.getConstantParams()
        params["page"] = page.toString()
        params["page_size"] = "200"

        launch(
            block = {
                val response = repository.getFootPrint(params)
                response.handlerList { t, u ->
                    Logger.e("醫生足跡：list:$t,meta:$u")
                    successData.postValue(t)
                    metaData.postValue(u)
                }
            },
            error = {
                errorData.postValue(it.errorInfo)
            }
        )
    }

}
