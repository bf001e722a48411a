/*
 * Answers the MeApi calls with fixed sample data instead of network traffic. Each override wraps a
 * value in a response through ok(), then suspends with delay to imitate latency before returning.
 * The value comes either from an inline constructor or from one of the top-level builder functions
 * below. Those builders make a fresh list on every call and share no mutable state. The only
 * shared inputs are the three private title arrays and LoginCenter.isSign, which is read at call
 * time. Paged calls attach a MetaEntity derived from the list size, and no call depends on another
 * having run first.
 */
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
import com.melvelor.me.view.shopping.UserInfo
import kotlinx.coroutines.delay
import okhttp3.RequestBody
import kotlin.math.ceil

/**
 * JvmSuppressWildcards keeps the JVM parameter type a plain Map<String, Object> rather than a
 * wildcard form, so reflection over MeApi parameters sees the exact map type. Values are untyped
 * here, which matters for the record_type lookup in getAllMedicalRecordData.
 */
internal typealias QueryMap = Map<String, @JvmSuppressWildcards Any>
/**
 * Same alias shape as QueryMap, but every value must be a String.
 */
internal typealias FieldMap = Map<String, @JvmSuppressWildcards String>

/** A success envelope around [data] (null for the Void calls), with no links. */
@Suppress("UNCHECKED_CAST")
private fun <T> ok(data: Any?, meta: MetaEntity? = null): SnResponseEntity<T> =
    SnResponseEntity(data = data as T, links = null, meta = meta)

/**
 * Each method ignores its params, body and id arguments; the result depends only on the method
 * called and, for getSignDate, on LoginCenter.
 */
internal class MokMeApi : MeApi {

    // Because apply is inline, delay runs inside this suspend function. The response is built
    // first, then the coroutine waits 500 ms, then the same object is returned. If the caller's
    // scope is cancelled during the wait, the call throws CancellationException instead of
    // returning.
    override suspend fun logout(params: QueryMap): SnResponseEntity<Any>

        = ok<Any>(data = "Success"
    ).apply {
        delay(500)
    }


    // Returns at once with no delay, so screens that post user info get an immediate reply.
    override suspend fun postUserInfo(
        params: QueryMap,
        body: FieldMap
    ): SnResponseEntity<EditInfoEntity> = ok<EditInfoEntity>(data = EditInfoEntity("2")
    )


    // Every field of the returned IdCardInfoEntity is the same string, and there is no delay.
    override suspend fun getIdCardInfo(
        params: QueryMap,
        body: FieldMap
    ): SnResponseEntity<IdCardInfoEntity> = ok<IdCardInfoEntity>(data = IdCardInfoEntity("2","2","2","2","2","2","2")
    )


    // Returns three identical AreaEntity rows after 3000 ms, the longest wait used in this class.
    override suspend fun getArea(params: QueryMap): SnResponseEntity<List<AreaEntity>> =

        ok<List<AreaEntity>>(data = getTestAreaEntiyList()
        ).apply {
            delay(3000)
        }




    // All 36 constructor arguments are the same string, and the call returns with no delay.
    override suspend fun getSelfInfo(params: QueryMap): SnResponseEntity<SelfInfoEntity> = ok<SelfInfoEntity>(data = SelfInfoEntity(
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2",
            "2","2","2","2","2","2")
    )

    // Always reports success after 2000 ms, whatever the body holds, so password checks cannot be
    // exercised through this class.
    override suspend fun updatePassword(
        params: QueryMap,
        body: FieldMap
    ): SnResponseEntity<Any> = ok<Any>(data = "Success"
    )
        .apply {
            delay(2000)
        }

    // Thirteen doctors from getFootPrintDoctor, built afresh on each call.
    override suspend fun getFootPrintDoctor(params: QueryMap): SnResponseEntity<List<DoctorEntity>> =
        ok<List<DoctorEntity>>(data = getFootPrintDoctor()
        ).apply {
            delay(3000)
        }

    // Reuses the same six-item news list as getFavoriteNews.
    override suspend fun getFootPrintNews(params: QueryMap): SnResponseEntity<List<InformationListEntity>> =
        ok<List<InformationListEntity>>(data = getInformationList()
        ).apply {
            delay(3000)
        }

