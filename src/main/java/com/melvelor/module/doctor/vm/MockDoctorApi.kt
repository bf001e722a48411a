/*
 * Serves doctor, clinic-booking and video-consultation requests from fixed sample data instead of
 * the network, by implementing DoctorApi with canned results. Each override builds its payload
 * from literal values or from helper functions such as getDoctorList or getPlaceList, wraps it in
 * an SnResponseEntity with null links, and then suspends for a fixed delay before returning. The
 * class holds no state, so calls can come in any order and nothing carries over between them. Most
 * methods ignore their arguments, while search, myClinic and videoHistory read their maps to shape
 * the result.
 */
package com.melvelor.module.doctor.vm

import com.melvelor.common.net.entity.MetaEntity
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
import com.melvelor.module.filter.getPlaceList
import com.melvelor.module.filter.getSubjectList
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.json.JSONArray
import retrofit2.http.QueryMap

internal class MockDoctorApi : DoctorApi {

    /**
     * params is not read; the list always comes from getDoctorSpecialist, after a 1000 ms pause.
     */
    override suspend fun specialist(params: Map<String, Any>): SnResponseEntity<List<SubjectEntity>> {
        val entity = SnResponseEntity<List<SubjectEntity>>(data = getDoctorSpecialist(), links = null, meta = null)
        // delay suspends the coroutine without blocking the thread, and if the caller's scope is
        // cancelled here a CancellationException is thrown, so the response is never returned.
        delay(1000L)
        return entity
    }

    override suspend fun filterPlace(params: Map<String, Any>): SnResponseEntity<List<PlaceEntity>> {
        val entity = SnResponseEntity<List<PlaceEntity>>(data = getPlaceList(), links = null, meta = null)
        delay(1000L)
        return entity
    }

    /**
     * Same shape as filterPlace but waits 1500 ms, so the two filter lists finish loading at
     * different times.
     */
    override suspend fun filterSubject(params: Map<String, Any>): SnResponseEntity<List<SubjectEntity>> {
        val entity = SnResponseEntity<List<SubjectEntity>>(data = getSubjectList(), links = null, meta = null)
        delay(1500L)
        return entity
    }

    /**
     * like and cancelLike both ignore doctorId and the map, and answer with Unit typed as Any
     * after 300 ms.
     */
    override suspend fun like(doctorId: String, queryMap: Map<String, Any>): SnResponseEntity<Any> {
        val entity = SnResponseEntity<Any>(data = Unit, links = null, meta = null)
        delay(300L)
        return entity
    }

    override suspend fun cancelLike(doctorId: String, params: Map<String, Any>): SnResponseEntity<Any> {
        val entity = SnResponseEntity<Any>(data = Unit, links = null, meta = null)
        delay(300L)
        return entity
    }

    /**
     * Reads is_favorite and key_word with a nullable String cast, so a value of another type, such
     * as an Int, throws ClassCastException instead of being skipped.
     */
    override suspend fun search(params: Map<String, Any>): SnResponseEntity<List<DoctorListItemEntity>> {
        val isFavorites = params["is_favorite"] as String?
        val keyWords = params["key_word"] as String?
        var oldList: List<DoctorListItemEntity> = getDoctorList()
        if (isFavorites == "1") {
            oldList = oldList.filter {
                isFavorites == "1"
            }
        }

        // A whitespace-only key such as "  " passes isNullOrEmpty but fails isNotBlank, so it
        // applies no name filter.
        if (!keyWords.isNullOrEmpty() && keyWords.isNotBlank()) {
            oldList = oldList.filter {
                // Elvis binds tighter than ||, so each name defaults to false on its own; a doctor
                // with a null cnName can still match on enName. contains is case-sensitive: an
                // enName "ABC" matches key "B" but not "b".
                it.cnName?.run {
                    this.contains(keyWords)
                } ?: false || it.enName?.run {
                    this.contains(keyWords)
                } ?: false
            }
        }
        // toMutableList copies the filtered result into a new list.
        val entity = SnResponseEntity<List<DoctorListItemEntity>>(data = oldList.toMutableList(), links = null, meta = null)
        // An unfiltered request (is_favorite not "1" and a blank or missing key) waits 2000 ms,
        // and any other request waits only 100 ms. For example, is_favorite "1" with no key takes
        // the 100 ms branch.
        if (isFavorites != "1" && keyWords.isNullOrBlank()){
            delay(2000L)
        }else{
            delay(100L)
        }
        return entity
    }

    override suspend fun searchClinic(params: Map<String, Any>): SnResponseEntity<List<ClinicListItemEntity>> {
        TODO("Not yet implemented")
    }


    /**
     * id is ignored, so every doctor id yields the same getDoctorDetail result after 1500 ms.
     */
    override suspend fun details(id: String, queryMap: Map<String, Any>): SnResponseEntity<DoctorDetailEntity> {
        val entity = SnResponseEntity(data = getDoctorDetail(), links = null, meta = null)
        delay(1500L)
        return entity
    }

