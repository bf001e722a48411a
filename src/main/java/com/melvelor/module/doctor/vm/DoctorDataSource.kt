/*
 * Forwards doctor, clinic, booking and video consultation requests to a DoctorApi and returns each
 * SnResponseEntity exactly as the api gives it. Every method except filterOther is a suspend
 * function that passes its maps straight through, so callers build all query and field parameters
 * themselves. filterOther is the only local source: it builds a fixed list from otherIds and
 * otherNames without any network call. The class keeps no state beyond the api reference, so calls
 * can be made in any order and nothing is cached between them.
 */
package com.melvelor.module.doctor.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.IRemoteDataSource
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
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.otherIds
import com.melvelor.module.filter.otherNames

class DoctorDataSource(private val api: DoctorApi) : IRemoteDataSource {

    suspend fun specialist(params: Map<String, Any>): SnResponseEntity<List<SubjectEntity>> {
        return api.specialist(params)
    }

    suspend fun filterPlace(params: Map<String, Any>): SnResponseEntity<List<PlaceEntity>> {
        return api.filterPlace(params)
    }

    suspend fun filterSubject(params: Map<String, Any>): SnResponseEntity<List<SubjectEntity>> {
        return api.filterSubject(params)
    }

    /**
     * This is not a suspend function because it reads only the in-memory otherIds and otherNames
     * lists, and it builds a fresh list on every call.
     */
    fun filterOther(): SnResponseEntity<List<OtherEntity>> {
        val arrayList = ArrayList<OtherEntity>()
        // Entries are paired by position, and the loop runs over the length of otherNames. With
        // three names the result holds three items, the first being OtherEntity(otherIds[0],
        // otherNames[0]). otherIds needs at least as many entries as otherNames, or indexing it
        // throws IndexOutOfBoundsException, and any extra ids are ignored.
        for (i in otherNames.indices) {
            arrayList.add(OtherEntity(otherIds[i], otherNames[i]))
        }
        // The list is wrapped in the same response type as the remote calls, with links and meta
        // left null, so callers can treat it like any server result.
        return SnResponseEntity(message = "Success", data = arrayList, links = null, meta = null)
    }

    suspend fun search(params: Map<String, Any>): SnResponseEntity<List<DoctorListItemEntity>> {
        return api.search(params)
    }

    suspend fun searchClinic(params: Map<String, Any>): SnResponseEntity<List<ClinicListItemEntity>> {
        return api.searchClinic(params)
    }

    suspend fun like(queryMap: Map<String, Any>, doctorId: String): SnResponseEntity<Any> {
        // This takes the query map first and the doctor id second, then swaps them for api.like,
        // whereas cancelLike takes the id first.
        return api.like(doctorId, queryMap)
    }

    suspend fun cancelLike(doctorId: String, params: Map<String, Any>): SnResponseEntity<Any> {
        return api.cancelLike(doctorId, params)
    }

    suspend fun details(id: String, queryMap: Map<String, Any>): SnResponseEntity<DoctorDetailEntity> {
        return api.details(id, queryMap)
    }

    suspend fun applyClinicWaiting(
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ): SnResponseEntity<ApplyWaitingEntity> {
        return api.applyClinicWaiting(queryMap, fieldMap)
    }

    suspend fun doctorAddresses(params: Map<String, Any>): SnResponseEntity<List<AddressItemEntity>> {
        return api.doctorAddresses(params)
    }

    suspend fun waitingStatus(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<ApplyStatusDetailEntity> {
        return api.waitingStatus(recordId, queryMap)
    }

    /**
     * 與診所預約
     */
    suspend fun bookNow(queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<UpdateBookEntity> {
        return api.bookNow(queryMap, fieldMap)
    }

    /**
     * 取消與診所預約
     */
    suspend fun bookCancel(params: Map<String, Any>, recordId: String): SnResponseEntity<Any> {
        // This takes params before recordId, unlike bookDetail and the other record calls, and
        // swaps them when calling api.bookCancel.
        return api.bookCancel(recordId, params)
    }

    /**
     * 取得與診所預約狀況資訊
     */
    suspend fun bookDetail(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<ApplyStatusDetailEntity> {
        return api.bookDetail(recordId, queryMap)
    }

    suspend fun myClinic(queryMap: Map<String, Any>): SnResponseEntity<List<MyClinicItemEntity>> {
        return api.myClinic(queryMap)
    }

    suspend fun videoStatus(queryMap: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>> {
        return api.videoStatus(queryMap)
    }

    suspend fun commitVideo(queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<VideoConsultationEntity> {
        return api.commitVideo(queryMap, fieldMap)
    }

    suspend fun recommitVideo(
        recordId: String,
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ): SnResponseEntity<VideoConsultationEntity> {
        // Returns the same result type as commitVideo, but addresses an existing record by
        // recordId, which api.recommitVideo receives ahead of both maps.
        return api.recommitVideo(recordId, queryMap, fieldMap)
    }

    suspend fun videoSelectDoctors(params: Map<String, Any>): SnResponseEntity<List<SelectDoctorEntity>> {
        return api.videoSelectDoctors(params)
    }

    suspend fun videoHistory(params: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>> {
        return api.videoHistory(params)
    }

    suspend fun videoHistoryDetail(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<VideoHistoryDetailEntity> {
        return api.videoHistoryDetail(recordId, queryMap)
    }

    suspend fun videoCancelBook(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<Any> {
        return api.videoCancelBook(recordId, queryMap)
    }

    suspend fun bookUpdateDetail(params: Map<String, Any>): SnResponseEntity<BookUpdateEntity> {
        return api.bookUpdateDetail(params)
    }

    suspend fun bookUpdate(
        recordId: String,
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ): SnResponseEntity<UpdateBookEntity> {
        // Addresses an existing booking by recordId and returns UpdateBookEntity, the same type
        // that bookNow returns.
        return api.bookUpdate(recordId, queryMap, fieldMap)
    }

    suspend fun getDoctorDetail(params: MutableMap<String, Any>): SnResponseEntity<BooKDoctorDetailEntity> {
        // The path id is read from params under doctor_id, and the whole map, that key included,
        // is still sent as the second argument. If the key is absent, toString on null yields the
        // text "null", which then becomes the id.
        return api.getDoctorDetail(params["doctor_id"].toString(), params)
    }

    suspend fun shareToFriendSuccess(params: MutableMap<String, Any>): SnResponseEntity<Any> {
        return api.shareToFriendSuccess(params)
    }

    suspend fun getQueueLink(params: Map<String, Any>): SnResponseEntity<QueueUrlEntity> {
        // As in every forwarding method here, nothing is caught, so any exception thrown by the
        // api reaches the caller unchanged.
        return api.getQueueLink(params)
    }
}