    // The four goods come from getGoods, which adds each of two objects twice.
    override suspend fun getFootPrintShopping(params: QueryMap): SnResponseEntity<List<GoodsEntity>> =
        ok<List<GoodsEntity>>(data = getGoods()
        ).apply {
            delay(3000)
        }

    // getDoctorList runs three times here, once each for data, pageCount and totalCount, and
    // yields 16 items each time. pageCount is ceil(16 / 20.0) = ceil(0.8) = 1, so a pager stops
    // after the first page.
    override suspend fun getFavoriteDoctors(params: QueryMap): SnResponseEntity<List<DoctorListItemEntity>> = ok<List<DoctorListItemEntity>>(data = getDoctorList(),
        meta = MetaEntity(
            currentPage = 1,
            pageCount = ceil(getDoctorList().size / 20.toDouble()).toInt(),
            perPage = 20,
            totalCount = getDoctorList().size
        )
    )
        .apply {
            delay(3000)
        }

    // Seven flags, ids 0 to 6 in list order, after 1000 ms.
    override suspend fun getNewsFlag(params: QueryMap): SnResponseEntity<List<FlagEntity>> =
        ok<List<FlagEntity>>(data = getFlagList())
            .apply {
                delay(1000)
            }

    // With T = Void, ok() casts null, so callers get a success envelope whose data is null.
    override suspend fun deleteCollection(id:String,params: QueryMap): SnResponseEntity<Void> =
        ok<Void>(data = null)
        .apply {
            delay(3000)
        }

    // Same null-data success pattern as deleteCollection.
    override suspend fun postCollection(params: QueryMap,body: FieldMap): SnResponseEntity<Void> =
        ok<Void>(data = null)
            .apply {
                delay(3000)
            }
    // like waits 300 ms but cancelLike waits 3000 ms, so the two toggle paths show different
    // latency.
    override suspend fun like(params: QueryMap, body: FieldMap): SnResponseEntity<Any>

        = ok<Any>(data = "Success"

    ).apply {
        delay(300)
    }



    override suspend fun cancelLike(id: String, params: QueryMap): SnResponseEntity<Any>

        = ok<Any>(data = "Success"

    ).apply {
        delay(3000)
    }


    // Same six items as getFootPrintNews, with no paging meta.
    override suspend fun getFavoriteNews(params: QueryMap): SnResponseEntity<List<InformationListEntity>> =
        ok<List<InformationListEntity>>(data = getInformationList()
        )
            .apply {
                delay(3000)
            }

    // pageCount is fixed at 1 rather than computed; totalCount comes from a second getMessageList
    // call and is 10.
    override suspend fun getMessage(params: QueryMap): SnResponseEntity<List<MessageItemEntity>> =
        ok<List<MessageItemEntity>>(data = getMessageList(),
            meta = MetaEntity(
                currentPage = 1,
                pageCount = 1,
                perPage = 20,
                totalCount = getMessageList().size
            )
        )
            .apply {
                delay(3000)
            }

    // The raw history list is passed through transform, so callers receive header rows mixed in
    // with the order rows.
    override suspend fun getShoppingHistory(params: QueryMap): SnResponseEntity<List<ShoppingHistoryEntity>> =
        ok<List<ShoppingHistoryEntity>>(data =
            transform(getShoppingHistory().toMutableList())
        )
            .apply {
                delay(3000)
            }

    // Shares its payload with getShoppingOrderDetail; both return a newly built, identical
    // ShoppingHistoryDetailEntity after 1000 ms.
    override suspend fun getShoppingHistoryDetail(params: QueryMap): SnResponseEntity<ShoppingHistoryDetailEntity> =
        ok<ShoppingHistoryDetailEntity>(data =
            getShoppingHistoryDetail()
        )
            .apply {
                delay(1000)
            }

    override suspend fun getShoppingOrderDetail(params: QueryMap): SnResponseEntity<ShoppingHistoryDetailEntity> =
        ok<ShoppingHistoryDetailEntity>(data =
            getShoppingHistoryDetail()
        )
            .apply {
                delay(1000)
            }

    // MetaEntity is built positionally here, with the list size last. getScoreDoctors runs twice
    // and builds four doctors each time.
    override suspend fun getScore(params: QueryMap): SnResponseEntity<List<ScoreDoctorEntity>> =
        ok<List<ScoreDoctorEntity>>(data = getScoreDoctors(),
            meta= MetaEntity(1,1,20, getScoreDoctors().size)
        ).apply {
            delay(1000)
        }

