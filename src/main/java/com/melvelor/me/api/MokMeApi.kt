package com.melvelor.me.api

import com.melvelor.common.net.entity.MetaEntity
import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.AvatarEntity
import com.melvelor.me.entity.BalanceEntity
import com.melvelor.me.entity.DailyTaskEntity
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.me.entity.EarnEntity
import com.melvelor.me.entity.EditInfoEntity
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.entity.IdCardInfoEntity
import com.melvelor.me.entity.ImageEntity
import com.melvelor.me.entity.InviteFriendEntity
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
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.entity.chat.ChannelEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.entity.me.ScoreDoctorEntity
import kotlinx.coroutines.delay
import okhttp3.RequestBody
import kotlin.math.ceil

/**
 * Canned MeApi responses built in memory with no network access. Apart from record_type in
 * getAllMedicalRecordData, the QueryMap and FieldMap arguments are never read, so every call
 * returns the same shape of data.
 */
internal class MokMeApi : MeApi {

    override suspend fun logout(params: QueryMap): SnResponseEntity<Any>

        = SnResponseEntity(
        data = "Success"
    ).apply {
        // The delay runs inside apply after the entity is built. The caller's coroutine is
        // suspended for that long before it receives the response, which mimics network latency in
        // loading states. It is a suspend delay, so no thread is blocked.
        delay(500)
    }


    override suspend fun postUserInfo(
        params: QueryMap,
        body: FieldMap
    ): SnResponseEntity<EditInfoEntity> = SnResponseEntity(
        data = "Success",
        result = EditInfoEntity("2")
    )


    override suspend fun getIdCardInfo(
        params: QueryMap,
        body: FieldMap
    ): SnResponseEntity<IdCardInfoEntity> = SnResponseEntity(
        data = "Success",
        result = IdCardInfoEntity("2","2","2","2","2","2","2")
    )


    override suspend fun getArea(params: QueryMap): SnResponseEntity<List<AreaEntity>> =

        SnResponseEntity(
            data = "Success",
            result = getTestAreaEntiyList()
        ).apply {
            delay(3000)
        }




    override suspend fun getSelfInfo(params: QueryMap): SnResponseEntity<SelfInfoEntity> = SnResponseEntity(
        data = "Success",
        result = SelfInfoEntity(
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2")
    )

    override suspend fun updatePassword(
        params: QueryMap,
        body: FieldMap
    ): SnResponseEntity<Any> = SnResponseEntity(
        data = "Success"
    )
        .apply {
            delay(2000)
        }

    override suspend fun getFootPrintDoctor(params: QueryMap): SnResponseEntity<List<DoctorEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getFootPrintDoctor()
        ).apply {
            delay(3000)
        }

