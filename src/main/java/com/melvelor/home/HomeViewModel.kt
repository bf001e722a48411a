/*
 * Home screen view model that loads home data, news, sign-in state and balance, and posts ratings,
 * favourites, sign-ins and reminder settings. Each public method starts from
 * NetworkCenter.getConstantParams(), may add expand, filter or body entries, and runs one
 * repository call through BaseViewModel's launch with a success block and a failure block. Results
 * are posted to the LiveData fields below, either through the handler extension on success or
 * directly on failure. Several methods share errorData or getHomeErrorData, so an observer of
 * those cannot tell which request failed. No method depends on another having run first.
 */
package com.melvelor.home

import androidx.lifecycle.MutableLiveData
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.home.entity.HomeEntity
import com.melvelor.home.entity.SignDateEntity
import com.melvelor.home.entity.vitalEntity
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.entity.infomation.isInsurance
import com.melvelor.module.net.NetworkCenter
import com.orhanobut.logger.Logger

class HomeViewModel(private val repository: HomeRepository) : BaseViewModel() {
    /**
     * Holds the home payload; the getHomeData() method posts here and sends its failures to
     * getHomeErrorData.
     */
    var getHomeData = MutableLiveData<HomeEntity>()
    var getHomeErrorData = MutableLiveData<ErrorInfo>()

    var errorData = MutableLiveData<ErrorInfo>()
    var getScan = MutableLiveData<vitalEntity>()

    var postScoreSuccessData = MutableLiveData<Void?>()
    var collectionSuccess = MutableLiveData<Void?>()
    val collectionError = MutableLiveData<ErrorInfo>()
    var successNewsData = MutableLiveData<MutableList<InformationListEntity>?>()
    var newsErrorData = MutableLiveData<ErrorInfo>()
    var successFlagData = MutableLiveData<MutableList<FlagEntity>?>()
    var signDateDataSuccess = MutableLiveData<SignDateEntity>()
    var signDateDataError = MutableLiveData<ErrorInfo>()
    var signSuccess = MutableLiveData<Any?>()
    var signError = MutableLiveData<ErrorInfo>()
    val balanceData = MutableLiveData<String?>()

    val collectionCancelSuccess = MutableLiveData<Void?>()
    val collectionCancelError = MutableLiveData<ErrorInfo>()
    val openSignData = MutableLiveData<Boolean>()

    fun getHomeData() {
        val query = NetworkCenter.getConstantParams()
        // Comma-separated list of extra fields requested with the home data; it is split across
        // two string literals, so the comma at the join must stay.
        query["expand"] = "is_sign,sign_date,is_evaluate,is_message,icoin_balance,evaluate," +
                "banner,whats_app_phone,video_consulting_url,booking_url,scan_url"
        launch({
            repository.getHomeData(query).handler { entity ->
                Logger.e("Home 數據 $entity")
                getHomeData.postValue(entity)
            }
        }, { e ->
            getHomeErrorData.postValue(e.errorInfo)
        })
    }

    /**
     * Failures go to getHomeErrorData, not errorData, so the home-error observer also sees
     * scan-check failures.
     */
    fun getIsScan(params: MutableMap<String, Any>) {
        launch({
            repository.getVitalCheck(params).handler { entity ->
                getScan.postValue(entity)
            }
        }, { e ->
            getHomeErrorData.postValue(e.errorInfo)
        })
    }

