/*
 * Declares this module's HTTP calls as a Retrofit service. Each suspend function is one request
 * whose path comes from ApiConstant, or from a literal in three cases, and whose decoded body
 * arrives wrapped in SnResponseEntity. MeViewModelsInjector builds the implementation through
 * ApiServiceFactory and hands it to MeDataSource, so the calls are made from coroutines. Reads are
 * GETs carrying a @QueryMap, and writes are POST, PUT or DELETE, most of them form-encoded, with
 * path placeholders filled from @Path arguments.
 */
package com.melvelor.me.api

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.AvatarEntity
import com.melvelor.me.entity.BalanceEntity
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.me.entity.EarnEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.entity.IdCardInfoEntity
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.MedicineEntity
import com.melvelor.me.entity.MessageItemEntity
import com.melvelor.me.entity.QuestionDetailEntity
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.me.entity.SelfInfoEntity
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.me.entity.ServiceInfoEntity
import com.melvelor.me.entity.ShoppingHistoryEntity
import com.melvelor.me.entity.SignDateEntity
import com.melvelor.me.entity.TechnicalSupportEntity
import com.melvelor.me.entity.TransactionRecordEntity
import com.melvelor.me.entity.WebUrlEntity
import com.melvelor.me.view.footprint.GoodsEntity
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.module.entity.chat.ChannelEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.entity.me.ScoreDoctorEntity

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

interface MeApi {

    /**
     * 首页基础服务接口
     */
    @GET(ApiConstant.SERVICE_INFO)
    suspend fun getServiceInfo(): SnResponseEntity<ServiceInfoEntity>

