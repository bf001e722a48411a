package com.melvelor.module.doctor.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.doctor.vm.entity.ApplyWaitingEntity
import com.melvelor.module.doctor.vm.entity.BooKDoctorDetailEntity
import com.melvelor.module.doctor.vm.entity.BookUpdateEntity
import com.melvelor.module.doctor.vm.entity.MyClinicItemEntity
import com.melvelor.module.doctor.vm.entity.QueueUrlEntity
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.entity.UpdateBookEntity
import com.melvelor.module.doctor.vm.entity.VideoConsultationEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryDetailEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.entity.doctor.AddressItemEntity
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 独立存在的API，这部分API为数字医疗独有
 */
@JvmSuppressWildcards
interface DoctorApi {

    /**
     * 搜索医生
     *
     * @param params 参数
     */
    @GET("doctor")
    suspend fun search(@QueryMap params: Map<String, Any>): SnResponseEntity<List<DoctorListItemEntity>>


    /**
     * 推荐医生
     *
     * @param params query参数
     */
    @GET("clinic")
    suspend fun searchClinic(@QueryMap params: Map<String, Any> ): SnResponseEntity<List<ClinicListItemEntity>>


    /**
     * 医生列表分类
     */
    @GET("base/subjects")
    suspend fun filterSubject(@QueryMap params: Map<String, Any>): SnResponseEntity<List<SubjectEntity>>


    /**
     * 区域
     */
    @GET("base/districts")
    suspend fun filterPlace(@QueryMap params: Map<String, Any>): SnResponseEntity<List<PlaceEntity>>


    /**
     * 根据医生id获取医生详情
     *
     * @param id 医生ID
     */
    @GET("doctor/{doctor_id}")
    suspend fun details(@Path("doctor_id") id: String, @QueryMap queryMap: Map<String, Any>): SnResponseEntity<DoctorDetailEntity>


    /**
     * 专科分类
     */
    @GET("base/subjects")
    suspend fun specialist(@QueryMap params: Map<String, Any>): SnResponseEntity<List<SubjectEntity>>

    /**
     * 收藏医生
     *
     * @param doctorId 医生ID
     * @param queryMap query
     */
    @POST("doctor/favorite/{doctor_id}")
    suspend fun like(@Path("doctor_id") doctorId: String, @QueryMap queryMap: Map<String, Any>): SnResponseEntity<Any>

    /**
     * 取消收藏
     *
     * @param doctorId 医生ID
     * @param params query
     */
    @DELETE("doctor/favorite/{doctor_id}")
    suspend fun cancelLike(@Path("doctor_id") doctorId: String, @QueryMap params: Map<String, Any>): SnResponseEntity<Any>


    /**
     * 邀请好友
     *
     * @param params query
     */
    @POST("mine/icoin/share")
    suspend fun shareToFriendSuccess(
        @QueryMap params: Map<String, Any>
    ): SnResponseEntity<Any>

    // ------------------------------- 视频问诊相关API -----------------------------------------

    /**
     * 视频咨询选择医生
     *
     * @param params query参数
     */
    @GET("doctor")
    suspend fun videoSelectDoctors(@QueryMap params: Map<String, Any>): SnResponseEntity<List<SelectDoctorEntity>>