    override suspend fun getFootPrintNews(params: QueryMap): SnResponseEntity<List<InformationListEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getInformationList()
        ).apply {
            delay(3000)
        }

    override suspend fun getFootPrintShopping(params: QueryMap): SnResponseEntity<List<GoodsEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getGoods()
        ).apply {
            delay(3000)
        }

    /**
     * totalPage rounds up, so 45 items at 20 per page gives ceil(2.25) = 3 pages and an empty list
     * gives 0. getDoctorList() is called separately for result, totalPage and total, so all three
     * agree only while it returns the same size each time.
     */
    override suspend fun getFavoriteDoctors(params: QueryMap): SnResponseEntity<List<DoctorListItemEntity>> = SnResponseEntity(data = "Success",
        result = getDoctorList(),
        meta = MetaEntity(
            currentPage = 1,
            totalPage = ceil(getDoctorList().size / 20.toDouble()).toInt(),
            perPage = 20,
            total = getDoctorList().size
        )
    )
        .apply {
            delay(3000)
        }

    override suspend fun getNewsFlag(params: QueryMap): SnResponseEntity<List<FlagEntity>> =
        SnResponseEntity(data = "Success",
            result = getFlagList())
            .apply {
                delay(1000)
            }

    /**
     * SnResponseEntity<Void> can only carry null, so callers of this and the other Void endpoints
     * must go by data or status and not by result.
     */
    override suspend fun deleteCollection(id:String,params: QueryMap): SnResponseEntity<Void> =
        SnResponseEntity(data = "Success",
        result = null)
        .apply {
            delay(3000)
        }

    override suspend fun postCollection(params: QueryMap,body: FieldMap): SnResponseEntity<Void> =
        SnResponseEntity(data = "Success",
            result = null)
            .apply {
                delay(3000)
            }
    override suspend fun like(params: QueryMap, body: FieldMap): SnResponseEntity<Any>

        = SnResponseEntity(
        data = "Success"

    ).apply {
        delay(300)
    }



    override suspend fun cancelLike(id: String, params: QueryMap): SnResponseEntity<Any>

        = SnResponseEntity(
        data = "Success"

    ).apply {
        delay(3000)
    }


    override suspend fun getFavoriteNews(params: QueryMap): SnResponseEntity<List<InformationListEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getInformationList()
        )
            .apply {
                delay(3000)
            }

    /**
     * totalPage is pinned to 1 whatever the list size, so paging past the first page never gets a
     * second page from here.
     */
    override suspend fun getMessage(params: QueryMap): SnResponseEntity<List<MessageItemEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getMessageList(),
            meta = MetaEntity(
                currentPage = 1,
                totalPage = 1,
                perPage = 20,
                total = getMessageList().size
            )
        )
            .apply {
                delay(3000)
            }

    /**
     * The raw history list passes through transform before it is returned, so the shape callers
     * get is whatever transform produces and not the raw list.
     */
    override suspend fun getShoppingHistory(params: QueryMap): SnResponseEntity<List<ShoppingHistoryEntity>> =
        SnResponseEntity(
            data = "Success",
            result =
            transform(getShoppingHistory())
        )
            .apply {
                delay(3000)
            }

    /**
     * The detail and order-detail calls return the same getShoppingHistoryDetail() data, and the
     * request parameters do not affect which order comes back.
     */
    override suspend fun getShoppingHistoryDetail(params: QueryMap): SnResponseEntity<ShoppingHistoryDetailEntity> =
        SnResponseEntity(
            data = "Success",
            result =
            getShoppingHistoryDetail()
        )
            .apply {
                delay(1000)
            }

    override suspend fun getShoppingOrderDetail(params: QueryMap): SnResponseEntity<ShoppingHistoryDetailEntity> =
        SnResponseEntity(
            data = "Success",
            result =
            getShoppingHistoryDetail()
        )
            .apply {
                delay(1000)
            }

    /**
     * MetaEntity here is given positionally as current page 1, one page in total, 20 per page and
     * the list size as total, the same order as the named arguments in getFavoriteDoctors.
     */
    override suspend fun getScore(params: QueryMap): SnResponseEntity<List<ScoreDoctorEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getScoreDoctors(),
            meta= MetaEntity(1,1,20, getScoreDoctors().size)
        ).apply {
            delay(1000)
        }

    override suspend fun getQuestion(params: QueryMap): SnResponseEntity<List<QuestionEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getQuestions()
        ).apply {
            delay(3000)
        }

    override suspend fun getQuestionDetail(id:String,params: QueryMap): SnResponseEntity<QuestionDetailEntity> =
        SnResponseEntity(
            data = "Success",
            result = getQuestionDetail()
        ).apply {
            delay(3000)
        }

        /**
         * Each task is built from three positional strings and the invite entry from three more.
         * Their meaning depends on the DailyTaskEntity and InviteFriendEntity constructors, so
         * keep the argument order if those classes change.
         */
        override suspend fun getEarn(params: QueryMap): SnResponseEntity<EarnEntity> =
        SnResponseEntity(
            data = "Success",
            result = EarnEntity(
                dailyTaskList = mutableListOf(
                    DailyTaskEntity("每日登入（连续登入1天）","10","1"),
                    DailyTaskEntity("分享给朋友","15","0")),
                inviteFriendList = mutableListOf(
                    InviteFriendEntity("5","180","#123456")
                )
            )
        ).apply {
            delay(500)
        }

    override suspend fun getExchange(params: QueryMap): SnResponseEntity<List<ExchangeGoodsEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getExchangeList(),
            meta= MetaEntity(1,1,20, getExchangeList().size)
        ).apply {
            delay(1000)
        }

    override suspend fun getTransactionRecord(params: QueryMap): SnResponseEntity<List<TransactionRecordEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getRecords(),
            meta= MetaEntity(1,1,20, getRecords().size)
        ).apply {
            delay(1000)
        }

    override suspend fun getServiceChatHistory(params: QueryMap): SnResponseEntity<List<ServiceEntity>> =
        SnResponseEntity(
            data = "Success",
            result = getServiceList()
        ).apply {
            delay(1000)
        }

    /**
     * This accepts a chat history post and reports success with nothing stored, so a later
     * getServiceChatHistory will not include it.
     */
    override suspend fun postChatHistory(body: FieldMap): SnResponseEntity<Any>

            = SnResponseEntity(
        data = "Success"

    ).apply {
        delay(200)
    }

    /**
     * A new list is built on every call, so changes made by the caller do not carry into the next
     * response. Add, update and delete calls leave this list as it is.
     */
    override suspend fun getMedicineRecords(params: QueryMap): SnResponseEntity<List<MedicineEntity>>

            = SnResponseEntity(
        data = "Success",
        result = mutableListOf(
            MedicineEntity(id = "0", name = "維生素B1", frequency = "1", time = "每日一次"),
            MedicineEntity(id = "1", name = "維生素B2", frequency = "2", time = "早晚各一次"),
            MedicineEntity(id = "2", name = "維生素B3", frequency = "3", time = "每三小時一次"),
            MedicineEntity(id = "3", name = "維生素B4", frequency = "4", time = "每四小時一次")
        )

    ).apply {
        delay(200)
    }

    override suspend fun addMedicineRecord(params: QueryMap,body: FieldMap): SnResponseEntity<Void>

            = SnResponseEntity(
        data = "Success",
        result = null
    ).apply {
        delay(200)
    }

    /**
     * record_type "1" selects the full medical record list, "2" vaccinations and "3" family
     * history. A missing or unrecognised value falls back to the full list rather than failing.
     */
    override suspend fun getAllMedicalRecordData(params: QueryMap): SnResponseEntity<List<EmrListItemEntity>> = SnResponseEntity(
        data = "Success",
        result = when (params["record_type"]
            ) {
                "1" -> getAllMedicalRecordData()
                "2" -> getVaccinationData()
                "3" -> getFamilyHistoryData()
                else -> getAllMedicalRecordData()
            }
        ).apply {
            delay(1000)
        }

    override suspend fun changeAvatar(
        params: QueryMap,
        fileBase64: String
    ): SnResponseEntity<AvatarEntity> {
        TODO("Not yet implemented")
    }

    /**
     * The third contact field is an empty string, so screens that show it must cope with an empty
     * value.
     */
    override suspend fun getServiceInfo(): SnResponseEntity<ServiceInfoEntity> = SnResponseEntity(
        data="Success",
        result = ServiceInfoEntity("8888 8888","service@app.example","")

    ).apply {
        delay(3000)
    }

    override suspend fun getTechnicalSupport(params: QueryMap): SnResponseEntity<TechnicalSupportEntity> =
        SnResponseEntity(
            data="Success",
            result =  TechnicalSupportEntity("https://www.baidu.com/")
        ).apply {
            delay(3000)
        }


    override suspend fun updateMedicineRecord(id:String, params: QueryMap,body: FieldMap): SnResponseEntity<Void>

            = SnResponseEntity(
        data = "Success",
        result = null
    ).apply {
        delay(200)
    }

    override suspend fun deleteMedicineRecord(id:String, params: QueryMap): SnResponseEntity<Void>

            = SnResponseEntity(
        data = "Success",
        result = null
    ).apply {
        delay(200)
    }

    /**
     * The body here is a Map<String, Any> and not a FieldMap, so values other than strings are
     * accepted. None of them are read.
     */
    override suspend fun saveRecord(params: QueryMap,body: Map<String, Any>):SnResponseEntity<Void> =
        SnResponseEntity(
            data = "Success",
            result = null
        ).apply {
            delay(2000)
        }

    override suspend fun getBalance(params: QueryMap): SnResponseEntity<BalanceEntity> =
        SnResponseEntity(
            data = "Success",
            result = BalanceEntity("1100")
        ).apply {
            delay(2000)
        }

    override suspend fun changeCode(params: QueryMap,body: FieldMap):SnResponseEntity<Any> =
        SnResponseEntity(
            data = "Success",
            result = null
        ).apply {
            delay(2000)
        }

    override suspend fun useCoupon(couponId:String,params: QueryMap,body: FieldMap):SnResponseEntity<Any> =
        SnResponseEntity(
            data = "Success",
            result = null
        ).apply {
            delay(2000)
        }

    /**
     * The sign-in flag is read from LoginCenter each time this is called, giving "1" when signed
     * and "0" otherwise. The date list and count stay fixed however often postSignDate is called.
     */
    override suspend fun getSignDate(params: QueryMap):SnResponseEntity<SignDateEntity> =
        SnResponseEntity(
            data = "Success",
            result = SignDateEntity("1583465386", mutableListOf("2020-03-01","2020-03-02","2020-03-03","2020-03-04","2020-03-05"), if(LoginCenter.isSign)"1" else "0", "5")
        ).apply {
            delay(1000)
        }
    override suspend fun postSignDate(params: QueryMap,body: FieldMap):SnResponseEntity<Any> =
        SnResponseEntity(
            data = "Success",
            result = null
        ).apply {
            delay(2000)
        }

    override suspend fun getPolicy(params: QueryMap):SnResponseEntity<WebUrlEntity> =
        SnResponseEntity(
            data="Success",
            result =  WebUrlEntity("https://www.baidu.com/")
        ).apply {
            delay(200)
        }
    override suspend fun getContactUs(params: QueryMap):SnResponseEntity<WebUrlEntity> =
        SnResponseEntity(
            data="Success",
            result =  WebUrlEntity("https://www.baidu.com/")
        ).apply {
            delay(200)
        }
    override suspend fun shareToFriendSuccess(params: QueryMap):SnResponseEntity<Any> =
        SnResponseEntity(
            data="Success",
            result =  null
        ).apply {
            delay(2000)
        }

    override suspend fun getChannelId(params: QueryMap):SnResponseEntity<ChannelEntity> =
        SnResponseEntity(
            data="Success",
            result =  ChannelEntity("1")
        ).apply {
            delay(2000)
        }

    override suspend fun uploadFile(params: QueryMap, fileBase64: String): SnResponseEntity<ImageEntity> {
        TODO("Not yet implemented")
    }

    override suspend fun chatUploadImage(body: RequestBody): SnResponseEntity<ImageEntity> {
        TODO("Not yet implemented")
    }

}