    /**
     * 我的评分医生
     */
    @GET(ApiConstant.SCORE)
    suspend fun getScore(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<ScoreDoctorEntity>>

    /**
     * 获取个人信息
     */
    @GET(ApiConstant.GET_SELF_INFO)
    suspend fun getSelfInfo(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<SelfInfoEntity>

    /**
     * 修改个人信息
     */
    @PUT(ApiConstant.EDIT_USER_INFO)
    @FormUrlEncoded
    suspend fun postUserInfo(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<EditInfoEntity>

    /**
     * 获取我的余额
     */
    @GET(ApiConstant.BALANCE)
    suspend fun getBalance(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<BalanceEntity>

    /**
     * 权益兑换商品
     */
    @GET(ApiConstant.EXCHANGE)
    suspend fun getExchange(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<ExchangeGoodsEntity>>

    /**
     * 常用药记录
     */
    @GET(ApiConstant.REGULAR_MEDICINE_RECORD)
    suspend fun getMedicineRecords(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<MedicineEntity>>

    /**
     * 删除常用药记录
     */
    @DELETE(ApiConstant.DELETE_REGULAR_MEDICINE_RECORD)
    suspend fun deleteMedicineRecord(
        @Path("id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): SnResponseEntity<Void>

    /**
     * 修改常用药记录
     */
    @PUT(ApiConstant.UPDATE_REGULAR_MEDICINE_RECORD)
    @FormUrlEncoded
    suspend fun updateMedicineRecord(
        @Path("id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Void>

    /**
     * 增加常用药记录
     */
    @POST(ApiConstant.ADD_REGULAR_MEDICINE_RECORD)
    @FormUrlEncoded
    suspend fun addMedicineRecord(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Void>

    /**
     * 获取喜欢的医生列表
     */
    @GET(ApiConstant.FAVORITE_DOCTORS)
    suspend fun getFavoriteDoctors(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<DoctorListItemEntity>>

    /**
     * 喜欢医生操作
     */
    @POST(ApiConstant.LIKE)
    @FormUrlEncoded
    suspend fun like(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Any>

    /**
     * 取消喜欢医生操作
     */
    @DELETE(ApiConstant.CANCEL_LIKE)
    suspend fun cancelLike(
        @Path("id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): SnResponseEntity<Any>

    /**
     * 获取收藏资讯列表
     */
    @GET(ApiConstant.FAVORITE_NEWS)
    suspend fun getFavoriteNews(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<InformationListEntity>>

    /**
     * 取消收藏资讯
     */
    @DELETE("news/favorite/{id}")
    suspend fun deleteCollection(
        @Path("id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): SnResponseEntity<Void>

    /**
     * 资讯收藏
     */
    @POST("news/favorite")
    @FormUrlEncoded
    suspend fun postCollection(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Void>

    /**
     * 资讯标签
     */
    @GET("news/categories")
    suspend fun getNewsFlag(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<FlagEntity>>

    /**
     * 获取足迹商品列表
     */
    @GET(ApiConstant.FOOT_PRINT_SHOPPING)
    suspend fun getFootPrintShopping(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<GoodsEntity>>

    /**
     * 获取足迹文章列表
     */
    @GET(ApiConstant.FOOT_PRINT_NEW)
    suspend fun getFootPrintNews(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<InformationListEntity>>

    /**
     * 获取足迹医生列表
     */
    @GET(ApiConstant.FOOT_PRINT_DOCTOR)
    suspend fun getFootPrintDoctor(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<DoctorEntity>>

    /**
     * ocr识别 身份证
     */
    @POST(ApiConstant.OCR_ID_CARD)
    suspend fun getIdCardInfo(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @Body body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<IdCardInfoEntity>

    /**
     * 修改密码
     */
    @PUT(ApiConstant.UPDATE_PASSWORD)
    @FormUrlEncoded
    suspend fun updatePassword(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Any>

    /**
     * 获取地区列表
     */
    @GET(ApiConstant.GET_AREA)
    suspend fun getArea(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<AreaEntity>>

    /**
     * 获取聊天记录
     */
    @GET(ApiConstant.SERVICE_HISTORY)
    suspend fun getServiceChatHistory(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<ServiceEntity>>

    /**
     * 添加聊天记录
     */
    @POST(ApiConstant.SEND_SERVICE_HISTORY)
    @FormUrlEncoded
    suspend fun postChatHistory(
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Any>

    /**
     * 基64格式图片上传
     */
    @POST(ApiConstant.UPLOAD_IMG)
    @FormUrlEncoded
    suspend fun uploadFile(
            @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
            @Field("file") fileBase64: String
    ): SnResponseEntity<ImageEntity>

    /**
     * 获取聊天通道
     */
    @GET(ApiConstant.CHAT_CHANNEL)
    suspend fun getChannelId(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<ChannelEntity>

    /**
     * 联系我们
     */
    @GET(ApiConstant.MINE_CONTACT_US)
    suspend fun getContactUs(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<WebUrlEntity>

    /**
     * 签到
     */
    @POST(ApiConstant.SIGN_DATE)
    @FormUrlEncoded
    suspend fun postSignDate(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Any>

    /**
     * 获取签到记录
     */
    @GET(ApiConstant.SIGN_DATE_HISTORY)
    suspend fun getSignDate(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<SignDateEntity>

    /**
     * 隐私政策
     */
    @GET(ApiConstant.MINE_POLICY)
    suspend fun getPolicy(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<WebUrlEntity>

    /**
     * 常见问题
     */
    @GET(ApiConstant.QUESTION)
    suspend fun getQuestion(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<QuestionEntity>>

    /**
     * 常见问题详情
     */
    @GET(ApiConstant.QUESTION_DETAIL)
    suspend fun getQuestionDetail(
        @Path("id") id: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): SnResponseEntity<QuestionDetailEntity>

    /**
     * 技术支持
     */
    @GET(ApiConstant.TECHNICAL_SUPPORT)
    suspend fun getTechnicalSupport(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<TechnicalSupportEntity>

    /**
     * 获取消息
     */
    @GET(ApiConstant.MESSAGE)
    suspend fun getMessage(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<MessageItemEntity>>

    /**
     * 修改头像
     */
    @PUT(ApiConstant.CHANGE_AVATAR)
    @FormUrlEncoded
    suspend fun changeAvatar(
            @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
            @Field("avatar") fileBase64: String
    ): SnResponseEntity<AvatarEntity>

    /**
     * 启用优惠券
     */
    @POST(ApiConstant.COUPON_CHANGE)
    @FormUrlEncoded
    suspend fun changeCode(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Any>

    /**
     * 获取远航币
     */
    @GET(ApiConstant.EARN)
    suspend fun getEarn(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<EarnEntity>

    /**
     * 分享后操作
     */
    @POST(ApiConstant.MINE_ICOIN_SHARE)
    suspend fun shareToFriendSuccess(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<Any>

    /**
     * 远航币记录
     */
    @GET(ApiConstant.TRANSACTION_RECORD)
    suspend fun getTransactionRecord(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<TransactionRecordEntity>>

    /**
     * 退出登录
     */
    @POST(ApiConstant.LOGOUT)
    suspend fun logout(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<Any>

    /**
     * 使用兑换卷
     */
    @PUT(ApiConstant.USE_COUPON)
    @FormUrlEncoded
    suspend fun useCoupon(
        @Path("coupon_id") couponId: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<Any>

    /**
     * 兑换车型
     */
    @GET(ApiConstant.SHOPPING_HISTORY)
    suspend fun getShoppingHistory(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<ShoppingHistoryEntity>>

    /**
     * 兑换车型详情
     */
    @GET(ApiConstant.SHOPPING_HISTORY_DETAIL)
    suspend fun getShoppingHistoryDetail(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<ShoppingHistoryDetailEntity>

    /**
     * 商城订单
     */
    @GET(ApiConstant.SHOPPING_ORDER_DETAIL)
    suspend fun getShoppingOrderDetail(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<@JvmSuppressWildcards ShoppingHistoryDetailEntity>

    /**
     * 上传用药通提交或保存
     */
    @POST(ApiConstant.SAVE_MEDICAL_RECORD)
    @FormUrlEncoded
    suspend fun saveRecord(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap body: Map<String, @JvmSuppressWildcards Any>
    ): SnResponseEntity<Void>

    /**
     * 获取全部用药通列表
     */
    @GET(ApiConstant.MEDICAL_RECORD)
    suspend fun getAllMedicalRecordData(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): SnResponseEntity<List<EmrListItemEntity>>

    /**
     * 图片上传
     */
    @POST(ApiConstant.CHAT_UPLOAD_IMAGE)
    suspend fun chatUploadImage(@Body body: RequestBody): SnResponseEntity<ImageEntity>

}
