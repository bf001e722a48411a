/*
 * Exposes the doctor, clinic, booking and video-consultation network calls as suspend functions,
 * each forwarding its arguments unchanged to the matching DoctorDataSource method inside the
 * inherited request block. Callers obtain the one shared repository through getInstance, because
 * the constructor is private. The repository keeps no state of its own apart from the data source
 * handed to the base class and the cached singleton in the companion object. Calls are independent
 * of each other, and nothing here enforces an order between them.
 */
package com.melvelor.module.doctor.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.module.base.repository.BaseRepositoryRemote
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
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity

/**
 * The private constructor forces every instance through getInstance. The data source passed here
 * reaches the base class, and each method below reads it back as remoteDataSource.
 */
class DoctorRepository private constructor(dataSource: DoctorDataSource) :
    BaseRepositoryRemote<DoctorDataSource>(dataSource) {

    /**
     * Each method follows this pattern: the data-source call sits inside the lambda given to
     * request, so it runs under whatever request does rather than before it. The return type is
     * the data source's own response type, passed through as is.
     */
    suspend fun specialist(params: Map<String, Any>) : SnResponseEntity<List<SubjectEntity>> {
        return request {
            remoteDataSource.specialist(params)
        }
    }

    suspend fun filterPlace(params: Map<String, Any>) : SnResponseEntity<List<PlaceEntity>> {
        return request {
            remoteDataSource.filterPlace(params)
        }
    }

    suspend fun filterSubject(params: Map<String, Any>) : SnResponseEntity<List<SubjectEntity>> {
        return request {
            remoteDataSource.filterSubject(params)
        }
    }

    /**
     * This is the only method here that takes no arguments, so the data-source call carries no
     * query map.
     */
    suspend fun filterOther() : SnResponseEntity<List<OtherEntity>> {
        return request {
            remoteDataSource.filterOther()
        }
    }

    /*获取医生列表*/
    suspend fun search(params: Map<String, Any>) : SnResponseEntity<List<DoctorListItemEntity>> {
        return request {
            remoteDataSource.search(params)
        }
    }

    /*获取诊所列表*/
    suspend fun searchClinic(params: Map<String, Any>) : SnResponseEntity<List<ClinicListItemEntity>> {
        return request {
            remoteDataSource.searchClinic(params)
        }
    }

    /*点赞*/
    suspend fun like(queryMap: Map<String, Any>, doctorId: String): SnResponseEntity<Any> {
        return request {
            remoteDataSource.like(queryMap, doctorId)
        }
    }

    /*取消点赞*/
    suspend fun cancelLike(doctorId: String, params: Map<String, Any>): SnResponseEntity<Any> {
        return request {
            remoteDataSource.cancelLike(doctorId, params)
        }
    }

    /*医生详情*/
    suspend fun details(id: String, queryMap: Map<String, Any>): SnResponseEntity<DoctorDetailEntity> {
        return request {
            remoteDataSource.details(id, queryMap)
        }
    }

    /*申请线下等号*/
    suspend fun applyClinicWaiting(queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<ApplyWaitingEntity> {
        // Two maps are passed: queryMap accepts values of any type, but fieldMap accepts only
        // String values. Numbers and other values must be converted to strings by the caller
        // before being placed in fieldMap.
        return request {
            remoteDataSource.applyClinicWaiting(queryMap, fieldMap)
        }
    }

    /*线下等号*/
    suspend fun waitingStatus(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<ApplyStatusDetailEntity> {
        return request {
            remoteDataSource.waitingStatus(recordId, queryMap)
        }
    }


    /*确认预约*/
    suspend fun bookNow(queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<UpdateBookEntity> {
        return request {
            remoteDataSource.bookNow(queryMap, fieldMap)
        }
    }

    /*取消预约*/
    suspend fun bookCancel(params: Map<String, Any>, recordId: String): SnResponseEntity<Any> {
        // The recordId comes last here, unlike bookDetail, waitingStatus and the other record
        // calls, which take recordId first. Each argument is forwarded in the same position it was
        // received.
        return request {
            remoteDataSource.bookCancel(params, recordId)
        }
    }

    /*当前预约详情*/
    suspend fun bookDetail(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<ApplyStatusDetailEntity> {
        return request {
            remoteDataSource.bookDetail(recordId, queryMap)
        }
    }

    /*我的诊所列表*/
    suspend fun myClinic(queryMap: Map<String, Any>): SnResponseEntity<List<MyClinicItemEntity>> {
        return request {
            remoteDataSource.myClinic(queryMap)
        }
    }

    /*查看预约视频记录状态*/
    suspend fun videoStatus(queryMap: Map<String, Any>): SnResponseEntity<List<VideoHistoryItemEntity>> {
        return request {
            remoteDataSource.videoStatus(queryMap)
        }
    }

    /*提交视频预约*/
    suspend fun commitVideo(queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<VideoConsultationEntity> {
        return request {
            remoteDataSource.commitVideo(queryMap, fieldMap)
        }
    }

    /*重新提交视频预约*/
    suspend fun recommitVideo(recordId: String, queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<VideoConsultationEntity> {
        // This has the same shape as bookUpdate: recordId first, then the query map, then a
        // String-only field map.
        return request {
            remoteDataSource.recommitVideo(recordId, queryMap, fieldMap)
        }
    }

    /*查看预约视频医生*/
    suspend fun videoSelectDoctors(params: Map<String, Any>) : SnResponseEntity<List<SelectDoctorEntity>> {
        return request {
            remoteDataSource.videoSelectDoctors(params)
        }
    }

    /*查看预约视频列表*/
    suspend fun videoHistory(params: Map<String, Any>) : SnResponseEntity<List<VideoHistoryItemEntity>> {
        return request {
            remoteDataSource.videoHistory(params)
        }
    }

    /*会诊记录详情*/
    suspend fun videoHistoryDetail(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<VideoHistoryDetailEntity> {
        return request {
            remoteDataSource.videoHistoryDetail(recordId, queryMap)
        }
    }

    /*取消视频预约*/
    suspend fun videoCancelBook(recordId: String, queryMap: Map<String, Any>): SnResponseEntity<Any> {
        return request {
            remoteDataSource.videoCancelBook(recordId, queryMap)
        }
    }

    /*修改线上挂号时医生详情*/
    suspend fun bookUpdateDetail(params: Map<String, Any>) : SnResponseEntity<BookUpdateEntity> {
        return request {
            remoteDataSource.bookUpdateDetail(params)
        }
    }

    /*确认修改线上挂号*/
    suspend fun bookUpdate(recordId: String, queryMap: Map<String, Any>, fieldMap: Map<String, String>): SnResponseEntity<UpdateBookEntity> {
        return request {
            remoteDataSource.bookUpdate(recordId, queryMap, fieldMap)
        }
    }

    /*线上医生详情*/
    suspend fun getDoctorDetail(params: MutableMap<String, Any>) : SnResponseEntity<BooKDoctorDetailEntity> {
        // This method and shareToFriendSuccess require a MutableMap. A read-only map built with
        // mapOf must be copied, for example with toMutableMap, before it can be passed.
        return request {
            remoteDataSource.getDoctorDetail(params)
        }
    }

    suspend fun shareToFriendSuccess(params: MutableMap<String, Any>) : SnResponseEntity<Any> {
        return request {
            remoteDataSource.shareToFriendSuccess(params)
        }
    }

    suspend fun getQueueLink(params: Map<String, Any>) : SnResponseEntity<QueueUrlEntity> {
        return request {
            remoteDataSource.getQueueLink(params)
        }
    }

    companion object {
        /**
         * Marking the field Volatile makes a write to instance inside the lock visible to a thread
         * that reads it outside the lock, in the first null check of getInstance.
         */
        @Volatile
        private var instance: DoctorRepository? = null
        /**
         * This uses double-checked locking. The unlocked check returns at once once an instance
         * exists. The second check runs inside synchronized on the companion, so when two threads
         * race, only the first builds a repository. The dataSource argument is used only on that
         * first creation; every later call returns the stored instance, whatever it is passed.
         */
        fun getInstance(dataSource: DoctorDataSource) =
            instance ?: synchronized(this) {
                instance ?: DoctorRepository(dataSource).also { instance = it }
            }
    }
}
