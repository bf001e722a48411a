/*
 * Loads the favorite news categories and the favorite news list, and cancels a favorite, posting
 * each result to LiveData for the screen to observe. Each request starts from NetworkCenter's
 * constant parameters and runs in launch. The second block passed to launch posts it.errorInfo to
 * an error LiveData. getFavoriteNews and getNewsFlag both post their failures and empty results to
 * errorData, so errorData alone does not show which call produced an error.
 */
package com.melvelor.me.view.favorite

import androidx.lifecycle.MutableLiveData

import com.hjq.toast.ToastUtils
import com.melvelor.common.net.entity.ErrorInfo
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.entity.handlerList
import com.melvelor.module.base.viewmodel.BaseViewModel
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationAllEntity
import com.melvelor.module.net.NetworkCenter

class FavoriteNewsViewModel(private val repository: FavoriteNewsRepository) : BaseViewModel() {

    /**
     * The type is Void, so observers react only to the event itself, with whatever value the
     * handler in deleteCollection passes on.
     */
    val collectionCancelSuccess: MutableLiveData<Void> = MutableLiveData()
    val collectionCancelError: MutableLiveData<ErrorInfo> = MutableLiveData()
    var successFlagData: MutableLiveData<List<FlagEntity>> = MutableLiveData()
    var successNewsData: MutableLiveData<InformationAllEntity> = MutableLiveData()
    var errorData: MutableLiveData<ErrorInfo> = MutableLiveData()

    /**
     * 最愛新野列表
     */
    fun getFavoriteNews(page: Int, id: String?) {
        // A null or empty id stops here with a toast, before any request is made, and nothing is
        // posted to errorData.
        if (id.isNullOrEmpty()) {
            ToastUtils.show("Id 不能為空")
            return
        }

        val requestParams = NetworkCenter.getConstantParams()
        requestParams["page"] = page.toString()
        // The page size is fixed at 200, while page is sent as the caller gives it.
        requestParams["page_size"] = "200"
        requestParams["filter[category_id]"] = id.toString()

        launch({
            repository.getFavoriteNews(requestParams).handlerList { collectionNews, total ->
                if (collectionNews.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo("沒有搜尋結果"))
                    return@handlerList
                }
                // A non-empty list whose totalCount is missing or zero is still reported as no
                // results.
                if ((total?.totalCount ?: 0) == 0) {
                    errorData.postValue(ErrorInfo("沒有搜尋結果"))
                    return@handlerList
                }
                // The default of 0 cannot apply here, because the check above already returned on
                // a missing or zero totalCount.
                val result = InformationAllEntity(collectionNews, total?.totalCount ?: 0)

                successNewsData.postValue(result)
            }
        }, {
            errorData.postValue(it.errorInfo)
        })
    }

    /**
     * 取消收藏
     */
    fun deleteCollection(id: String) {
        val requestParams = NetworkCenter.getConstantParams()

        launch({
            repository.deleteCollection(id, requestParams).handler {
                collectionCancelSuccess.postValue(it)
            }
        }, {
            collectionCancelError.postValue(it.errorInfo)
        })
    }

    /**
     * 最愛新野分類
     */
    fun getNewsFlag() {
        val requestParams = NetworkCenter.getConstantParams()

        launch({
            repository.getNewsFlag(requestParams).handler { categoryList ->
                if (categoryList.isNullOrEmpty()) {
                    errorData.postValue(ErrorInfo("暫無數據"))
                    return@handler
                }

                // The cast requires the received list to be mutable. Entries are removed in place
                // through the iterator, so the list posted below is that same object minus every
                // entry named 醫療保險.
                val iterator = (categoryList as MutableList<FlagEntity>).iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().name == "醫療保險") {
                        iterator.remove()
                    }
                }

                successFlagData.postValue(categoryList)
            }
        }, {
            errorData.postValue(it.errorInfo)
        })

    }

}
