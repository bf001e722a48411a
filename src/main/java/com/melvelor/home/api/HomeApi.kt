/*
 * Declares the home module's Retrofit endpoints as suspend functions, each returning the server's
 * reply wrapped in SnResponseEntity. Paths come from HomeApiConst, and every call except the image
 * upload takes a QueryMap of extra query parameters. Form calls add a FieldMap or a Field. Path
 * placeholders are filled from @Path arguments, whose names must match the braces in the constant.
 */
package com.melvelor.home.api

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.home.entity.ActivityEntity
import com.melvelor.home.entity.BalanceEntity
import com.melvelor.home.entity.ExchangeGoodsEntity
import com.melvelor.home.entity.HomeEntity
import com.melvelor.home.entity.ImageEntity
import com.melvelor.home.entity.OnlineEntity
import com.melvelor.home.entity.SignDateEntity
import com.melvelor.home.entity.vitalEntity
import com.melvelor.module.entity.chat.ChannelEntity
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from emitting wildcard types such as Map<String, ? extends Object> in the Java
 * signatures, since Retrofit rejects parameter types that contain wildcards.
 */
@JvmSuppressWildcards
interface HomeApi {
    @GET(HomeApiConst.HOME)
    suspend fun getHomeData(@QueryMap param: Map<String, Any>): SnResponseEntity<HomeEntity>

    @GET(HomeApiConst.BALANCE)
    suspend fun getBalance(@QueryMap param: Map<String, Any>): SnResponseEntity<BalanceEntity>

    @GET(HomeApiConst.ICOIN_ACTIVITY_CHANGE)
    suspend fun getActivityChange(@QueryMap param: Map<String, Any>): SnResponseEntity<MutableList<ActivityEntity>>

    @GET(HomeApiConst.ICOIN_DAILY_CHANGE)
    suspend fun getDailyChange(@QueryMap param: Map<String, Any>): SnResponseEntity<MutableList<ExchangeGoodsEntity>>

    /**
     * Sends profile changes as a form-encoded PUT to the profile path, with the fields taken from
     * upData.
     */
    @PUT(HomeApiConst.EDIT_USER_INFO)
    @FormUrlEncoded
    suspend fun postIsNeedSign(
        @QueryMap param: Map<String, Any>,
        @FieldMap upData: Map<String, String>
    ): SnResponseEntity<Any>

    @GET(HomeApiConst.SIGN_DATE_HISTORY)
    suspend fun getSignDate(@QueryMap param: Map<String, Any>): SnResponseEntity<SignDateEntity>

    @POST(HomeApiConst.SIGN_DATE)
    suspend fun postSignDate(@QueryMap param: Map<String, Any>): SnResponseEntity<Any>

    @GET(HomeApiConst.ONLINE_CHAT_HISTORY)
    suspend fun getOnlineAnswersChatHistory(@QueryMap param: Map<String, Any>): SnResponseEntity<MutableList<OnlineEntity>>

    @POST(HomeApiConst.POST_ONLINE_CHAT_HISTORY)
    @FormUrlEncoded
    suspend fun postOnlineChatHistory(@QueryMap param: Map<String, Any>,@FieldMap upData: Map<String, String>):SnResponseEntity<Any>

    @POST(HomeApiConst.VITAL_CHECK)
    suspend fun getVitalCheck(@QueryMap param: Map<String,Any>):SnResponseEntity<vitalEntity>

    /**
     * The id replaces {record_id}, so a call with "42" targets mine/evaluate/42. The Void payload
     * means only the response envelope carries anything.
     */
    @POST(HomeApiConst.POST_SCORE)
    @FormUrlEncoded
    suspend fun postScore(@Path("record_id")id:String,@QueryMap param: Map<String,Any>,@FieldMap upData: Map<String, String>):SnResponseEntity<Void>

    @GET(HomeApiConst.NEWS)
    suspend fun getNewsInformation(@QueryMap param:Map<String,Any>):SnResponseEntity<MutableList<InformationListEntity>>

    /**
     * The image is sent as the raw request body, so the caller builds both its content and its
     * content type.
     */
    @POST(HomeApiConst.CHAT_UPLOAD_IMAGE)
    suspend fun chatUploadImage(@Body image: RequestBody):SnResponseEntity<ImageEntity>

    @GET(HomeApiConst.CHAT_CHANNEL)
    suspend fun getChannelId(@QueryMap param:Map<String,Any>):SnResponseEntity<ChannelEntity>

    /**
     * The id fills {coupon_id} in the exchange path.
     */
    @POST(HomeApiConst.ICOIN_DAILY_EXCHANGE)
    suspend fun exchangeGroup(@Path(value = "coupon_id") id:String,@QueryMap params:Map<String,Any>):SnResponseEntity<Void>

    /**
     * Posts to news/favorite with the news id as a form field. deleteCollection removes the
     * favorite again through news/favorite/{id}.
     */
    @FormUrlEncoded
    @POST(HomeApiConst.NEWS+"/favorite")
    suspend fun postCollection(@QueryMap params:Map<String,Any>,@Field("news_id") id:String):SnResponseEntity<Void>

    @DELETE(HomeApiConst.NEWS+"/favorite/{id}")
    suspend fun deleteCollection(@Path(value = "id") id:String,@QueryMap params:Map<String,Any>):SnResponseEntity<Void>

    /**
     * Uses a literal path instead of a HomeApiConst entry.
     */
    @GET("news/categories")
    suspend fun getNewsFlag(@QueryMap params:Map<String,Any>):SnResponseEntity<MutableList<FlagEntity>>
}