    /**
     * 视频问诊录入记录
     *
     * @param queryMap query
     * @param fieldMap field
     */
    @POST("doctor/video-consulting")
    @FormUrlEncoded
    suspend fun commitVideo(
        @QueryMap queryMap: Map<String, Any>,
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<VideoConsultationEntity>

    /**
     * 取消视频问诊
     *
     * @param recordId 记录ID
     * @param queryMap query
     */
    @DELETE("doctor/video-consulting/{record_id}")
    suspend fun videoCancelBook(
        @Path("record_id") recordId: String,
        @QueryMap queryMap: Map<String, Any>
    ): SnResponseEntity<Any>

    /**
     * 视频问诊修改记录
     *
     * @param recordId 记录ID
     * @param queryMap query
     * @param fieldMap field
     */
    @PUT("doctor/video-consulting/{record_id}")
    @FormUrlEncoded
    suspend fun recommitVideo(
        @Path("record_id") recordId: String,
        @QueryMap queryMap: Map<String, Any>,
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<VideoConsultationEntity>

    /**
     * 视频问诊状态
     *
     * @param queryMap query
     */
    @GET("doctor/video-consulting")
    suspend fun videoStatus(@QueryMap queryMap: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>>

    /**
     * 视频问诊历史记录
     *
     * @param params query
     */
    @GET("doctor/video-consulting")
    suspend fun videoHistory(@QueryMap params: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>>

    /**
     * 记录详情
     *
     * @param recordId 记录ID
     * @param queryMap query
     */
    @GET("doctor/video-consulting/{record_id}")
    suspend fun videoHistoryDetail(
        @Path("record_id") recordId: String,
        @QueryMap queryMap: Map<String, Any>
    ): SnResponseEntity<VideoHistoryDetailEntity>

    // -------------------------------- 现场挂号相关API -------------------------------------

    /**
     * 医生地址
     *
     * @param params query
     */
    @GET("doctor/addresses")
    suspend fun doctorAddresses(@QueryMap params: Map<String, Any>): SnResponseEntity<List<AddressItemEntity>>

    /**
     * 现场挂号，查看医生详情
     *
     * @param params
     */
    @GET("doctor/{doctor_id}")
    suspend fun getDoctorDetail(@Path("doctor_id") doctorId: String, @QueryMap params: Map<String, Any>): SnResponseEntity<BooKDoctorDetailEntity>

    /**
     * 现场挂号（立即挂号）
     *
     * @param queryMap
     */
    @POST("mine/booking")
    @FormUrlEncoded
    suspend fun bookNow(
        @QueryMap queryMap: Map<String, Any>,
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>

    ): SnResponseEntity<UpdateBookEntity>

    /**
     * 获取当前用户的现场挂号列表
     *
     * @param queryMap
     */
    @GET("mine/booking")
    suspend fun myClinic(@QueryMap queryMap: Map<String, Any>): SnResponseEntity<List<MyClinicItemEntity>>

    /**
     * 取消排队预约
     *
     * @param recordId recordId
     * @param params params
     */
    @DELETE("mine/booking/{id}")
    suspend fun bookCancel(
        @Path("id") recordId: String,
        @QueryMap params: Map<String, Any>
    ): SnResponseEntity<Any>

    /**
     * 申请排队
     *
     * @param queryMap queryMap
     * @param filedMap filedMap
     */

    @POST("mine/booking")
    @FormUrlEncoded
    suspend fun applyClinicWaiting(
        @QueryMap queryMap: Map<String, Any>,
        @FieldMap filedMap: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<ApplyWaitingEntity>

    /**
     * 当前排队状态
     *
     * @param recordId recordId
     * @param queryMap queryMap
     */
    @GET("mine/booking/{record_id}")
    suspend fun waitingStatus(
        @Path("record_id") recordId: String,
        @QueryMap queryMap: Map<String, Any>
    ): SnResponseEntity<ApplyStatusDetailEntity>

    /**
     * 历史排队记录
     *
     * @param recordId recordId
     * @param queryMap queryMap
     */
    @GET("mine/booking/{record_id}")
    suspend fun bookDetail(
        @Path("record_id") recordId: String,
        @QueryMap queryMap: Map<String, Any>
    ): SnResponseEntity<ApplyStatusDetailEntity>

    /**
     * 获取排队网络链接
     *
     * @param params params
     */
    @GET("mine/booking/listurl")
    suspend fun getQueueLink(
        @QueryMap params: Map<String, Any>
    ): SnResponseEntity<QueueUrlEntity>

    /**
     *
     * 更新现场预约
     *
     * @param recordId recordId
     * @param queryMap queryMap
     * @param fieldMap fieldMap
     */
    @PUT("mine/booking/{record_id}")
    @FormUrlEncoded
    suspend fun bookUpdate(
        @Path("record_id") recordId: String,
        @QueryMap queryMap: Map<String, Any>,
        @FieldMap fieldMap: Map<String, @JvmSuppressWildcards String>
    ): SnResponseEntity<UpdateBookEntity>


    /**
     * 获取现场预约更新详情
     */
    @GET("doctor/book-update-detail")
    suspend fun bookUpdateDetail(@QueryMap queryMap: Map<String, Any>): SnResponseEntity<BookUpdateEntity>
}
