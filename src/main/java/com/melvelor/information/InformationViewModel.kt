/*
 * Wraps an information repository for the screens. Each method builds a parameter map on top of
 * the shared constant parameters, then runs the call through the base class's launch with a
 * success block and a failure block, and publishes the outcome into LiveData fields. News and
 * insurance lists share one query shape and one error field but land in separate success fields.
 * Category flags and favorite add and remove each have their own success and error pair. Results
 * go out through postValue, so they arrive on the main thread, and a newer post made before
 * dispatch replaces an older one.
 */
package com.melvelor.information

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.common.net.exception.ApiException
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationAllEntity
import com.melvelor.module.net.NetworkCenter

class InformationViewModel(private val repository: InformationRepository) : BaseViewModel() {

    /**
     * Carries only a signal: the posted value comes from a Void? response, so observers react to
     * the change, not to the content.
     */
    val collectionSuccess = MutableLiveData<Void?>()
    val collectionError = MutableLiveData<ErrorInfo>()

    var successFlagData = MutableLiveData<List<FlagEntity>>()
    var flagErrorData = MutableLiveData<ErrorInfo>()


    var successNewsData = MutableLiveData<InformationAllEntity>()
    var successInsuranceData = MutableLiveData<InformationAllEntity>()

    /**
     * Shared by getNewsInformation and getInsuranceInformation, so an observer cannot tell which
     * list request failed or came back empty.
     */
    var errorData = MutableLiveData<ErrorInfo>()

    /**
     * Wraps a field name in the filter syntax, e.g. "category_id" becomes "filter[category_id]".
     */
    private fun filterKey(key: String) = "filter[$key]"

    val collectionCancelSuccess = MutableLiveData<Void?>()
    val collectionCancelError = MutableLiveData<ErrorInfo>()


    fun getNewsInformation(page: Int, id: String?, keyWord: String? = null) {

        // A null or empty category id stops here with a toast before any request, and no LiveData
        // is posted, so observers see no error.
        if (id.isNullOrEmpty()) {
            ToastUtils.show("資訊類目id 不能為空")
            return
        }

        val requestBody = NetworkCenter.getConstantParams()
        requestBody["page"] = page.toString()
        // Page size is fixed at 200 whatever the caller wants.
        requestBody["page_size"] = 200.toString()
        requestBody[filterKey("category_id")] = id // 次類目ID
        requestBody[filterKey("is_favorite")] = "0" // is_favorite=0 未收藏 is_favorite=1 收藏

        // An empty keyword counts as no keyword, so the key_word filter is left out rather than
        // sent blank.
        if (keyWord != null && keyWord.isNotEmpty()) {
            requestBody[filterKey("key_word")] = keyWord
        }

        launch({
            repository.getNewsInformation(
                requestBody
            ).handlerList { t, totalCounts ->

                if (t.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo("沒有搜尋結果"))
                    return@handlerList
                }

                // A non-empty list with a missing or zero totalCount is still reported as no
                // results, because null falls back to 0.
                if ((totalCounts?.totalCount ?: 0) == 0) {
                    errorData.postValue(ErrorInfo("沒有搜尋結果"))
                    return@handlerList
                }
                // For example, 20 items with totalCount 45 post one entity holding both the page
                // items and the overall count.
                val listEntity = InformationAllEntity(t, totalCounts?.totalCount ?: 0)
                successNewsData.postValue(listEntity)

            }
        }, {

            Log.i("jordan", it.toString())
            errorData.postValue(it.errorInfo)
        })

    }

    // 取得資訊類目類目
    fun getNewsFlag() {
        val requestBody = NetworkCenter.getConstantParams()
        launch({
            repository.getNewsFlag(
                requestBody
            ).handler { t ->
                if (t.isNullOrEmpty()) {
                    // A null or empty category list is posted as an error rather than as an empty
                    // success.
                    flagErrorData.postValue(ErrorInfo("暫無數據"))
                } else {
                    successFlagData.postValue(t)
                }
            }

        }, {
            flagErrorData.postValue(it.errorInfo)
        })
    }


    // 保險垂直整合
    fun getInsuranceInformation(page: Int, id: String?, keyWord: String? = null) {
        if (id.isNullOrEmpty()) {
            ToastUtils.show("資訊類目id 不能為空")
            return
        }

        val requestBody = NetworkCenter.getConstantParams()
        requestBody["page"] = page.toString()
        requestBody["page_size"] = 200.toString()
        // Unlike the news query, no is_favorite filter is added, though the same repository call
        // is used.
        requestBody[filterKey("category_id")] = id // 次類目ID

        if (keyWord != null && keyWord.isNotEmpty()) {
            requestBody[filterKey("key_word")] = keyWord
        }

        launch({
            repository.getNewsInformation(
                requestBody
            ).handlerList { t, totalCounts ->
                if (t.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo("沒有搜尋結果"))
                    return@handlerList
                }

                if ((totalCounts?.totalCount ?: 0) == 0) {
                    errorData.postValue(ErrorInfo("沒有搜尋結果"))
                    return@handlerList
                }

                val listEntity = InformationAllEntity(t, totalCounts?.totalCount ?: 0)
                successInsuranceData.postValue(listEntity)
            }
        }, {

            errorData.postValue(it.errorInfo)
        })

    }

    //post Collection
    fun postCollection(id: String) {
        val requestBody = NetworkCenter.getConstantParams()
        launch({
            repository.postCollection(
                requestBody,
                id
            ).handler { t ->
                collectionSuccess.postValue(t)
            }
        }, {
            // Failures go to collectionError, which is separate from the list error field.
            collectionError.postValue(it.errorInfo)
        })
    }

    // delete Collection
    fun deleteCollection(id: String) {
        val requestBody = NetworkCenter.getConstantParams()
        launch({
            // Here the id comes before the parameters, the reverse of the argument order in
            // postCollection.
            repository.deleteCollection(
                id,
                requestBody
            ).handler { t ->
                collectionCancelSuccess.postValue(t)
            }
        }, {
            collectionCancelError.postValue(it.errorInfo)
        })
    }


}
