/*
 * Holds the fixed option data for the filters as parallel name and id lists, where the entry at
 * index i of a name list pairs with index i of its id list. The three builder functions walk a
 * name list by index and pair each name with its id in a new entity list on every call. Because
 * the lists are public and mutable, a change made elsewhere shows up in the next built list. A
 * name list longer than its id list makes its builder throw.
 */
package com.melvelor.module.filter

import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity

/**
 * Distinct ints naming the four filter categories.
 */
const val FILTER_TYPE_PLACE = 1
const val FILTER_TYPE_SUBJECT = 2
const val FILTER_TYPE_TIME = 3
const val FILTER_TYPE_OTHER = 4

val areaNames = mutableListOf("香港", "九龍", "新界", "離島")
val areaIds = mutableListOf("1", "2", "3", "4")

private val areaItem1Names = mutableListOf(
    "香港1",
    "香港2",
    "香港3",
    "香港4",
    "香港5",
    "香港6",
    "香港7",
    "香港8",
    "香港9",
    "香港10",
    "香港11",
    "香港12",
    "香港13",
    "香港14"
)
private val areaItem2Names = mutableListOf("九龍1", "九龍2", "九龍3", "九龍4", "九龍5", "九龍6")
private val areaItem3Names = mutableListOf(
    "新界1",
    "新界2",
    "新界3",
    "新界4",
    "新界5",
    "新界6",
    "新界7",
    "新界8",
    "新界9",
    "新界10",
    "新界11",
    "新界12",
    "新界13",
    "新界14",
    "新界15",
    "新界16",
    "新界17",
    "新界18"
)
private val areaItem4Names =
    mutableListOf("離島1", "離島2", "離島3", "離島4", "離島5", "離島6", "離島7", "離島8", "離島9", "離島10")

private val areaItem1Ids = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14")
private val areaItem2Ids = mutableListOf("1", "2", "3", "4", "5", "6")
private val areaItem3Ids =
    mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18")
private val areaItem4Ids = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")

/**
 * Entry i holds the sub-areas of areaNames[i], so index 1 has six entries; sub-area ids restart at
 * "1" in every area, so one is only unique together with its area index.
 */
val areaItemsNames =
    mutableListOf(areaItem1Names, areaItem2Names, areaItem3Names, areaItem4Names)

val areaItemsIds =
    mutableListOf(areaItem1Ids, areaItem2Ids, areaItem3Ids, areaItem4Ids)

val subjectNames = mutableListOf(
    "兒科",
    "婦產科",
    "外科專科",
    "骨科",
    "眼科",
    "泌尿外科",
    "心臟科",
    "耳鼻喉科",
    "普通科",
    "內科",
    "風溼病科",
    "腫瘤科",
    "肝膽胰臟科",
    "老人科",
    "神經外科",
    "結直腸外科",
    "乳腺外科",
    "麻醉科",
    "疼痛醫學",
    "康復服務",
    "物理治療",
    "營養諮詢"
)

val subjectIds = mutableListOf(
    "1",
    "2",
    "3",
    "4",
    "5",
    "6",
    "7",
    "8",
    "9",
    "10",
    "11",
    "12",
    "13",
    "14",
    "15",
    "16",
    "17",
    "18",
    "19",
    "20",
    "21",
    "22"
)

val otherNames = mutableListOf(
    "大腸癌篩查計劃", "參與電子健康記錄互通系統", "接受醫療劵"
)

/**
 * Ids here are FilterOthers.Id keys, not numbers, kept in the same order as otherNames.
 */
val otherIds = mutableListOf(FilterOthers.Id.IS_COLORECTAL_CANCER, FilterOthers.Id.IS_HEALTH_SYSTEM, FilterOthers.Id.IS_COUPON)

/**
 * Builds entries for the four top-level areas only, passing "0" as the second argument of each;
 * the sub-area lists are not used here.
 */
fun getPlaceList(): MutableList<PlaceEntity> {
   return mutableListOf<PlaceEntity>().apply {
        for (i in areaNames.indices) {
            val item = PlaceEntity(areaIds[i], "0", areaNames[i])
            add(item)
        }
    }
}
fun getSubjectList(): MutableList<SubjectEntity> {
    var list = mutableListOf<SubjectEntity>()
    for (i in subjectNames.indices){
        list.add(SubjectEntity(subjectIds[i],subjectNames[i]))
    }
    return list
}

fun getOtherList(): MutableList<OtherEntity> {
    var list = mutableListOf<OtherEntity>()
    for (i in otherNames.indices){
        list.add(OtherEntity(otherIds[i],otherNames[i]))
    }
    return list
}
