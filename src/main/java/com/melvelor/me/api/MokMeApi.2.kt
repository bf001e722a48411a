package com.melvelor.me.api

import com.melvelor.me.entity.AreaEntity
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.me.entity.EmrListItemEntity
import com.melvelor.me.entity.ExchangeGoodsEntity
import com.melvelor.me.entity.MessageItemEntity
import com.melvelor.me.entity.QuestionDetailEntity
import com.melvelor.me.entity.QuestionEntity
import com.melvelor.me.entity.ServiceEntity
import com.melvelor.me.entity.ShoppingHistoryEntity
import com.melvelor.me.entity.TransactionRecordEntity
import com.melvelor.me.view.footprint.GoodsEntity
import com.melvelor.me.view.shopping.ShoppingHistoryDetailEntity
import com.melvelor.me.view.shopping.UserInfo
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.infomation.FlagEntity
import com.melvelor.module.entity.infomation.InformationListEntity
import com.melvelor.module.entity.me.ScoreDoctorEntity

private val titles = arrayOf("蛋類", "殼類", "柑橘類", "粟米", "魚類", "甲殼類", "貝類", "菇類", "豆類", "花生", "芝麻", "堅果類", "糖", "酒精飲品", "奶類", "朱古力")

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
 * Seven flags whose ids "0".."6" follow the list order.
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

