/*
 * Groups the request constants: Value holds parameter values and comma-separated field lists, Key
 * holds parameter names, and the small WeChatApiValue, LiveChatValue and UrlValue holders keep
 * third-party identifiers and two runtime URLs. Most codes are strings such as "0" and "1", but
 * PAGE_SIZE and the video and booking status codes are Ints. Many groups reuse the same digits, so
 * a value only has meaning together with the key it goes with.
 */
package com.melvelor.module.constant

interface ParamConst{

    interface Value {
        companion object {
            /**
             * NONE and YES are the base flags, and DEFAULT, HAVE, ONLINE, DOCTOR_CHINESE,
             * IS_COUPON and others below are aliases of them. For example, ONLINE == IS_COUPON is
             * true because both are "1".
             */
            const val NONE = "0" //无（无/全部/否/禁用）
            const val YES = "1" //是（是/启用/有券）
            const val DEFAULT = NONE //默认无

            const val HAVE = YES
            const val ONLINE = YES
            /**
             * Field names are joined by commas without spaces, so the whole list is one value.
             * Adding a field means inserting ",name" inside the string.
             */
            const val DOCTOR_FIELDS =
                    "doctor_id,avatar,cn_name,en_name,gender,subject,medical_class,address,address_desc,latitude,longitude,score,queue,is_favorite,is_video_consulting,is_health_system,is_colorectal_cancer,is_coupon,queue_data,booking"
            const val DOCTOR_CHINESE = YES
            /**
             * Two literals are joined at compile time. The first one ends with a comma, so the
             * result reads "...whats_app_phone,video_consulting_url..." instead of running two
             * names together.
             */
            const val Home_EXPAND =
                "is_sign,sign_date,is_evaluate,is_message,icoin_balance,evaluate,banner,whats_app_phone," +
                        "video_consulting_url,booking_url,scan_url"
            const val NONE_GENDER = "0"  // 无
            const val MALE = "1" // 男
            const val FEMALE = "2" // 女

            const val IS_COUPON = YES       //有券

            /**
             * Coupon kinds run from 1 to 3. COUPON_TYPE_PRICE reuses YES, so the price coupon type
             * and the generic yes flag are the same string.
             */
            const val COUPON_TYPE_PRICE = YES //1:金额券
            const val COUPON_TYPE_DISCOUNT = "2" //2:折扣券
            const val COUPON_TYPE_CHANGE = "3"  //3:兑换券

            const val SIGN_DATE_HISTORY = "date,days,is_remind,continuous_days"
            const val IS_HEALTH_SYSTEM = YES       //是否开启云健康系统，1是0否
            /**
             * This is a three-way like filter: "0" means all, "1" liked and "2" not liked.
             * IS_LIKE_ALL has the same value as NONE.
             */
            const val IS_LIKE_ALL = "0"
            const val IS_LIKE = YES
            const val IS_UNLIKE = "2"


            const val RECORD_ACCEPT = YES //1：已接受健康提醒
            /**
             * Booking modes run from 1 to 4 and overlap with the 1 to 3 codes just below. So "2"
             * means the morning queue here but plain waiting in the next group, and only the
             * context tells which is meant.
             */
            const val BOOK_NOW = "1"   // 立即预约
            const val BOOK_WAIT_MORNING = "2"// 排轮候上午
            const val BOOK_WAIT_AFTERNOON = "3"  // 排轮候下午
            const val BOOK_WAIT_EVERY_TIME = "4"// 排轮候及时针


            const val BOOK_WAIT_QUICK = YES
            const val BOOK_WAIT = "2"
            const val BOOK_VIDEO = "3"

            /**
             * This is an Int rather than a String like the codes around it, so using it where text
             * is expected needs a conversion, e.g. 200 becomes "200".
             */
            const val PAGE_SIZE = 200

            /*                0 普通用户
            *                1 vip
            *                2 长期vip
            */
            const val IS_NORMAL_VIP = YES
            /**
             * Per the comment above, "1" is vip and "2" is long-term vip. The ordinary-user code
             * "0" has no constant in this pair but equals NONE.
             */
            const val IS_VIP = "2"
            const val SUBJECT =
                "subject_id,subject_icon,subject_name,parent_id"
            const val DOCTOR_WESTERN = "2"
            const val SERVICE = "2"

            const val MESSAGE_TEXT = "1" //消息 1文字 2图片 3视频 4文件
            const val MESSAGE_IMAGE = "2"
            const val MESSAGE_VIDEO = "3"
            const val MESSAGE_FILE = "4"
            const val CHAT_FIELDS =
                "message,type,from,created"  //聊天内容中的显示的字段
            /**
             * Joined at compile time; the first literal ends with a comma before "date", which
             * keeps the field list unbroken.
             */
            const val BOOK_DETAIL =
                "record_id,status,number,doctor_id,position,cn_name,address_id,address,user_real_name,user_gender,user_id_card,user_phone," +
                        "date,time,type"   //预约详情内容的显示字段


            /**
             * SMS purposes run from 1 to 4, and register shares its value with YES.
             */
            const val SMS_TYPE_REGISTER = YES
            const val SMS_TYPE_FACEBOOK_REGISTER = "2"
            const val SMS_TYPE_FORGET_PASSWORD = "3"
            const val SMS_TYPE_LOGIN_PASSWORD = "4"


            const val DAILY_COUPON_FIELDS =
                "coupon_id,type,image,name,target,limit,remain,term,cost,date"
            /**
             * A field list like DOCTOR_FIELDS, but it uses c_name and c_id where the doctor lists
             * use cn_name and doctor_id.
             */
            const val Clinic_FIELDS =
                "logo,en_name,c_name,c_id,address,latitude,longitude,address_desc"

            /*视频的状态
            * 0:申请中
            * 1:申请成功
            * 2：已关闭
            */
            const val VIDEO_APPLY_ING = 0
            /**
             * Video codes start at 0 while the booking codes below start at 1. So the Int 1 means
             * a successful video request but a pending booking, and a status must be compared
             * against the right set.
             */
            const val VIDEO_APPLY_SUCCESS = 1
            const val VIDEO_APPLY_CLOSE = 2

            /*预约状态
            * 1:申请中
            * 2:已完成
            * 3:已过期
            * 4:已取消
            */
            const val APPLY_ING = 1
            const val APPLY_SUCCESS = 2
            const val APPLY_CLOSE = 3
            const val APPLY_CANCEL = 4
            const val VIDEO_DETAIL =
                "record_id,number,doctor_id,cn_name,en_name,gender,avatar,subject,date,time,status"

            const val FAQ = "faq_id,faq_title,faq_answer"
        }
    }