    // Five questions with ids 1 to 5.
    override suspend fun getQuestion(params: QueryMap): SnResponseEntity<List<QuestionEntity>> =
        ok<List<QuestionEntity>>(data = getQuestions()
        ).apply {
            delay(3000)
        }

    // The id is ignored, so every question id opens the same detail.
    override suspend fun getQuestionDetail(id:String,params: QueryMap): SnResponseEntity<QuestionDetailEntity> =
        ok<QuestionDetailEntity>(data = getQuestionDetail()
        ).apply {
            delay(3000)
        }

        // Two daily tasks and one invite entry, built inline, returned after 500 ms.
        override suspend fun getEarn(params: QueryMap): SnResponseEntity<EarnEntity> =
        ok<EarnEntity>(data = EarnEntity(
                missions = mutableListOf(
                    DailyTaskEntity("每日登入（连续登入1天）","10","1"),
                    DailyTaskEntity("分享给朋友","15","0")),
                invite = mutableListOf(
                    InviteFriendEntity("5","180","#123456")
                )
            )
        ).apply {
            delay(500)
        }

    // Nine entries, with totalCount taken from a second getExchangeList call.
    override suspend fun getExchange(params: QueryMap): SnResponseEntity<List<ExchangeGoodsEntity>> =
        ok<List<ExchangeGoodsEntity>>(data = getExchangeList(),
            meta= MetaEntity(1,1,20, getExchangeList().size)
        ).apply {
            delay(1000)
        }

    // Four records in a single page of meta.
    override suspend fun getTransactionRecord(params: QueryMap): SnResponseEntity<List<TransactionRecordEntity>> =
        ok<List<TransactionRecordEntity>>(data = getRecords(),
            meta= MetaEntity(1,1,20, getRecords().size)
        ).apply {
            delay(1000)
        }

    // Four service chat rows after 1000 ms.
    override suspend fun getServiceChatHistory(params: QueryMap): SnResponseEntity<List<ServiceEntity>> =
        ok<List<ServiceEntity>>(data = getServiceList()
        ).apply {
            delay(1000)
        }

    // Accepts any body and reports success after 200 ms.
    override suspend fun postChatHistory(body: FieldMap): SnResponseEntity<Any>

            = ok<Any>(data = "Success"

    ).apply {
        delay(200)
    }

    // Four medicine entries with ids 0 to 3, built inline on each call.
    override suspend fun getMedicineRecords(params: QueryMap): SnResponseEntity<List<MedicineEntity>>

            = ok<List<MedicineEntity>>(data = mutableListOf(
            MedicineEntity(id = "0", name = "維生素B1", interval = "1", intervalDescription = "每日一次"),
            MedicineEntity(id = "1", name = "維生素B2", interval = "2", intervalDescription = "早晚各一次"),
            MedicineEntity(id = "2", name = "維生素B3", interval = "3", intervalDescription = "每三小時一次"),
            MedicineEntity(id = "3", name = "維生素B4", interval = "4", intervalDescription = "每四小時一次")
        )

    ).apply {
        delay(200)
    }

    // Null-data success after 200 ms; nothing is stored, so getMedicineRecords still returns the
    // same four entries afterwards.
    override suspend fun addMedicineRecord(params: QueryMap,body: FieldMap): SnResponseEntity<Void>

            = ok<Void>(data = null
    ).apply {
        delay(200)
    }