fun getInformationList(): List<InformationListEntity> {
    var list = mutableListOf<InformationListEntity>()
    // Six items that differ only in the first field, "0".."5".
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

fun getTestAreaEntiyList(): List<AreaEntity> {
    var list = mutableListOf<AreaEntity>()
    for (i in 0 until 3) {
        list.add(AreaEntity("2", "2", "2", "2", "2"))
    }
    return list
}

fun getFootPrintDoctor(): List<DoctorEntity> {
    var list = mutableListOf<DoctorEntity>()
    for (i in 0 until 13) {
        val n = i + 1
        // x alternates 0/1 over i = 0..12, so the 13 entries are numbered 1..13 in the name. Even
        // i get "1"/"全科". Odd i get "2" only when i % 3 == 1 (i = 1, 7) and null otherwise (i = 3,
        // 5, 9, 11).
        val x = i % 2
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
    // Each object is added twice, giving the order e1, e1, e2, e2. Both slots hold the same
    // instance, so changing one entry changes its twin.
    list.add(e1)
    list.add(e1)
    list.add(e2)
    list.add(e2)
    return list
}

fun getDoctorList(): List<DoctorListItemEntity> {
    var list: MutableList<DoctorListItemEntity> = mutableListOf()
    // Sixteen items with ids "1".."16" from n. Even i set every toggled field to "1". Odd i set
    // them to "2" and leave fans_num empty.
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
        var e = DoctorListItemEntity(false, n.toString(), h, name, e_name, sex, department, title, local,
                "", longitude, latitude, score, fans_num, state, is_follow, null, null, free, stock, id)
        list.add(e)
    }
    return list
}

fun getMessageList(): List<MessageItemEntity> {
    var list: MutableList<MessageItemEntity> = mutableListOf()
    // Ten messages whose id and text both end in i = 0..9.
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

fun getShoppingHistory(): List<ShoppingHistoryEntity> {
    var list = mutableListOf<ShoppingHistoryEntity>()
    // `1 until 5` gives i = 1..4, so there are four entries. Only i == 1 gets "13776", only i == 2
    // gets an empty date, and only i == 4 gets 1 in place of 0.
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
 * Splits the items into two sections: status 0 rows come first under a "處理中" header row, then
 * status 1 rows under a "已處理" header row. Rows with any other status are dropped. Input order is
 * kept within each section.
 */
fun transform(items: MutableList<ShoppingHistoryEntity>): List<ShoppingHistoryEntity> {
    var processing = mutableListOf<ShoppingHistoryEntity>()
    var alreadyMdl = mutableListOf<ShoppingHistoryEntity>()
    items.forEach {
        when (it.status) {
            0 -> {
                // The header is created only when the section gets its first row, so an empty
                // section has no header and empty input returns an empty list.
                if (processing.isEmpty()) {
                    var headerEntity = ShoppingHistoryEntity(
                            0, null, null,
                            null, 0, 0, true, "處理中"
                    )
                    processing.add(headerEntity)
                }
                processing.add(it)
            }
            1 -> {
                if (alreadyMdl.isEmpty()) {
                    var headerEntity = ShoppingHistoryEntity(
                            0, null, null,
                            null, 0, 0, true, "已處理"
                    )
                    alreadyMdl.add(headerEntity)
                }
                alreadyMdl.add(it)
            }
        }
    }
    // Appending the status 1 section to the status 0 list is what puts the status 0 section first.
    // The returned list holds both sections.
    processing.addAll(alreadyMdl)
    return processing
}

fun getShoppingHistoryDetail(): ShoppingHistoryDetailEntity {
    // The goods list and user info are built anew on each call, so callers never share them.
    return ShoppingHistoryDetailEntity(getShoppingGoods(), getMineIndex(), "50", "100", "13888")
}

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

private fun getMineIndex(): UserInfo {
    return UserInfo("黃小玲", "852 1234 5678",
            "示例市示例區樣本道1號樣本廣場1樓101室",
            "AA-123456",
            "2019-12-09",
            "2019-12-01")
}

fun getScoreDoctors(): List<ScoreDoctorEntity> {
    var doctorList = mutableListOf<ScoreDoctorEntity>()
    // i = 1..4 gives x = 1, 0, 1, 0, so i = 2 and 4 get "1" and i = 1 and 3 get "2".
    for (i in 1 until 5) {
        var x = i % 2
        var sex = if (x == 0) "1" else "2"
        var has_score = if (x == 0) "1" else "2"
        var has_commented = if (x == 0) "1" else "2"
        var is_follow = if (x == 0) "1" else "2"
        // Each i gets its own fixed order_time. i ≥ 4 falls through to the last value.
        var order_time = if (i == 1) "1575963620" else if (i == 2) "1575869420" else if (i == 3) "1574818220" else "1536021020"
        var schedule_type = if (x == 0) "1" else "2"
        var doctor = ScoreDoctorEntity("00001", has_commented, "100001",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
                "陳嘉欣", "Chan Ka Yan", sex, has_score, "全科", is_follow, order_time, schedule_type)
        doctorList.add(doctor)
    }
    return doctorList
}

fun getQuestions(): MutableList<QuestionEntity> {
    var list = mutableListOf<QuestionEntity>()
    for (i in 1 until 6) {
        var e = QuestionEntity("$i", "問題 $i")
        list.add(e)
    }
    return list
}

fun getQuestionDetail(): QuestionDetailEntity {
    return QuestionDetailEntity("1", "標題", "這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案這是一個答案。")
}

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
    // Unlike the others, this entry has null texts and time and carries a link in the seventh
    // argument.
    var e3 = ExchangeGoodsEntity(quan3, "4", null, url2, null, null, url1, null)
    var e4 = ExchangeGoodsEntity(quan4, "3", desc + "換領券", img3, note2, note1, null, "1578379392")
    // Nine entries are built from four objects: e3 sits at positions 3, 5 and 6, and e1, e2 and e4
    // appear twice each. Repeated entries are the same instance.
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
    // The first and third arguments match only for r1 and r2. r3 and r4 reuse quan1/quan2 as the
    // third argument while their first argument is "3"/"5".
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

fun getServiceList(): List<ServiceEntity> {
    var list = mutableListOf<ServiceEntity>()
    var desc = "我們不會要求您提供個人資料，請勿在對話中透露您的任何個人資料。"
    // The four entries cover each pairing of "1"/"2" in the last two arguments. Only the entries
    // whose third argument is "2" carry an image URL.
    list.add(ServiceEntity(desc, null, "1", "2"))
    list.add(ServiceEntity(desc, null, "1", "1"))
    list.add(ServiceEntity(desc, "http://file02.16sucai.com/d/file/2015/0128/8b0f093a8edea9f7e7458406f19098af.jpg", "2", "1"))
    list.add(ServiceEntity(desc, "http://bjimg.focus.cn/upload/photos/111/vHRPCYsV.gif", "2", "2"))
    return list
}

/**
 * Ids are 1-based strings, one per entry of titles ("1".."16"), and every item starts with "0" as
 * its last field.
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
 * Same layout as getAllMedicalRecordData over titles1, giving ids "1".."12".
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
 * Same layout over titles2, giving ids "1".."12".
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
