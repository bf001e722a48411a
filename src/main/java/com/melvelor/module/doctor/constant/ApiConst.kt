/*
 * Route paths for the doctor and booking requests, kept as compile-time string constants. Segments
 * in braces such as {doctor_id} or {record_id} are placeholders that are filled in for each
 * request. Several entries hold the same string: LIKE and CANCEL_LIKE, the video-consulting paths,
 * and the booking paths. Editing one of them leaves the others as they are.
 */
package com.melvelor.module.doctor.constant

/**
 * 接口路由列表
 */
interface ApiConst {
    companion object {
        //获取医生详情
        const val DETAILS = "doctor/{doctor_id}"

        //获取医生工作地点
        const val DOCTOR_ADDRESSES = "doctor/addresses"

        //查找营业时间
        const val BUSINESS_HOURS = "doctor/business-hours"

        //添加医生收藏
        const val LIKE = "doctor/favorite/{doctor_id}"

        //删除医生收藏
        const val CANCEL_LIKE = "doctor/favorite/{doctor_id}"

        // 指定学科的医生数据
        const val VIDEO_SELECT_DOCTORS = "doctor"

        //视频义诊
        const val VIDEO_CONSULTING = "doctor/video-consulting"

        //获取所有义诊详情
        const val VIDEO_HISTORY = "doctor/video-consulting"

        //获取指定义诊详情
        const val VIDEO_HISTORY_DETAIL = "doctor/video-consulting/{record_id}"

        //重新发起视频义诊
        const val VIDEO_RECOMMIT = "doctor/video-consulting/{record_id}"

        //取消指定预约义诊
        const val CANCEL_VIDEO_BOOK = "doctor/video-consulting/{record_id}"

        //预约申请
        const val APPLY_CLINIC_WAITING = "mine/booking"

        //预约面诊申请
        const val MY_CLINIC = "mine/booking"

        //i币分享
        const val MINE_ICOIN_SHARE = "mine/icoin/share"

        /* -------  以下为新的预约流程相关接口   ----***/ //取消预约
        const val BOOK_CANCEL = "mine/booking/{id}"

        //立即预约
        const val BOOK_NOW = "mine/booking"

        //预约详情
        const val BOOK_DETAIL = "mine/booking/{record_id}"

        //预约需要补全的资料信息
        const val BOOK_UPDATE_DETAIL = "doctor/book-update-detail"

        //补全预约资料
        const val BOOK_UPDATE = "mine/booking/{record_id}"

        //查询排队信息
        const val WAITING_STATUS = "mine/booking/{record_id}"
        const val QUEUE_URL = "mine/booking/listurl"
    }
}
