/*
 * Wraps the coin, coupon, sign-in and share requests on IcoinRepository and publishes each outcome
 * through MutableLiveData fields for the view to observe. Each method starts from
 * NetworkCenter.getConstantParams(), adds its own keys, and runs the call through
 * BaseViewModel.launch with a success block and an error block. Success responses are unwrapped
 * with handler or handlerList. Failures post the errorInfo from the second block. Results go out
 * through postValue, so they are queued for the main thread. getEarn, getExchange and
 * getTransactionRecord all report failures through errorData. getExchange and getTransactionRecord
 * both write metaData, so that field holds the meta of whichever of them finished last.
 */
package com.melvelor.me.view.icoin.viewmodels

import androidx.lifecycle.MutableLiveData

import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.entity.EarnEntity
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.entity.SignDateEntity
import com.melvelor.me.entity.TransactionRecordEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

/**
 * The repository is supplied by the constructor, and every request method here goes through it.
 */
class ICoinViewModel(private val repository: IcoinRepository) : BaseViewModel() {

    val successData = MutableLiveData<EarnEntity>()
    val errorData = MutableLiveData<ErrorInfo>()

    val exChangeSuccessData = MutableLiveData<List<ExchangeGoodsEntity>?>()
    val metaData = MutableLiveData<MetaEntity?>()

    val transactionSuccessData = MutableLiveData<List<TransactionRecordEntity>?>()
    val balanceData = MutableLiveData<String?>()

    val changeCodeSuccess = MutableLiveData<Any>()
    val changeErrorData = MutableLiveData<ErrorInfo>()

    val couponUseSuccessData = MutableLiveData<Any>()
    val couponUseErrorData = MutableLiveData<ErrorInfo>()

    var signDateDataSuccess = MutableLiveData<SignDateEntity>()
    var signDateDataError = MutableLiveData<ErrorInfo>()

    var signSuccess = MutableLiveData<Any>()
    var signError = MutableLiveData<ErrorInfo>()

    val openSignData = MutableLiveData<Boolean>()

    val shareSuccess = MutableLiveData<Any>()
    val shareError = MutableLiveData<ErrorInfo>()

    fun getEarn() {
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.getEarn(params).handler {
                Logger.e("赚取："+ it)
                // If the unwrapped result is null, nothing is posted, so observers of successData
                // see no update at all.
                it?.also {
                    successData.postValue(it)
                }
            }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    fun getExchange(page : Int) {
        val params = NetworkCenter.getConstantParams()
        params["page"] = page.toString()
        // The page size is fixed at 200 and sent as a string, so callers choose only the page
        // number.
        params["page_size"] = "200"
        launch({
            repository.getExchange(params)
                .handlerList { list, meta ->
                Logger.e("换领箱：list:${list},meta:${meta}")
                    // The list may be null, because exChangeSuccessData is declared with a
                    // nullable list type.
                    exChangeSuccessData.postValue(list)
                    metaData.postValue(meta)
                }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    fun getTransactionRecord(page : Int) {
        val params = NetworkCenter.getConstantParams()
        params["page"] = page.toString()
        params["page_size"] = "200"
        launch({
            repository.getTransactionRecord(params)
                .handlerList { list, meta ->
                    transactionSuccessData.postValue(list)
                    metaData.postValue(meta)
                }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    fun getBalance() {
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.getBalance(params).apply {
                handler {
                    // A null entity or an empty balance string is shown as "0" rather than left
                    // blank. For example, a balance of "" posts "0".
                    if (it == null || it.balance.isNullOrEmpty()) {
                        balanceData.postValue("0")
                    } else {
                        balanceData.postValue(it.balance)
                    }
                }
            }
        }, {
            // Failures also post "0", so an observer of balanceData cannot tell a zero balance
            // from a failed request.
            balanceData.postValue("0")
        })
    }

    fun changeCode(code : String) {
        val params = NetworkCenter.getConstantParams()
        // The constant params and this body map go to the repository as two separate maps, with
        // the code only in the second.
        val pramas = mutableMapOf<String,String>()
        pramas["coupon_code"] = code
        launch({
            repository.changeCode(params,pramas).apply {
                handler {
                    changeCodeSuccess.postValue(it)
                }
            }
        }, {
            changeErrorData.postValue(it.errorInfo)
        })
    }

    fun useCoupon(couponId : String,code : String) {
        val params = NetworkCenter.getConstantParams()
        val pramas = mutableMapOf<String,String>()
        pramas["merchant_code"] = code
        launch({
            repository.useCoupon(couponId,params,pramas).apply {
                handler {
                    couponUseSuccessData.postValue(it)
                }
            }
        }, {
            couponUseErrorData.postValue(it.errorInfo)
        })
    }

    fun getSignDate() {
        val params = NetworkCenter.getConstantParams()
        // The expand value lists the fields requested with the sign-in history.
        params["expand"] = "date,days,is_remind,continuous_days"
        launch({
            repository.getSignDate(params).handler {
                Logger.e("签到历史："+ it)
                it?.also {
                    signDateDataSuccess.postValue(it)
                }
            }
        }, {
            signDateDataError.postValue(it.errorInfo)
        })
    }

    fun postSignDate(date : String) {
        val params = NetworkCenter.getConstantParams()
        val pramas = mutableMapOf<String,String>()
        // If the date conversion returns null or an empty string, a toast is shown and the method
        // returns before any request is made.
        val dateInt = SnTimeUtils.stringToDateTime(date)
        if (dateInt.isNullOrEmpty()) {
            ToastUtils.show("sign date error")
            return
        } else {
            pramas["date"] = dateInt
        }
        launch({
            repository.postSignDate(params,pramas).apply {
                handler {
                    signSuccess.postValue(it)
                }
            }
        }, {
            signError.postValue(it.errorInfo)
        })
    }

    fun postIsNeedSign(isNeed : Boolean) {
        val params = NetworkCenter.getConstantParams()
        val pramas = mutableMapOf<String,String>()
        // The flag is sent as "1" for true and "0" for false.
        pramas["is_sign_remind"] = if(isNeed) "1" else "0"
        launch({
            repository.postIsNeedSign(params,pramas).apply {
                handler {
                    // On success the requested value is posted, not anything read from the
                    // response.
                    openSignData.postValue(isNeed)
                }
            }
        }, {
            // The same requested value is also posted on failure, so openSignData always ends up
            // holding what the caller asked for, whatever the outcome.
            openSignData.postValue(isNeed)
        })
    }

    fun shareToFriendSuccess() {
        val params = NetworkCenter.getConstantParams()
        launch({
            repository.shareToFriendSuccess(params).apply {
                handler {
                    // Whatever handler passes to this block is posted unchanged, and errors go to
                    // shareError.
                    shareSuccess.postValue(it)
                }
            }
        }, {
            shareError.postValue(it.errorInfo)
        })
    }
}