    // when compares with equals, so only the String values "1", "2" and "3" select a list. An Int
    // 2, a missing key or any other value falls to else and returns the full medical record list;
    // for example, record_type = 2 as an Int gives the 16-item list, not the vaccination list.
    override suspend fun getAllMedicalRecordData(params: QueryMap): SnResponseEntity<List<EmrListItemEntity>> = ok<List<EmrListItemEntity>>(data = when (params["record_type"]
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

    // Fixed ServiceInfoEntity with an empty third field, returned after 3000 ms.
    override suspend fun getServiceInfo(): SnResponseEntity<ServiceInfoEntity> = ok<ServiceInfoEntity>(data = ServiceInfoEntity("8888 8888","service@app.example","")

    ).apply {
        delay(3000)
    }

    // Fixed TechnicalSupportEntity after 3000 ms.
    override suspend fun getTechnicalSupport(params: QueryMap): SnResponseEntity<TechnicalSupportEntity> =
        ok<TechnicalSupportEntity>(data =  TechnicalSupportEntity("https://www.baidu.com/")
        ).apply {
            delay(3000)
        }


    // Update and delete below both return null-data success after 200 ms and change nothing.
    override suspend fun updateMedicineRecord(id:String, params: QueryMap,body: FieldMap): SnResponseEntity<Void>

            = ok<Void>(data = null
    ).apply {
        delay(200)
    }

    override suspend fun deleteMedicineRecord(id:String, params: QueryMap): SnResponseEntity<Void>

            = ok<Void>(data = null
    ).apply {
        delay(200)
    }

    // This body uses Map<String, Any> rather than FieldMap, so it may carry non-string values.
    override suspend fun saveRecord(params: QueryMap,body: Map<String, Any>):SnResponseEntity<Void> =
        ok<Void>(data = null
        ).apply {
            delay(2000)
        }

    // Balance is the fixed string value shown, after 2000 ms.
    override suspend fun getBalance(params: QueryMap): SnResponseEntity<BalanceEntity> =
        ok<BalanceEntity>(data = BalanceEntity("1100")
        ).apply {
            delay(2000)
        }

    // With T = Any, data is null here, unlike the calls that return the "Success" string; callers
    // must not rely on a non-null data.
    override suspend fun changeCode(params: QueryMap,body: FieldMap):SnResponseEntity<Any> =
        ok<Any>(data = null
        ).apply {
            delay(2000)
        }

    // Same null-data reply as changeCode; the coupon id is ignored.
    override suspend fun useCoupon(couponId:String,params: QueryMap,body: FieldMap):SnResponseEntity<Any> =
        ok<Any>(data = null
        ).apply {
            delay(2000)
        }

    // The third field is "1" when LoginCenter.isSign is true and "0" otherwise, read at each call.
    // Flipping that flag elsewhere changes the next response, while the listed sign dates stay
    // fixed.
    override suspend fun getSignDate(params: QueryMap):SnResponseEntity<SignDateEntity> =
        ok<SignDateEntity>(data = SignDateEntity("1583465386", mutableListOf("2020-03-01","2020-03-02","2020-03-03","2020-03-04","2020-03-05"), if(LoginCenter.isSign)"1" else "0", "5")
        ).apply {
            delay(1000)
        }
    // Posting a sign does not set LoginCenter.isSign here, so getSignDate reflects only what other
    // code sets.
    override suspend fun postSignDate(params: QueryMap,body: FieldMap):SnResponseEntity<Any> =
        ok<Any>(data = null
        ).apply {
            delay(2000)
        }

    // getPolicy and getContactUs return the same WebUrlEntity content after 200 ms.
    override suspend fun getPolicy(params: QueryMap):SnResponseEntity<WebUrlEntity> =
        ok<WebUrlEntity>(data =  WebUrlEntity("https://www.baidu.com/")
        ).apply {
            delay(200)
        }
    override suspend fun getContactUs(params: QueryMap):SnResponseEntity<WebUrlEntity> =
        ok<WebUrlEntity>(data =  WebUrlEntity("https://www.baidu.com/")
        ).apply {
            delay(200)
        }
    // Null-data success after 2000 ms.
    override suspend fun shareToFriendSuccess(params: QueryMap):SnResponseEntity<Any> =
        ok<Any>(data =  null
        ).apply {
            delay(2000)
        }

    // Every call returns a ChannelEntity with the same id.
    override suspend fun getChannelId(params: QueryMap):SnResponseEntity<ChannelEntity> =
        ok<ChannelEntity>(data =  ChannelEntity("1")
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


/**
 * Sixteen titles read by getAllMedicalRecordData; the index plus one becomes each row id.
 */
private val titles = arrayOf("蛋類", "殼類", "柑橘類", "粟米", "魚類", "甲殼類", "貝類", "菇類", "豆類", "花生", "芝麻", "堅果類", "糖", "酒精飲品", "奶類", "朱古力")

/**
 * Twelve titles read by getVaccinationData.
 */
private val titles1 = arrayOf("卡介苗（結核病疫苗）",
        "白喉、破傷風混合疫苗",
        "白喉、破傷風、全細胞性百日咳混合疫苗",
        "五合一疫苗",
        "A型肝炎疫苗",
        "B型肝炎疫苗",
        "A型肝炎、B型肝混合疫苗",
        "流感疫苗",
        "口服式小兒麻痹疫苗",
        "日本腦炎疫苗",
        "麻疹、流行性腮腺炎及德國麻疹混合疫苗",
        "麻疹、腮腺炎、德國麻疹、誰都混合疫苗")

/**
 * Twelve titles read by getFamilyHistoryData; most entries match titles1.
 */
private val titles2 = arrayOf("睡眠呼吸中止症/睡眠窒息症",
        "白喉、破傷風混合疫苗",
        "白喉、破傷風、全細胞性百日咳混合疫苗",
        "五合一疫苗",
        "A型肝炎疫苗",
        "B型肝炎疫苗",
        "A型肝炎、B型肝混合疫苗",
        "流感疫苗",
        "口服式小兒麻痹疫苗",
        "日本腦炎疫苗",
        "麻疹、流行性腮腺炎及德國麻疹混合疫苗",
        "麻疹、腮腺炎、德國麻疹、誰都混合疫苗")

/**
 * Builds seven flags whose second field runs "0" to "6" in the order they are added.
 */
fun getFlagList(): List<FlagEntity> {
    var list = mutableListOf<FlagEntity>()
    var f1 = FlagEntity("熱門資訊", "0")
    var f2 = FlagEntity("醫療資訊", "1")
    var f3 = FlagEntity("專科資訊", "2")
    var f4 = FlagEntity("醫療百科", "3")
    var f5 = FlagEntity("健康生活", "4")
    var f6 = FlagEntity("本地新聞", "5")
    var f7 = FlagEntity("保險資訊", "6")
    list.add(f1)
    list.add(f2)
    list.add(f3)
    list.add(f4)
    list.add(f5)
    list.add(f6)
    list.add(f7)
    return list
}

/**
 * Six items with ids "0" to "5"; every other field is identical.
 */
fun getInformationList(): List<InformationListEntity> {
    var list = mutableListOf<InformationListEntity>()
    for (i in 0 until 6) {
        list.add(InformationListEntity(
                "$i",
                "https://app.example/index.php/content/228",
                "https://app.example/static/upload/image/20200311/1583901229599104.png",
                "1583895476",
                "1", "", "80000", "4100000", "30000"))
    }
    return list
}

/**
 * Three identical AreaEntity rows; the loop index is unused.
 */
fun getTestAreaEntiyList(): List<AreaEntity> {
    var list = mutableListOf<AreaEntity>()
    for (i in 0 until 3) {
        list.add(AreaEntity("2", "2", "2", "2", "2"))
    }
    return list
}

/**
 * Thirteen doctors, ids "0" to "12", with the display-name suffix running 1 to 13.
 */
fun getFootPrintDoctor(): List<DoctorEntity> {
    var list = mutableListOf<DoctorEntity>()
    for (i in 0 until 13) {
        val n = i + 1
        val x = i % 2
        // Even i gives "1" for the fifth, seventh and eighth fields. Odd i with i % 3 == 1 gives
        // "2" and a text value, and other odd i give null for the last two. Trace: i = 1 and i = 7
        // take the "2" branch, while i = 3, 5, 9 and 11 get nulls.
        var e: DoctorEntity = DoctorEntity(
                "${i}",
                "http://5b0988e595225.cdn.sohucs.com/images/20171216/031e490e7db54f88947665a5fce6e95c.jpeg",
                "何家明${n}",
                "Ka Ming Ho",
                if (x == 0) "1" else "2",
                "1577955543",
                if (x == 0) "1" else (if (i % 3 == 1) "2" else null),
                if (x == 0) "全科" else (if (i % 3 == 1) "普通科" else null))
        list.add(e)
    }
    return list
}

/**
 * Returns four items: e1 twice, then e2 twice, each pair being the same object instance.
 */
fun getGoods(): List<GoodsEntity> {
    var list = mutableListOf<GoodsEntity>()
    var e1 = GoodsEntity(1,
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575976936914&di=1432363c79b0d7397dab669a6a1acf7f&imgtype=0&src=http%3A%2F%2Fhealthpeacehk.com%2Feditor%2Fphp%2Fupload%2F14921542353251.jpg",
            "GARDASIL9價疫苗",
            "8888.00",
            "68888.00")
    var e2 = GoodsEntity(2,
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575976936914&di=1432363c79b0d7397dab669a6a1acf7f&imgtype=0&src=http%3A%2F%2Fhealthpeacehk.com%2Feditor%2Fphp%2Fupload%2F14921542353251.jpg",
            "GARDASIL9價疫苗",
            "8888.00",
            "68888.00");
    list.add(e1)
    list.add(e1)
    list.add(e2)
    list.add(e2)
    return list
}

/**
 * Sixteen entries with ids "1" to "16". Even i gives "1" in the alternating fields and fans_num
 * "3"; odd i gives "2" and an empty fans_num.
 */
fun getDoctorList(): List<DoctorListItemEntity> {
    var list: MutableList<DoctorListItemEntity> = mutableListOf()
    for (i in 0 until 16) {
        var n = i + 1
        var x = i % 2
        var h = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg"
        var name = "李美華"
        var e_name = "Lee Mei Wah Ann"
        var sex = if (x == 0) "1" else "2"
        var department = "全科"
        var title = if (x == 0) "1" else "2"
        var local = "示例市示例区样本道1号样本广场1楼101室"
        var longitude = "22.265656"
        var latitude = "113.525632"
        var score = "5.0"
        var fans_num = if (x == 0) "3" else ""
        var state = if (x == 0) "1" else "2"
        var is_follow = if (x == 0) "1" else "2"
        var free = if (x == 0) "1" else "2"
        var stock = if (x == 0) "1" else "2"
        var id = if (x == 0) "1" else "2"
        // The first argument is false, and two of the later slots are null for every entry.
        var e = DoctorListItemEntity(false, n.toString(), h, name, e_name, sex, department, title, local,
                "", longitude, latitude, score, fans_num, state, is_follow, null, null, free, stock, id)
        list.add(e)
    }
    return list
}

/**
 * Ten messages, ids "0" to "9", with the index appended to the message text.
 */
fun getMessageList(): List<MessageItemEntity> {
    var list: MutableList<MessageItemEntity> = mutableListOf()
    for (i in 0 until 10) {
        var e = MessageItemEntity("$i",
                "https://www.app.example/app/image/message/icon/note.png",
                "成功預約陳嘉欣醫生的門診服務。你可在主頁-你的門診中查看預約詳情${i}",
                "1576568620",
                "1")
        list.add(e)
    }
    return list
}

/**
 * The range 1 until 5 yields four rows, i = 1 to 4. Row 2 has an empty date string, row 1 a
 * different amount, and row 4 the value 1 in the slot the others fill with 0.
 */
fun getShoppingHistory(): List<ShoppingHistoryEntity> {
    var list = mutableListOf<ShoppingHistoryEntity>()
    for (i in 1 until 5) {
        var history = ShoppingHistoryEntity(
                i, "AA-12345$i",
                if (i == 2) "" else "2019-12-09",
                if (i == 1) "13776" else "6888", if (i == 4) 1 else 0,
                i, false, null
        )
        list.add(history)
    }
    return list
}

/**
 * Splits rows by status into a group for 0 and a group for 1. Each non-empty group starts with one
 * header row that has a true flag and a title, and the status-0 group comes first. Example: three
 * status-0 rows and one status-1 row give [header, r, r, r, header, r], six rows in all. Empty
 * input gives an empty list with no headers.
 */
fun transform(items: MutableList<ShoppingHistoryEntity>): List<ShoppingHistoryEntity> {
    var processing = mutableListOf<ShoppingHistoryEntity>()
    var alreadyMdl = mutableListOf<ShoppingHistoryEntity>()
    items.forEach {
        // Rows whose status is neither 0 nor 1 match no branch and are dropped from the result.
        when (it.status) {
            0 -> {
                // The header is added only for the first row of each group, so each group has at
                // most one header.
                if (processing.isEmpty()) {
                    var headerEntity = ShoppingHistoryEntity(
                            0, "", null,
                            "", 0, 0, true, "處理中"
                    )
                    processing.add(headerEntity)
                }
                processing.add(it)
            }
            1 -> {
                if (alreadyMdl.isEmpty()) {
                    var headerEntity = ShoppingHistoryEntity(
                            0, "", null,
                            "", 0, 0, true, "已處理"
                    )
                    alreadyMdl.add(headerEntity)
                }
                alreadyMdl.add(it)
            }
        }
    }
    // Appending the status-1 group after the status-0 group fixes that order, whatever order the
    // input had.
    processing.addAll(alreadyMdl)
    return processing
}

/**
 * Combines two goods, a fixed UserInfo and three fixed amount strings.
 */
fun getShoppingHistoryDetail(): ShoppingHistoryDetailEntity {
    return ShoppingHistoryDetailEntity(getShoppingGoods(), getMineIndex(), "50", "100", "13888")
}

/**
 * Two goods: the second has null in the slot where the first has a number, and the two differ in
 * their status text and last field (0 and 1).
 */
private fun getShoppingGoods(): List<com.melvelor.me.view.shopping.GoodsEntity> {
    var list: MutableList<com.melvelor.me.view.shopping.GoodsEntity> = mutableListOf()
    var g1 = com.melvelor.me.view.shopping.GoodsEntity(
            "http://img1.gtimg.com/rushidao/pics/hv1/20/108/1744/113431160.jpg", "GARDASIL9價疫苗",
            6888.00, 8888.00, "已付款", 0)
    var g2 = com.melvelor.me.view.shopping.GoodsEntity(
            "http://g.hiphotos.baidu.com/zhidao/pic/item/ac4bd11373f08202b4a9a53a4bfbfbedab641bff.jpg", "商品名稱",
            6888.00, null, "運送中", 1)
    list.add(g1)
    list.add(g2)
    return list
}

/**
 * Fixed UserInfo used only by getShoppingHistoryDetail.
 */
private fun getMineIndex(): UserInfo {
    return UserInfo("黃小玲", "852 1234 5678",
            "示例市示例區樣本道1號樣本廣場1樓101室",
            "AA-123456",
            "2019-12-09",
            "2019-12-01")
}

/**
 * Four doctors for i = 1 to 4. Even i yields "1" in the alternating fields and odd i yields "2".
 */
fun getScoreDoctors(): List<ScoreDoctorEntity> {
    var doctorList = mutableListOf<ScoreDoctorEntity>()
    for (i in 1 until 5) {
        var x = i % 2
        var sex = if (x == 0) "1" else "2"
        var has_score = if (x == 0) "1" else "2"
        var has_commented = if (x == 0) "1" else "2"
        var is_follow = if (x == 0) "1" else "2"
        // Each i picks its own order_time string; i = 4 and above fall to the last value.
        var order_time = if (i == 1) "1575963620" else if (i == 2) "1575869420" else if (i == 3) "1574818220" else "1536021020"
        var schedule_type = if (x == 0) "1" else "2"
        var doctor = ScoreDoctorEntity("00001", has_commented, "100001",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
                "陳嘉欣", "Chan Ka Yan", sex, has_score, "全科", is_follow, order_time, schedule_type)
        doctorList.add(doctor)
    }
    return doctorList
}

/**
 * The range 1 until 6 gives five questions, ids "1" to "5".
 */
fun getQuestions(): MutableList<QuestionEntity> {
    var list = mutableListOf<QuestionEntity>()
    for (i in 1 until 6) {
        var e = QuestionEntity("$i", "問題 $i")
        list.add(e)
    }
    return list
}

/**
 * One fixed detail, returned for every question id.
 */
fun getQuestionDetail(): QuestionDetailEntity {
    return QuestionDetailEntity("1", "標題", "這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案。")
}

/**
 * Builds four objects and adds nine references, in the order e1, e2, e3, e4, e3, e3, e1, e2, e4.
 * e3 is null in most fields and the only one that sets the seventh argument.
 */
fun getExchangeList(): List<ExchangeGoodsEntity> {
    var list: MutableList<ExchangeGoodsEntity> = mutableListOf()
    var img1 = "http://img.jf258.com/i/0a990847561x1031489867b27.jpg"
    var img2 = "http://image2.juanlaoda.com/AdminImageUpload/114847020151007103317_4187.jpg"
    var img3 = "http://bpic.588ku.com/element_origin_min_pic/17/08/16/88de01d0a766af3d58fafc3f55ea5677.jpg"
    var url1 = "https://www.baidu.com/"
    var url2 = "http://img1.gtimg.com/rushidao/pics/hv1/20/108/1744/113431160.jpg"
    var note1 = "僅限線下使用"
    var note2 = "xxx商品，xxx商品，xxx商品，xxx商品，xxx商品，xxx商品,xxx商品，xxx商品，xxx商品，xxx商品，xxx商品，xxx商品," +
            "xxx商品，xxx商品，xxx商品，xxx商品，xxx商品，xxx商品,xxx商品，xxx商品，xxx商品，xxx商品，xxx商品，xxx商品"
    var desc = "xxxxx"
    var quan1 = "1"
    var quan2 = "2"
    var quan3 = "3"
    var quan4 = "4"
    var e1 = ExchangeGoodsEntity(quan1, "1", desc + "現金券", img1, note2, note1, null, "1578379392")
    var e2 = ExchangeGoodsEntity(quan2, "2", desc + "折扣券", img2, note2, note1, null, "1578379392")
    var e3 = ExchangeGoodsEntity(quan3, "4", null, url2, null, null, url1, null)
    var e4 = ExchangeGoodsEntity(quan4, "3", desc + "換領券", img3, note2, note1, null, "1578379392")
    list.add(e1)
    list.add(e2)
    list.add(e3)
    list.add(e4)
    list.add(e3)
    list.add(e3)
    list.add(e1)
    list.add(e2)
    list.add(e4)
    return list
}

/**
 * Four records sharing one create_time string. r3 and r4 reuse quan1 and quan2 in the third slot
 * but have their own first values.
 */
fun getRecords(): MutableList<TransactionRecordEntity> {
    var list = mutableListOf<TransactionRecordEntity>()
    var desc1 = "每日登入"
    var desc2 = "購買：產品1"
    var desc3 = "充值"
    var desc4 = "換領：免費醫生"
    var quan1 = "1"
    var quan2 = "2"
    var product_num1 = "10"
    var product_num2 = "100"
    var product_num3 = "1000"
    var product_num4 = "200"
    var create_time = "1582517400"
    var r1 = TransactionRecordEntity(quan1, desc1, quan1, product_num1, create_time)
    var r2 = TransactionRecordEntity(quan2, desc2, quan2, product_num2, create_time)
    var r3 = TransactionRecordEntity("3", desc3, quan1, product_num3, create_time)
    var r4 = TransactionRecordEntity("5", desc4, quan2, product_num4, create_time)
    list.add(r1)
    list.add(r2)
    list.add(r3)
    list.add(r4)
    return list
}

/**
 * Four rows with the same text: two with a null image and two with an image string, and every
 * pairing of "1" and "2" in the last two fields.
 */
fun getServiceList(): List<ServiceEntity> {
    var list = mutableListOf<ServiceEntity>()
    var desc = "我們不會要求您提供個人資料，請勿在對話中透露您的任何個人資料。"
    list.add(ServiceEntity(desc, null, "1", "2"))
    list.add(ServiceEntity(desc, null, "1", "1"))
    list.add(ServiceEntity(desc, "http://file02.16sucai.com/d/file/2015/0128/8b0f093a8edea9f7e7458406f19098af.jpg", "2", "1"))
    list.add(ServiceEntity(desc, "http://bjimg.focus.cn/upload/photos/111/vHRPCYsV.gif", "2", "2"))
    return list
}

/**
 * One row per titles entry with 1-based string ids ("1" to "16") and "0" as the third field.
 */
fun getAllMedicalRecordData(): List<EmrListItemEntity> {
    var list = mutableListOf<EmrListItemEntity>()
    var n = titles.size
    for (i in 0 until n) {
        var item = EmrListItemEntity(
                "${i + 1}",
                titles[i],
                "0"
        )
        list.add(item)
    }
    return list
}

/**
 * Same shape as getAllMedicalRecordData over titles1, so ids run "1" to "12".
 */
fun getVaccinationData(): List<EmrListItemEntity> {
    var list = mutableListOf<EmrListItemEntity>()
    var n = titles1.size
    for (i in 0 until n) {
        var item = EmrListItemEntity(
                "${i + 1}",
                titles1[i],
                "0"
        )
        list.add(item)
    }
    return list
}

/**
 * Same shape again over titles2, giving twelve rows with ids "1" to "12".
 */
fun getFamilyHistoryData(): List<EmrListItemEntity> {
    var list = mutableListOf<EmrListItemEntity>()
    var n = titles2.size
    for (i in 0 until n) {
        var item = EmrListItemEntity(
                "${i + 1}",
                titles2[i],
                "0"
        )
        list.add(item)
    }
    return list
}
