/*
 * Wires each doctor screen's ViewModel factory to a DoctorRepository and supplies fixed in-memory
 * sample data for the doctor module. Each provider builds the chain DoctorApi service, then
 * DoctorDataSource, then DoctorRepository.getInstance, then the screen's factory. The provider
 * functions differ only in which factory class wraps the repository. The remaining functions build
 * sample entities from hard-coded values: specialty lists, doctor lists and details, addresses,
 * booking records, clinic records, selectable doctors and video history. The specialty list pairs
 * the subject arrays from the filter module with the local icon list by index, so those sequences
 * must stay aligned.
 */
package com.melvelor.module.doctor.vm

import androidx.lifecycle.ViewModelProvider
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.ApplyStatusDetailEntity
import com.melvelor.module.doctor.vm.entity.BookUpdateEntity
import com.melvelor.module.doctor.vm.entity.MyClinicItemEntity
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryEntity
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.entity.doctor.AddressItemEntity
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.InterestDoctorEntity
import com.melvelor.module.entity.doctor.OpeningTimeItemEntity
import com.melvelor.module.entity.filter.SubjectEntity
import com.melvelor.module.filter.subjectIds
import com.melvelor.module.filter.subjectNames
import com.melvelor.module.net.retrofit.ApiServiceFactory
import org.json.JSONArray

/**
 * 依賴注入 ViewModel
 */
