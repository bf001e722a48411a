/*
 * Takes calls for the daily exchange list, the balance and an exchange action, and runs each
 * through DailyRepository. Each request starts from NetworkCenter's constant params and runs
 * inside BaseViewModel's launch, whose second lambda is the failure path. Results and failures go
 * to separate LiveData fields through postValue, which is safe to call off the main thread.
 */
package com.melvelor.home.icoin

import androidx.lifecycle.MutableLiveData
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.exception.ApiException
import com.melvelor.home.entity.BalanceEntity
import com.melvelor.home.entity.ExchangeGoodsEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

@Suppress("unused")
class DailyViewModel(private val repository: DailyRepository) : BaseViewModel() {

    val dailySuccessData = MutableLiveData<List<ExchangeGoodsEntity>?>()
    val dailyLoadData = MutableLiveData<MetaEntity?>()
    val exchangeSuccessData = MutableLiveData<Void>()


    val errorData = MutableLiveData<ErrorInfo?>()
    val exchangeErrorData = MutableLiveData<ErrorInfo?>()

    val balanceData = MutableLiveData<String?>()

    /**
     * Observers get either the reported balance text or "0". "0" is posted when the entity or its
     * balance is null or empty, and also from the failure lambda.
     */
    fun getBalance() {
        val constantParams = NetworkCenter.getConstantParams()
        launch({
            val result = repository.getBalance(constantParams)
            result.handler({
                Logger.e("iCoin优惠余额：" + it)
                if(it != null && !it.balance.isNullOrEmpty()) {
                    balanceData.postValue(it.balance)
                }else {
                    balanceData.postValue("0")
                }
            })
        }, {
            balanceData.postValue("0")
        })
    }

    fun getDaily(page: Int) {
        val constantParams = NetworkCenter.getConstantParams()
        // Paging keys go into the constant-params map before the call. page_size is fixed at 200,
        // and fields lists the item attributes requested.
        constantParams.put("page", page.toString())
        constantParams.put("page_size", "200")
        constantParams.put("fields", "coupon_id,type,image,name,target,limit,remain,term,cost,date")

        launch({
            val result = repository.getDaily(constantParams)
            // handlerList passes the list and its MetaEntity together. They are posted to two
            // LiveData in that order, so an observer wanting both must watch each.
            result.handlerList({ mutableList, metaEntity ->
                Logger.e("日常換領優惠券列表：mutableList：" + mutableList + ",metaEntity:" + metaEntity)
                dailySuccessData.postValue(mutableList)
                dailyLoadData.postValue(metaEntity)
            })
        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    fun exchangeGroup(id: String?) {
        // A null or empty id returns here with a toast and sends no request, so neither exchange
        // LiveData is posted. After this check, id smart-casts to a non-null String for the
        // repository call.
        if (id.isNullOrEmpty()) {
            ToastUtils.show("coupon_id 不能為空")
            return
        }
        val constantParams = NetworkCenter.getConstantParams()
        launch({
            val result = repository.exchangeGroup(constantParams, id)
            result.handler({
                // The payload is Void, so this LiveData only signals that the exchange succeeded.
                exchangeSuccessData.postValue(it)
            })

        }, {
            exchangeErrorData.postValue(it.errorInfo)
        })

    }
}