    /**
     * The submitted fields are not read; every application gets the same record with status "1".
     */
    override suspend fun applyClinicWaiting(queryMap: Map<String, Any>, filedMap: Map<String, String>): SnResponseEntity<ApplyWaitingEntity> {
        val data = ApplyWaitingEntity(
            recordId = "A-122123",
            number = "2",
            status = "1",
            doctorName = "王美玲",
            doctorAddress = "示例區示例道1號示例商場地下",
            userRealName = "陳小明",
            userGender = "1",
            userIdCard = "12345",
            userPhone = "852-88776655",
            date = "1576080000",
            time = "1"
        )
        val entity = SnResponseEntity(data = data, links = null, meta = null)
        delay(300L)
        return entity
    }

    /**
     * The same helper also supplies the address list inside getDoctorDetail, so both screens show
     * identical addresses.
     */
    override suspend fun doctorAddresses(params: Map<String, Any>): SnResponseEntity<List<AddressItemEntity>> {
        val entity = SnResponseEntity(data = getDoctorAddresses(), links = null, meta = null)
        delay(500L)
        return entity
    }

    /**
     * recordId is ignored; any record returns the same getApplyStatus data.
     */
    override suspend fun waitingStatus(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<ApplyStatusDetailEntity> {
        val entity = SnResponseEntity(data = getApplyStatus(), links = null, meta = null)
        delay(1000L)
        return entity
    }

    /**
     * bookNow and bookUpdate return entities with identical values, each built fresh per call.
     */
    override suspend fun bookNow(queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<UpdateBookEntity> {
        val data = UpdateBookEntity(
            recordId = "A-123123",
            number = "2",
            doctorName = "黃美玲",
            doctorAddress = "示例區示例道1號",
            userRealName = "陳曉明001",
            userGender = "1",
            userPhone = "85212345678",
            date = "1576080000",
            time = "2",
            status = "0",
            idCardNumber = "99990909099"
        )
        val entity = SnResponseEntity(data = data, links = null, meta = null)
        delay(300L)
        return entity
    }

    /**
     * The pause comes before the response is built, which only affects timing and not the result.
     */
    override suspend fun bookCancel(recordId: String, params: Map<String, Any>): SnResponseEntity<Any> {
        delay(400L)
        return SnResponseEntity(data = Unit, links = null, meta = null)
    }

    override suspend fun bookDetail(
        recordId: String,
        queryMap: Map<String, Any>
    ): SnResponseEntity<ApplyStatusDetailEntity> {
        // recordId is ignored and getBookDetail always receives 2, so every booking opens the same
        // detail.
        val entity = SnResponseEntity(data = getBookDetail(2), links = null, meta = null)
        delay(1000L)
        return entity
    }

    override suspend fun bookUpdateDetail(queryMap: Map<String, Any>): SnResponseEntity<BookUpdateEntity> {
        delay(300L)
        return SnResponseEntity(data = getBookUpdateEntity(), links = null, meta = null)
    }

    /**
     * recordId and the fields are ignored; the returned recordId is always "A-123123", whatever
     * was passed in.
     */
    override suspend fun bookUpdate(
        recordId: String,
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ): SnResponseEntity<UpdateBookEntity> {
        delay(300L)
        return SnResponseEntity(
            links = null,
            meta = null,
            data = UpdateBookEntity(
                recordId = "A-123123",
                number = "2",
                doctorName = "黃美玲",
                doctorAddress = "示例區示例道1號",
                userRealName = "陳曉明001",
                userGender = "1",
                userPhone = "85212345678",
                date = "1576080000",
                time = "2",
                status = "0",
                idCardNumber = "99990909099"
            )
        )
    }

    override suspend fun myClinic(queryMap: Map<String, Any>): SnResponseEntity<List<MyClinicItemEntity>> {
        // Requires status to be a JSONArray and page to be a String; a missing key or a different
        // type makes these casts throw.
        val statusList = queryMap["status"] as JSONArray
        val list = getMyClinicList(statusList)
        // toInt throws NumberFormatException for text such as "2a"; page "3" gives currentPage 3.
        val currentPage = (queryMap["page"] as String).toInt()
        // pageCount is fixed at 200, so paging never reaches an end. totalCount is only the size of this
        // one list, for example 5 items gives totalCount = 5 on every page.
        val meta = MetaEntity(
            currentPage = currentPage,
            pageCount = 200,
            totalCount = list.size
        )
        val entity = SnResponseEntity(data = list, links = null, meta = meta)
        delay(300L)
        return entity
    }

    override suspend fun videoStatus(queryMap: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>> {
        // Data is empty, so callers get the no-booking signal.
        val entity = SnResponseEntity<List<VideoHistoryItemEntity>>(data = emptyList(), links = null, meta = null)
        // The empty answer still arrives only after 1500 ms.
        delay(1500L)
        return entity
    }

    /**
     * The fields are ignored; every submission returns the same six positional values.
     */
    override suspend fun commitVideo(
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ): SnResponseEntity<VideoConsultationEntity> {
        val data = VideoConsultationEntity(
            "1",
            "1",
            "A-23254",
            "王美玲",
            "1576080000",
            "4"
        )
        val entity = SnResponseEntity(data = data, links = null, meta = null)
        delay(1000L)
        return entity
    }

    override suspend fun recommitVideo(
        recordId: String,
        queryMap: Map<String, Any>,
        fieldMap: Map<String, String>
    ): SnResponseEntity<VideoConsultationEntity> {
        // Same values as commitVideo except that the first argument is the caller's recordId, so
        // the result echoes the record being resubmitted.
        val data = VideoConsultationEntity(recordId, "1", "A-23254", "王美玲", "1576080000", "4")
        val entity = SnResponseEntity(data = data, links = null, meta = null)
        delay(1000L)
        return entity
    }

    /**
     * params is not read; the list always comes from getSelectDoctors.
     */
    override suspend fun videoSelectDoctors(params: Map<String, Any>): SnResponseEntity<List<SelectDoctorEntity>> {
        val data = getSelectDoctors()
        delay(1500L)
        return SnResponseEntity(data = data, links = null, meta = null)
    }

    /**
     * status is matched as literal text, so only the exact forms listed below filter. A missing
     * status, or any other form such as "[0, 1]" or "[0,1]", matches no branch and returns the
     * whole list, because the when has no else.
     */
    override suspend fun videoHistory(params: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>> {
        val statusStr = params["status"] as String?
        var oldList = getVideoHistory()
        statusStr?.run {
            // Logs the raw status text at error level through the orhanobut Logger.
            Logger.e(this)
            when(this){
                "[0]" -> {
                    oldList = oldList.filter {
                        it.status == "0"
                    }
                }
                "[1]" -> {
                    oldList = oldList.filter {
                        it.status == "1"
                    }
                }
                "[2]" -> {
                    oldList = oldList.filter {
                        it.status == "2"
                    }
                }
                "[1, 0]" -> {
                    // "[1, 0]" keeps items whose status is "0" or "1"; from statuses 0, 1 and 2 it
                    // drops only the 2.
                    oldList = oldList.filter {
                        it.status == "0" || it.status == "1"
                    }
                }
                "[2, 0]" -> {
                    oldList = oldList.filter {
                        it.status == "0" || it.status == "2"
                    }
                }
                "[1, 2]" -> {
                    oldList = oldList.filter {
                        it.status == "1" || it.status == "2"
                    }
                }
            }
        }

        delay(300L)
        // toMutableList copies the filtered list before it is wrapped.
        return SnResponseEntity(data = oldList.toMutableList(), links = null, meta = null)
    }

    /**
     * recordId is ignored; the detail always carries recordId "A-123456", even when another id was
     * requested.
     */
    override suspend fun videoHistoryDetail(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<VideoHistoryDetailEntity> {
        val data = VideoHistoryDetailEntity(
            recordId = "A-123456",
            number = "1",
            doctorId = "4",
            cnName = "陳小明",
            enName = "Chan Siu Ming",
            gender = "2",
            avatar = "http://p.nanrenwo.net/uploads/allimg/181113/8504-1Q113113318.jpg",
            subject = "全科",
            date = "1576080000",
            time = "1",
            status = "1"
        )
        delay(1500L)
        return SnResponseEntity(data = data, links = null, meta = null)
    }

    override suspend fun videoCancelBook(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<Any> {
        delay(600L)
        return SnResponseEntity(data = Unit, links = null, meta = null)
    }

    /**
     * doctorId is ignored; the same fixed doctor is returned, with addresses taken from
     * getDoctorAddresses.
     */
    override suspend fun getDoctorDetail(doctorId: String, params: Map<String, Any>): SnResponseEntity<BooKDoctorDetailEntity> {
        val data = BooKDoctorDetailEntity(
            "0001",
            "http://p.nanrenwo.net/uploads/allimg/181113/8504-1Q113113318.jpg",
            "陳小明",
            "Chan Siu Ming",
            getDoctorAddresses()
        )
        val entity = SnResponseEntity(data = data, links = null, meta = null)
        delay(1000L)
        return entity
    }

    /**
     * Unlike the other calls, these two return at once with no delay and empty data.
     */
    override suspend fun shareToFriendSuccess(params: Map<String, Any>): SnResponseEntity<Any> {
        return SnResponseEntity(data = Unit, links = null, meta = null)
    }

    override suspend fun getQueueLink(@QueryMap params: Map<String, Any>): SnResponseEntity<QueueUrlEntity> {
        // Both constructor arguments are null, and the @QueryMap annotation has no effect, because
        // this method is called directly and not through a Retrofit proxy.
        return SnResponseEntity(data = QueueUrlEntity(null, null), links = null, meta = null)
    }
}