fun provideDoctorHomeViewModelFactory(): ViewModelProvider.Factory {
    // Every call creates a new DoctorApi service and a new DoctorDataSource before asking the
    // repository for an instance. The six providers below repeat this chain and change only the
    // factory class, so a change to how the repository is built must be made in all seven.
    return DoctorHomeViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

fun provideDoctorListViewModelFactory(): ViewModelProvider.Factory {
    return DoctorListViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

fun provideDoctorDetailViewModelFactory(): ViewModelProvider.Factory {
    return DoctorDetailViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

fun provideWaitingViewModelFactory(): ViewModelProvider.Factory {
    return WaitingViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

fun provideBookViewModelFactory(): ViewModelProvider.Factory {
    return BookViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

fun provideMyClinicViewModelFactory(): ViewModelProvider.Factory {
    return MyClinicViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

fun provideVideoViewModelFactory(): ViewModelProvider.Factory {
    return VideoViewModelFactory(DoctorRepository.getInstance(DoctorDataSource(doctorApi())))
}

/**
 * Calls ApiServiceFactory.createService on every invocation, passing the DoctorApi interface
 * class, so each provider call starts from its own createService result.
 */
private fun doctorApi(): DoctorApi {
    val api = ApiServiceFactory.createService(DoctorApi::class.java)
    return api
}

/**
 * MockDoctorApi is returned as a DoctorApi, so it can take the place of doctorApi() anywhere in
 * the provider chains above without other changes.
 */
private fun mockDoctorApi(): DoctorApi {
    return MockDoctorApi();
}

/**
 * Walks subjectNames by index and reads subjectIds and specialistIcons at the same index. Both
 * must have at least as many entries as subjectNames, or the loop throws
 * IndexOutOfBoundsException. With 22 icons, a 23rd subject name would fail at index 22. An empty
 * subjectNames gives an empty list.
 */
internal fun getDoctorSpecialist(): List<SubjectEntity> {
    var list: ArrayList<SubjectEntity> = ArrayList()
    for (index in subjectNames.indices) {
        list.add(
            SubjectEntity(
                subjectIds[index],
                subjectNames[index],
                null,
                specialistIcons[index]
            )
        )
    }
    return list
}

/**
 * 模擬醫生列表
 */
internal fun getDoctorList(): MutableList<DoctorListItemEntity> {
    var list: ArrayList<DoctorListItemEntity> = ArrayList()
    // 0..10 is inclusive, giving 11 doctors with ids "1" to "11". isOnline is true on even
    // indices, so the flag fields alternate "1" and "2", starting with "1". For example, index 3
    // gives id "4", every flag "2", and an empty string in the field that online entries set to
    // "3".
    for (index in 0..10) {
        var isOnline = index % 2 == 0
        list.add(
            DoctorListItemEntity(
                false,
                (index + 1).toString(),
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
                "陳嘉儀",
                "Chan Ka Yee Amy",
                if (isOnline) "1" else "2",
                "全科", if (isOnline) "1" else "2",
                "香港九龍示例街1號示例大廈1樓101室", "", "22.265656", "113.525632", "5.0",
                if (isOnline) "3" else "", if (isOnline) "1" else "2",
                if (isOnline) "1" else "2",
                null,
                null,
                if (isOnline) "1" else "2",
                if (isOnline) "1" else "2",
                if (isOnline) "1" else "2"
            )
        )
    }
    return list
}

/**
 * 醫生詳情
 */
internal fun getDoctorDetail(): DoctorDetailEntity {
    // Builds one fixed record whose nested lists come from getOpeningTime, getAddresses,
    // getPictures, getServices, getQualifications and getInterested. Editing any of those builders
    // changes every detail this returns. Rating and coordinates are passed as strings, not
    // numbers.
    return DoctorDetailEntity(
        "1",
        "1007",
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575978724848&di=5e4054a7980d04229926e8f3edcc5f7a&imgtype=0&src=http%3A%2F%2Fdpic.tiankong.com%2F1e%2Fzp%2FQJ8817063758.jpg",
        "陳嘉儀",
        "Chan Ka Yee Amy",
        "2",
        "1",
        "全科",
        "5.0", "6", "1", "1", getOpeningTime(),
        "1", "1", "2", "1",
        getAddresses(), "1", getPictures(), getServices(), getQualifications(),
        getInterested(),
        "香港上環普仁街12號東華醫院楊國璋樓地下及1樓(賽馬會中醫專科門診部)",
        "香港上環普仁街12號東華醫院楊國璋樓地下及1樓(賽馬會中醫專科門診部)",
        "22.115263",
        "113.125124",
        null, null,
        ""
    )
}

/**
 * Returns a one-element list holding the string "0".
 */
private fun getStringList(): List<String> {
    val list = ArrayList<String>()
    list.add("0")
    return list
}

/**
 * Six image URL strings, kept in order, that serve as the picture list of the sample detail.
 */
private fun getPictures(): List<String> {
    val list = ArrayList<String>()
    list.add("http://www.aidigong.com/uploadfile/2019/0129/jpg/06021018906342621.jpg")
    list.add("http://file107.mafengwo.net/s9/M00/78/D0/wKgBs1eYEReABYzMAAp3w4BzFqc92.jpeg?imageView2/2/w/680/q/90")
    list.add("http://5b0988e595225.cdn.sohucs.com/images/20180507/db1973b4113f4f10a8510107b7433bc8.jpeg")
    list.add("http://photocdn.sohu.com/20160420/Img445114981.jpg")
    list.add("http://img1.imgtn.bdimg.com/it/u=3374025056,267421933&fm=214&gp=0.jpg")
    list.add("http://pic4.zhimg.com/50/v2-3e79443243162ab5d74d454ed17e3155_r.jpg")
    return list
}

/**
 * Five service names in display order for the sample detail.
 */
private fun getServices(): List<String> {
    val list = ArrayList<String>()
    list.add("白內障超聲波乳化手術")
    list.add("眼臉手術")
    list.add("激光治療")
    list.add("角膜移植手術")
    list.add("內視鏡淚管手術及眼眶手術")
    return list
}

/**
 * Five qualification lines, each combining a title and an abbreviation in one string.
 */
private fun getQualifications(): List<String> {
    val list = ArrayList<String>()
    list.add("英國倫敦大學內外全科醫學士MBBS(Lond)1990")
    list.add("英國皇家內科醫學院院士MPCP(UK)")
    list.add("香港家庭醫學學院院士KHKCFP")
    list.add("澳洲皇家全科醫學院院士FRACGP")
    list.add("香港醫學專科學院院士(家庭醫學)FHKAM(Family Medicine)")
    return list
}

/**
 * Three related-doctor entries with ids "1" to "3". Each rating is a string such as "5.0" or
 * "4.8".
 */
private fun getInterested(): List<InterestDoctorEntity> {
    var list = ArrayList<InterestDoctorEntity>()
    list.add(
        InterestDoctorEntity(
            "1",
            "張雅琪",
            "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=4172683848,3828972884&fm=26&gp=0.jpg",
            "2",
            "婦產科",
            "5.0"
        )
    )
    list.add(
        InterestDoctorEntity(
            "2",
            "王曉晴",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575974895919&di=ba486650b404699468e612d7529390b4&imgtype=0&src=http%3A%2F%2Fimg.juimg.com%2Ftuku%2Fyulantu%2F110228%2F1771-11022R2110693.jpg",
            "2",
            "婦產科",
            "4.8"
        )
    )
    list.add(
        InterestDoctorEntity(
            "3",
            "劉志強",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575975074640&di=1a5d8afaf7602e6a084d93a05f0edf3f&imgtype=jpg&src=http%3A%2F%2Fimg0.imgtn.bdimg.com%2Fit%2Fu%3D2658215475%2C2346939262%26fm%3D214%26gp%3D0.jpg",
            "2",
            "骨科",
            "5.0"
        )
    )
    return list
}

/**
 * One address with id "10000101". This is the same id used as doctorAddressId in getApplyStatus
 * and getBookDetail, and the first id produced by getDoctorAddresses.
 */
private fun getAddresses(): List<AddressItemEntity> {
    var addresses = ArrayList<AddressItemEntity>()
    addresses.add(
        AddressItemEntity(
            "10000101",
            "旺角彌敦道575號Ladder Dundas地下1",
            "旺角地鐵站A出口步行2分鐘",
            "55550123",
            "22.115263",
            "113.125124"
        )
    )
    return addresses
}

/**
 * Eight text lines of day and hours, one per weekday plus a public-holiday line, each already
 * formatted for display.
 */
private fun getBusinessHours(): List<String> {
    var list: ArrayList<String> = ArrayList()
    list.add("星期一：08:30 - 20:30")
    list.add("星期二：08:30 - 20:30")
    list.add("星期三：08:30 - 20:30")
    list.add("星期四：08:30 - 20:30")
    list.add("星期五：08:30 - 20:30")
    list.add("星期六：08:30 - 17:00")
    list.add("星期日：09:00 - 13:00")
    list.add("公眾假期：09:00 - 13:00")
    return list
}

/**
 * Eight day entries, each holding two time ranges as strings. The ranges are built with
 * mutableListOf, so they are mutable lists at creation.
 */
private fun getOpeningTime(): List<OpeningTimeItemEntity> {
    var list: ArrayList<OpeningTimeItemEntity> = ArrayList()
    list.add(
        OpeningTimeItemEntity(
            "星期一", mutableListOf("08:30 - 12:00", "14:00 - 20:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "星期二", mutableListOf("08:30 - 12:00", "14:00 - 20:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "星期三", mutableListOf("08:30 - 12:00", "14:00 - 20:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "星期四", mutableListOf("08:30 - 12:00", "14:00 - 20:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "星期五", mutableListOf("08:30 - 12:00", "14:00 - 22:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "星期六", mutableListOf("08:30 - 12:00", "14:30 - 23:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "星期日", mutableListOf("08:30 - 12:00", "14:30 - 23:30")
        )
    )
    list.add(
        OpeningTimeItemEntity(
            "公眾假期", mutableListOf("08:30 - 12:00", "14:30 - 20:30")
        )
    )
    return list
}

internal fun getDoctorAddresses(): List<AddressItemEntity> {
    var addresses = ArrayList<AddressItemEntity>()
    // 1..3 is inclusive, giving three addresses. Ids are built by string concatenation, not
    // arithmetic, so index 1 gives "10000101" and index 3 gives "10000103". The index also ends
    // the street text and sets the walking minutes, for example "步行 3 分鐘".
    for (index in 1..3) {
        addresses.add(
            AddressItemEntity(
                "1000010" + index,
                "旺角彌敦道575號Ladder Dundas地下" + index,
                "旺角地鐵站A出口步行 $index 分鐘",
                "55550123",
                "22.115263",
                "113.125124"
            )
        )
    }
    return addresses
}

/**
 * 模擬預約狀態
 */
internal fun getApplyStatus(): ApplyStatusDetailEntity {
    // Fixed record with status "1". It matches getBookDetail in every other field, so
    // getBookDetail(1) yields an equal set of values.
    return ApplyStatusDetailEntity(
        recordId = "1",
        number = "A-123123",
        status = "1",
        position = "0",
        doctorId = "4",
        doctorCnName = "王曉靜",
        doctorAddressId = "10000101",
        doctorAddress = "旺角彌敦道575號Ladder Dundas地下",
        userRealName = "周碧雲",
        userGender = "2",
        userPhone = "852-12345678",
        date = "1576080000",
        time = "1",
        type = "1",
        idCardNumber = null
    )
}

/**
 * 模擬預約詳情，status 為預約狀態
 */
internal fun getBookDetail(status: Int): ApplyStatusDetailEntity {
    // Same fields as getApplyStatus, except that status comes from the argument through toString.
    // getBookDetail(2) gives status "2". The value is not range-checked, so any Int, including
    // negatives, passes through.
    return ApplyStatusDetailEntity(
        recordId = "1",
        number = "A-123123",
        status = status.toString(),
        position = "0",
        doctorId = "4",
        doctorCnName = "王曉靜",
        doctorAddressId = "10000101",
        doctorAddress = "旺角彌敦道575號Ladder Dundas地下",
        userRealName = "周碧雲",
        userGender = "2",
        userPhone = "852-12345678",
        date = "1576080000",
        time = "1",
        type = "1",
        idCardNumber = null
    )
}

/**
 * 按 jsonArray 中的狀態值（"0"、"1"、"2"）生成對應的模擬診所列表
 */
internal fun getMyClinicList(jsonArray: JSONArray): List<MyClinicItemEntity> {
    var list = ArrayList<MyClinicItemEntity>()
    // Three template records, with recordId "1" to "3" paired with status "0" to "2". Only these
    // three objects are ever added to the result.
    val entity = MyClinicItemEntity(
        recordId = "1",
        status = "0",
        number = "1234567",
        doctorId = "1",
        avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
        cnName = "王曉靜1",
        enName = "Wong Hiu Ching",
        address = "旺角爾頓道575號Ladder Dundas地下",
        addressDes = "旺角地鐵站A出口步行2分鐘",
        date = "1576467000"
    )
    val entity1 = MyClinicItemEntity(
        recordId = "2",
        status = "1",
        number = "992929292",
        doctorId = "2",
        avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
        cnName = "王曉靜2",
        enName = "Wong Hiu Ching",
        address = "旺角爾頓道575號Ladder Dundas地下",
        addressDes = "旺角地鐵站A出口步行2分鐘",
        date = "1576467000"
    )
    val entity2 = MyClinicItemEntity(
        recordId = "3",
        status = "2",
        number = "662626262",
        doctorId = "3",
        avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1575628745413&di=4c9c8a463ffa1ba0399466df2a55aad7&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201809%2F26%2F20180926162125_vjbwi.jpg",
        cnName = "王曉靜3",
        enName = "Wong Hiu Ching",
        address = "旺角爾頓道575號Ladder Dundas地下",
        addressDes = "旺角地鐵站A出口步行2分鐘",
        date = "1576467000"
    )
    // JSONArray.get returns Object, and == uses equals against a String. Only String elements "0",
    // "1" and "2" match; a number such as 0 stored as Integer, or any other value, adds nothing. A
    // match on "0" appends three references to entity, "1" appends two to entity1, and "2" appends
    // three to entity2. For example, ["0","2"] gives six items, and an empty array gives an empty
    // list. A repeated status repeats its block.
    val size = jsonArray.length()
    for (i in 0 until size) {
        if (jsonArray.get(i) == "0") {
            list.add(entity)
            list.add(entity)
            list.add(entity)
        }
        if (jsonArray.get(i) == "1") {
            list.add(entity1)
            list.add(entity1)
        }
        if (jsonArray.get(i) == "2") {
            list.add(entity2)
            list.add(entity2)
            list.add(entity2)
        }
    }
    return list
}

internal fun getSelectDoctors(): List<SelectDoctorEntity> {
    var list = ArrayList<SelectDoctorEntity>()
    // 0..12 is inclusive, giving 13 entries with ids "1" to "13". Names and gender alternate
    // by parity, so gender is "0" for even indices and "1" for odd ones.
    for (index in 0..12) {
        val entity = SelectDoctorEntity(
            id = (index + 1).toString(),
            url = "http://p.nanrenwo.net/uploads/allimg/181113/8504-1Q113113318.jpg",
            cnName = if (index % 2 == 0) "王曉晴" else "陳嘉儀",
            enName = if (index % 2 == 0) "Wong Hiu Ching" else "Chan Ka Yee Amy",
            gender = (index%2).toString(),
            subject = "全科"
        )
        list.add(entity)
    }
    return list
}

private fun getVideoStatus(): VideoHistoryEntity {
    // Paging fields are all "1" and items is null, so any reader must handle a null item list.
    return VideoHistoryEntity(
        page = "1",
        pageSize = "1",
        totalPages = "1",
        totalAmount = "1",
        items = null
    )
}

internal fun getVideoHistory(): List<VideoHistoryItemEntity> {
    var list: ArrayList<VideoHistoryItemEntity> = ArrayList()
    // 13 entries with id "0" to "12". status cycles "0", "1", "2" through index %
    // 3, and isReady is "1" on even indices.
    for (index in 0..12) {
        // cnName and enName receive the same combined string. gender, date and time are identical
        // for every entry; only id, status and isReady vary.
        val entity = VideoHistoryItemEntity(
            id = index.toString(),
            status = (index % 3).toString(),
            number = "A-2341",
            doctorId = "1",
            avatar = "http://p.nanrenwo.net/uploads/allimg/181113/8504-1Q113113318.jpg",
            cnName = "王曉晴 Wong Hiu Ching",
            enName = "王曉晴 Wong Hiu Ching",
            gender = "2",
            subject = "全科",
            date = "1576080000",
            time = "4",
            isReady = if (index % 2 == 0) "1" else "0"
        )
        list.add(entity)
    }
    return list
}

internal fun getBookUpdateEntity(): BookUpdateEntity {
    // The list below holds this one instance four times, not four separate addresses. The selected
    // address passed to BookUpdateEntity is a separate object whose text drops the trailing "1".
    // Phone and both coordinates are empty strings in both objects.
    val add = AddressItemEntity(
        "123",
        "旺角彌敦道575號Ladder Dundas地下1", "旺角地鐵站A出口步行2分鐘1", "", "", ""
    )
    var addresses = ArrayList<AddressItemEntity>()
    addresses.add(add)
    addresses.add(add)
    addresses.add(add)
    addresses.add(add)
    // Arguments are positional. The seventh is the Int 0 while its neighbours are strings, so
    // reordering BookUpdateEntity's parameters would misplace values here.
    return BookUpdateEntity(
        "1",
        "1",
        "http://p.nanrenwo.net/uploads/allimg/181113/8504-1Q113113318.jpg",
        "陳嘉儀 Chan Ka Yee Amy",
        AddressItemEntity(
            "123",
            "旺角彌敦道575號Ladder Dundas地下", "旺角地鐵站A出口步行2分鐘", "", "", ""
        ),
        "吳淑芬",
        0,
        "X123455(5)",
        "852 5555 0123",
        "2020-01-15",
        "14:30",
        addresses
    )
}

/**
 * 22 drawable ids, read by getDoctorSpecialist at the same index as subjectIds and subjectNames.
 * Their order must follow the subject order, and inserting or removing one shifts the icon shown
 * for every later subject.
 */
private val specialistIcons: MutableList<Int> = mutableListOf(
    R.drawable.ic_baby,
    R.drawable.ic_women,
    R.drawable.ic_surgery,
    R.drawable.ic_orthopedics,
    R.drawable.ic_eye,
    R.drawable.ic_urinary_surgery,
    R.drawable.ic_heart,
    R.drawable.ic_ear_nose_throat,
    R.drawable.ic_general,
    R.drawable.ic_internal,
    R.drawable.ic_rheumatology,
    R.drawable.ic_encephalophyma,
    R.drawable.ic_hepatobiliary_pancreatidae,
    R.drawable.ic_older,
    R.drawable.ic_neurosurgery,
    R.drawable.ic_colo_rectal_surgery,
    R.drawable.ic_breast_surgery,
    R.drawable.ic_anesthesiology,
    R.drawable.ic_pain_clinic,
    R.drawable.ic_rehabilitation_service,
    R.drawable.ic_physicotherapeutics,
    R.drawable.ic_nutrition_counseling
)
