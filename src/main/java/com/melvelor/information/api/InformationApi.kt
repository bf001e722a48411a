/*
 * Declares Retrofit suspend endpoints that fetch news categories and news lists and that add or
 * remove a news favourite. Each call takes a query map, and every result is wrapped in
 * SnResponseEntity.
 */
package com.melvelor.information.api

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Keeps Map<String, Any> free of Java wildcards, which Retrofit rejects in parameter types.
 */
@JvmSuppressWildcards
interface InformationApi {
    @GET("news/categories")
    suspend fun getNewsFlag(@QueryMap params: Map<String, Any>): SnResponseEntity<List<FlagEntity>>

    @GET("news")
    suspend fun getNewsInformation(@QueryMap params: Map<String, Any>): SnResponseEntity<List<InformationListEntity>>

    /**
     * The id goes in the form body as news_id, while the map goes into the query string.
     */
    @POST("news/favorite")
    @FormUrlEncoded
    suspend fun postCollection(@QueryMap params: Map<String, Any>, @Field("news_id") id: String): SnResponseEntity<Void>

    @DELETE("news/favorite/{id}")
    suspend fun deleteCollection(@Path("id") id: String, @QueryMap params: Map<String, Any>): SnResponseEntity<Void>
}
