/*
 * Collects the relative endpoint paths that the Retrofit annotations in MeApi point at, so each
 * request URL is the Retrofit base URL followed by one of these strings. The values are declared
 * const because annotation arguments must be compile-time constants, and a plain val would not
 * compile inside @GET or @PUT. None of the paths starts with a slash, which Retrofit needs in
 * order to keep any path segment of the base URL.
 */
package com.melvelor.me.api

object ApiConstant {
    /** 获取用户信息 **/
    const val USER_INFO = "user/info"

    /** 首页基础服务接口 **/
    const val SERVICE_INFO = "home/service-info"

    /** 签到 **/
    const val SIGN_DATE = "home/add-daily-sign"

    /** 获取签到记录 **/
    const val SIGN_DATE_HISTORY = "home/daily-sign-history"

    /** 权益兑换商品 **/
    const val EXCHANGE = "mine/icoin/asset"

    /** 我的评分医生 **/
    const val SCORE = "mine/evaluate"

    /** 获取个人信息 **/
    const val GET_SELF_INFO = "mine/profile"

    /** 修改个人信息 **/
    const val EDIT_USER_INFO = "mine/profile"

    /** 我的余额 **/
    const val BALANCE = "mine/icoin/balance"

    /** 常用药记录操作 **/
    const val REGULAR_MEDICINE_RECORD = "mine/pill-record"

    /** 修改常用药记录操作 **/
    const val UPDATE_REGULAR_MEDICINE_RECORD = "mine/pill-record/{id}"

    /** 删除常用药记录操作 **/
    const val DELETE_REGULAR_MEDICINE_RECORD = "mine/pill-record/{id}"

    /** 添加常用药记录操作 **/
    const val ADD_REGULAR_MEDICINE_RECORD = "mine/pill-record"

    /** 喜欢的医生操作 **/
    const val LIKE = "doctor/favorite"

    /** 取消喜欢医生操作 **/
    const val CANCEL_LIKE = "doctor/favorite/{id}"

    /** 收藏资讯操作 **/
    const val FAVORITE_NEWS = "mine/favorite/news"

    /** 足迹商品操作 **/
    const val FOOT_PRINT_SHOPPING = "foot/print_shopping"

    /** 足迹文章操作 **/
    const val FOOT_PRINT_NEW = "foot/print_news"

    /** 足迹医生操作 **/
    const val FOOT_PRINT_DOCTOR = "mine/history/doctor"

    /** 获取OCR身份证信息 **/
    const val OCR_ID_CARD = "ocr/id-card"

    /** 修改密码 **/
    const val UPDATE_PASSWORD = "mine/change-password"

    /** 获取地址信息 **/
    const val GET_AREA = "base/area"

    /** 医生收藏 **/
    const val FAVORITE_DOCTORS = "doctor"

    /** 获取聊天记录 **/
    const val SERVICE_HISTORY = "chat"

    /** 发送聊天记录 **/
    const val SEND_SERVICE_HISTORY = "chat/service"

    /** Base64图片上传 **/
    const val UPLOAD_IMG = "file/upload-image-base64"

    /** 获取聊天通道 **/
    const val CHAT_CHANNEL = "chat/channel"

    /** 联系我们 **/
    const val MINE_CONTACT_US = "mine/contact-us"

    /** 隐私政策 **/
    const val MINE_POLICY = "mine/policy"

    /** 常见问题 **/
    const val QUESTION = "mine/faq"

    /** 常见问题详情 **/
    const val QUESTION_DETAIL = "mine/faq/{id}"

    /** 技术支持 **/
    const val TECHNICAL_SUPPORT = "mine/technical-support"

    /** 消息 **/
    const val MESSAGE = "mine/message"

    /** 修改头像 **/
    const val CHANGE_AVATAR = "mine/change-avatar"

    /** 优惠券功能 **/
    const val COUPON_CHANGE = "mine/icoin/coupon/function"

    /** 挣取远航币 **/
    const val EARN = "mine/icoin/earn"

    /** 分享远航币 **/
    const val MINE_ICOIN_SHARE = "mine/icoin/share"

    /** 远航币记录**/
    const val TRANSACTION_RECORD = "mine/icoin/record"

    /**退出登录**/
    const val LOGOUT = "mine/logout"

    /** 兑换 **/
    const val USE_COUPON = "mine/icoin/asset/{coupon_id}"

    /** 兑换车型 **/
    const val SHOPPING_HISTORY = "shopping_history"

    /** 兑换车型详情 **/
    const val SHOPPING_HISTORY_DETAIL = "shopping_history/detail"

    /** 商城订单 **/
    const val SHOPPING_ORDER_DETAIL = "shopping_order/detail"

    /** 上传用药通提交或保存 **/
    const val SAVE_MEDICAL_RECORD = "mine/medical-record"

    /** 获取用药通内容 **/
    const val MEDICAL_RECORD = "mine/medical-record"

    /** 聊天图片上传 **/
    const val CHAT_UPLOAD_IMAGE = "chat-upload/image"
}
