/*
 * Lists the relative endpoint paths for the news, base dictionary, clinic, doctor, password reset
 * and SMS calls. They are compile-time string constants in a companion, so they can also appear in
 * annotation arguments and other constant expressions.
 */
package com.melvelor.module.constant

/**
 * CommonAPI规范
 */
interface CommonApiConst {

    /**
     * None of the paths starts with a slash. Segments in braces, such as {id} in news/{id} or
     * {clinic_id} in clinic/{clinic_id}, are placeholders that must be replaced with a real value,
     * and the name in braces has to match the name used for that replacement.
     */
    companion object {
        //news
        /**
         * 新闻分类列表
         */
        const val NEWS_FLAG = "news/categories"

        /**
         * 新闻列表
         */
        const val NEWS_LIST = "news"

        /**
         * 新闻收藏
         */
        const val NEWS_COLLECTION = "news/favorite"

        /**
         * 取消新闻收藏
         */
        const val DELETE_NEWS_COLLECTION = "news/favorite/{id}"

        /**
         * 保险列表
         */
        const val NEWS_INSURANCE = "news/insurance"

        /**
         * 新闻详情
         */
        const val NEWS_COLLECTION_DETAIL = "news/{id}"

        //base

        /**
         * 基础字典-科室
         */
        const val BASE_SUBJECTS = "base/subjects"

        /**
         * 基础字典-区域/县
         */
        const val BASE_DISTRICTS = "base/districts"

        /**
         * 查找单个诊所
         */
        const val SEARCH_CLINIC_DETAIL = "clinic/{clinic_id}"

        /**
         * 查找诊所
         */
        const val SEARCH_CLINIC = "clinic"

        /**
         * 诊所地图列表模式
         */
        const val SEARCH_CLINIC_MAP = "map/clinics"


        //doctor
        /**
         * 查找医生（搜索）
         */
        const val SEARCH_DOCTORS = "doctor"


        /**
         * 地图模式-附近医生
         */
        const val DOCTOR_BY_MAP = "map/doctors"

        //user

        /**
         * 忘记-重设密码
         */
        const val RESET_PASSWORD = "user/forget-password"



        //sms

        /**
         * 发送验证码
         */
        const val SEND_SMS = "authentication/sms"


    }

}