    interface WeChatApiValue {
        companion object {
            const val APP_ID = "YOUR_WECHAT_APP_ID"
        }
    }

    /**
     * Key holds parameter names. Several names differ from their constant names, e.g.
     * MEDICINE_NAME is sent as "pill_name" and MEDICINE_TIME as "interval".
     */
    interface Key {
        companion object {

            const val RECORD_TYPE = "record_type"

            const val TYPE = "type"
            const val RANGE = "range"
            const val POSITION = "position"
            const val MERCHANT_CODE = "merchant_code"
            const val CHANNEL_ID = "channel_id"
            const val CLINIC_ID = "clinic_id"
            const val DOCTOR_ID = "doctor_id"
            const val DOCTOR_ADDRESS_ID = "doctor_address_id"
            const val LATITUDE = "latitude"
            const val LONGITUDE = "longitude"

            /**
             * 这个ID代表时
             * RecordID,CouponID,FaqID
             */
            const val ID = "id"
            /**
             * These specific id keys sit next to the generic ID, which per its comment stands for
             * record, coupon or faq ids when a call takes just "id".
             */
            const val RECORD_ID = "record_id"
            const val COUPON_ID = "coupon_id"
            const val FAQ_ID = "faq_id"

            const val EXPAND = "expand"

            const val RECORD = "record"
            const val NEWS_ID = "news_id"
            const val PAGE = "page"
            const val PAGE_SIZE = "page_size"
            const val PERIOD = "period"
            const val FILE = "file"

            // request params for User Module

            /**
             * 用户名
             */
            const val NAME = "name"

            /**
             * 用不用手机号登录
             */
            const val PHONE = "phone"

            /**
             * 密码
             */
            const val PASSWORD = "password"

            /**
             * firebase 消息推送密钥
             */
            const val DEVICE_TOKEN = "device_token"

            /**
             *  验证码
             */
            const val TOKEN = "token"

            const val CAPTCHA = "captcha"

            /**
             * 头像
             */
            const val AVATAR = "avatar"

            /**
             * 性别
             */
            const val GENDER = "gender"

            /**
             * 是否签到提醒
             */
            const val IS_SIGN_REMIND = "is_sign_remind"

            /**
             * 出生日期
             */
            const val BIRTH = "birth"

            /**
             * 身份证号码
             */
            const val IDCARD_NUMBER = "id_card_number"

            /**
             * 身份证类型(港澳台)
             */
            const val IDCARD_TYPE = "id_card_region"

            /**
             * This key sends "id_card", while IDCARD_NUMBER sends "id_card_number", so the two are
             * not interchangeable.
             */
            const val ID_NUMBER = "id_card"

            /**
             * 邀请码
             */
            const val INVITE_CODE = "invite_code"

            /**
             *  是否有预约,视频券和优惠券，正常预约为1,"0"是全部
             */
            const val IS_BOOKING = "booking"
            const val IS_QUEUE = "is_queue"
            const val IS_VIDEO_CONSULTING = "is_video_consulting"
            const val IS_HEALTH_SYSTEM = "is_health_system"
            const val IS_COUPON = "is_coupon"
            const val IS_FAVORITE = "is_favorite"
            const val IS_COLORECTAL_CANCER = "is_colorectal_cancer"

            /**
             * 是否是显示时间戳
             */
            const val TIMESTAMP = "timestamp"

            /**
             * 验证码时间 timestamp为True才有效
             */
            const val TIME = "time"

            /**
             * 邮箱
             */
            const val EMAIL = "email"

            /**
             * facebook_id
             */
            const val FACEBOOK_ID = "facebook_id"

            /**
             * facebook_email
             */
            const val FACEBOOK_EMAIL = "facebook_email"

            /**
             * facebook_avatar
             */
            const val FACEBOOK_AVATAR = "facebook_avatar"

            /**
             * facebook_token
             */
            const val FACEBOOK_TOKEN = "facebook_token"

            /**
             * 手机区号
             */
            const val AREA_CODE = "area_code"

            /**
             * fb_access_token
             */
            const val FB_ACCESS_TOKEN = "fb_access_token"

            /**
             * 旧密码
             */
            const val OLD_PASSWORD = "old_password"

            /**
             * 新密码
             */
            const val NEW_PASSWORD = "new_password"

            /**
             * 在写一遍 密码
             */
            const val PASSWORD_REPEAT = "password_repeat"

            /**
             * 在写一遍 密码
             */
            const val NEW_PASSWORD_AGAIN = "new_password_repeat"

            /**
             * 医生地址ID
             */
            const val ADDRESS_ID = "address_id"


            /**
             * 实名
             */
            const val REAL_NAME = "real_name"

            /**
             * 表情签名
             */
            const val SIGNATURE = "signature"

            /**
             * 支付方式
             */
            const val PAYMENT = "payment"

            const val COUPON_CODE = "coupon_code"

            /**
             * three request params for Clinic Module
             */

            const val FILTER = "filter"

            /**
             * DISTRICT_ID and AREA_ID hold the same string, so either one sends the identical
             * "district_id" parameter.
             */
            const val DISTRICT_ID = "district_id"  // 区域id

            const val AREA_ID = "district_id"  // 区域id

            /**
             * A bracketed name addresses one entry inside the filter parameter. For example, the
             * keyword abc is sent as filter[key_word]=abc, unlike the top-level key_word listed
             * below for doctors.
             */
            const val KEYWORD_CLINIC = "filter[key_word]"

            const val MEDICAL_CLASS = "medical_class"

            const val CATEGORY_ID = "category_id" // 分类id


            /**
             * four request params for Doctor Module
             */
            const val FIELDS = "fields"

            const val KEYWORD = "key_word" //关键字查询

            const val SUBJECT_ID = "subject_id" //科室ID

            const val STAR = "star" //评分


            const val IS_OPENING = "is_opening"

            const val GET_DOCTOR_BY_CLINIC = "filter[c_id]"

            const val DATE = "date" //日期

            /**
             * Per the comment, "1" means online and matches Value.ONLINE, "2" means offline and
             * "3" means all.
             */
            const val STATUS = "status" //医生状态,1:在线,2离线,3全部

            /*
            * five request params  for message
            */

            const val DEVICE_ID = "device_id"  //设备ID

            const val FCM_TOKEN = "fcm_token"  //fcmtoken

            const val MESSAGE_TYPE = "message_type"  //消息类型，1 通用

            const val MESSAGE = "message"  //消息内容

            /*
           * five request params for UserBook
           */
            const val MEDICINE_NAME = "pill_name"  //药品名称
            const val MEDICINE_TIME = "interval"  //间隔，1.每天 2.每周

            /**
             * 是否首次安装打开的保存key
             */
            const val SP_KEY_IS_FIRST_OPEN = "sp_key_is_first_install_open"
        }
    }


    interface LiveChatValue {
        companion object {
            const val LIVECHAT_SUPPORT_LICENCE_NR = "YOUR_LIVECHAT_LICENCE"
        }
    }

    interface UrlValue {
        companion object {
            /**
             * These are mutable vars, not constants, and they are shared process-wide through the
             * companion. They stay null until some code assigns them, so every reader has to
             * handle null.
             */
            var videoUrl : String? = null
            var clinicUrl : String? = null
        }
    }
}
