/*
 * Declares the Retrofit endpoints for adding and removing a news favorite and for fetching a news
 * item's details, each as a suspend call that returns the shared response wrapper.
 * @JvmSuppressWildcards keeps the map value types exact so Retrofit can read the generic
 * parameters.
 */
package com.melvelor.module.widget.webview

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.entity.infomation.NewsDetailEntity

import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface WebViewNoTitleApi {

    /**
     * Entries of params go into the URL query string, while body is sent as form-encoded fields of
     * the POST.
     */
    @FormUrlEncoded
    @POST("news/favorite")
    suspend fun postCollection(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Void>

    /**
     * The id fills the path segment, and any extra params are appended as query parameters.
     */
    @DELETE("news/favorite/{id}")
    suspend fun deleteCollection(
        @Path(value = "id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): SnResponseEntity<Void>


    @GET("news/{id}")
    suspend fun getNewsDetail(
        @Path(value = "id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): SnResponseEntity<NewsDetailEntity>
}