    fun getNewsFlag() {
        val query = NetworkCenter.getConstantParams()
        launch({
            repository.getNewsFlag(query).handler { list ->
                Logger.e("资讯标签分类：$list")
                // A null or empty tag list counts as a failure: an ErrorInfo() with no message
                // goes to errorData, so successFlagData only receives non-empty lists.
                if (list.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo())
                } else {
                    successFlagData.postValue(list)
                }
            }
        }, { e ->
            errorData.postValue(e.errorInfo)
        })
    }

    fun postScore(recordId: String?, star: String) {
        // A null or empty recordId is rejected before anything is launched; only errorData is set.
        if (recordId.isNullOrEmpty()) {
            errorData.postValue(ErrorInfo("recordId 不能为空"))
            return
        }
        val query = NetworkCenter.getConstantParams()
        val body = mutableMapOf<String, String>()
        body["star"] = star
        launch({
            repository.postScore(recordId, query, body).handler { v ->
                postScoreSuccessData.postValue(v)
            }
        }, { e ->
            errorData.postValue(e.errorInfo)
        })
    }

    /**
     * Wraps a field name in the filter syntax, e.g. "category_id" becomes "filter[category_id]".
     */
    private fun filterKey(key: String): String {
        return "filter[$key]"
    }

    fun getNewsList(id: String?) {
        if (id.isNullOrEmpty()) {
            errorData.postValue(ErrorInfo("category_id 不能为空"))
            return
        }
        val query = NetworkCenter.getConstantParams()
        query["page"] = "1"
        // Only page 1 is requested, with 2 items when isInsurance is true and 4 otherwise.
        query["page_size"] = if (isInsurance) "2" else "4"
        query[filterKey("category_id")] = id.toString()
        // Always asks for entries with is_favorite set to "0".
        query[filterKey("is_favorite")] = "0"
        launch({
            repository.getNewsInformation(query).handler { list ->
                if (list.isNullOrEmpty()) {
                    newsErrorData.postValue(ErrorInfo("暫無數據"))
                } else {
                    successNewsData.postValue(list)
                }
            }
        }, { e ->
            newsErrorData.postValue(e.errorInfo)
        })
    }

    fun postCollection(id: String) {
        val query = NetworkCenter.getConstantParams()
        launch({
            repository.postCollection(query, id).handler { v ->
                collectionSuccess.postValue(v)
            }
        }, { e ->
            collectionError.postValue(e.errorInfo)
        })
    }

    /**
     * The repository call takes id before query here, the reverse of postCollection, and results
     * go to the separate cancel LiveData pair.
     */
    fun deleteCollection(id: String) {
        val query = NetworkCenter.getConstantParams()
        launch({
            repository.deleteCollection(id, query).handler { v ->
                collectionCancelSuccess.postValue(v)
            }
        }, { e ->
            collectionCancelError.postValue(e.errorInfo)
        })
    }

    fun getSignDate() {
        // When logged out the method returns silently, so neither signDateDataSuccess nor
        // signDateDataError changes.
        if (!LoginCenter.isLogin) return
        val query = NetworkCenter.getConstantParams()
        query["expand"] = "date,days,is_remind,continuous_days"
        launch({
            repository.getSignDate(query).handler { entity ->
                Logger.e("签到历史：$entity")
                // A null entity is dropped without posting anything, not even an error.
                if (entity == null) return@handler
                signDateDataSuccess.postValue(entity)
            }
        }, { e ->
            signDateDataError.postValue(e.errorInfo)
        })
    }

    fun postSignDate(date: String) {
        // The date is only checked by conversion; the converted value is not sent, and if it is
        // null or empty a toast is shown and no request is made.
        val dateData = SnTimeUtils.stringToDateTime(date)
        if (dateData.isNullOrEmpty()) {
            ToastUtils.show("sign date error")
            return
        }
        val query = NetworkCenter.getConstantParams()
        launch({
            repository.postSignDate(query).handler { v ->
                signSuccess.postValue(v)
            }
        }, { e ->
            signError.postValue(e.errorInfo)
        })
    }

    fun getBalance() {
        val query = NetworkCenter.getConstantParams()
        launch({
            repository.getBalance(query).handler { entity ->
                if (entity == null) {
                    balanceData.postValue("0")
                } else {
                    val balance = if (!entity.balance.isNullOrEmpty()) entity.balance else "0"
                    balanceData.postValue(balance)
                }
            }
        }, { _ ->
            balanceData.postValue("0")
        })
    }

    fun postIsNeedSign(isNeed: Boolean) {
        val query = NetworkCenter.getConstantParams()
        val body = mutableMapOf<String, String>()
        // The switch state is sent as "1" for on and "0" for off.
        body["is_sign_remind"] = if (isNeed) "1" else "0"
        launch({
            // On success openSignData gets the requested state; either way exactly one value is
            // posted per call.
            repository.postIsNeedSign(query, body).handler { _ ->
                openSignData.postValue(isNeed)
            }
        }, { _ ->
            // request failed: report the previous switch state
            openSignData.postValue(!isNeed)
        })
    }
}
