/*
 * Holds the signed-in user's session and profile as process-wide properties, each backed by a
 * preference entry. The exceptions are token, which is stored through TokenCenter, and
 * isGoToHistory, which lives only in memory. Setters update the in-memory field and the stored
 * copy at once, except password, whose setter removes its stored entry. Getters return the field
 * but re-read storage whenever it is null, empty or, for Booleans, false. onLoginSuccess fills the
 * properties from a login response and clear resets them, so memory and storage change together.
 */
package com.melvelor.module.center

import com.melvelor.common.net.token.TokenCenter
import com.melvelor.common.preferences.SnPreferenceManager
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.app.ModuleBaseApplication
import com.melvelor.module.entity.login.LoginEntity

object LoginCenter {

    /**
     * Preference keys. The strings are the names saved on disk, so renaming one makes values saved
     * under the old name unreachable.
     */
    private const val IS_SIGN = "is_sign"

    private const val LEVEL = "level"

    private const val INVITE_CODE = "invite_code"

    private const val REAL_NAME = "real_name"

    private const val GENDER = "gender"

    private const val BIRTH = "birth"

    private const val IDCARD_TYPE = "id_card_region"

    private const val IDCARD_NUM = "id_card_number"

    private const val REGISTER_DATE = "register_date"

    /**
     * Shared by email and facebookEmail, while FACEBOOK_AVATAR is shared by avatar and
     * facebookAvatar. Each pair writes one stored value but keeps two in-memory fields, so setting
     * one leaves the other's cached value unchanged until that field is empty and re-reads
     * storage.
     */
    private const val FACEBOOK_EMAIL = "facebook_email"

    private const val FACEBOOK_AVATAR = "facebook_avatar"

    private const val PASSWORD = "password"

    private const val PHONE = "phone"

    private const val AREA_CODE = "area_code"

    private const val LOGIN_STATUS = "login_status"

    private const val IS_FACE_BOOK_LOGIN = "is_face_book_login"

    private const val SIGN_DATE_TIME = "sign_date_time"

    private const val MEMBER_ID = "member_id"

    /**
     * Not persisted and not touched by clear. It holds whatever was last assigned for the life of
     * the process.
     */
    var isGoToHistory: Boolean? = false

    /**
     * A false field is never trusted: each read while it is false checks the stored flag, so a
     * login saved in an earlier run is seen on first access.
     */
    var isLogin: Boolean = false
        get() {
            if (!field) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getBoolean(LOGIN_STATUS, false)
            }
            return field
        }
        set(value) {
            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(LOGIN_STATUS, value)
        }

    /**
     * Same pattern as the other String properties. A null or empty field triggers a read with an
     * empty default, and setting null stores an empty string, so the next read goes back to
     * storage.
     */
    var areaCode: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(AREA_CODE, "")
            }
            return field
        }
        set(value) {
            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(AREA_CODE, value ?: "")
        }

    /**
     * Filled from the login call's phone argument, not from the response entity. signDateTime's
     * default also reads it.
     */
    var phone: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(PHONE, "")
            }
            return field
        }
        set(value) {
            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(PHONE, value ?: "")
        }

    /**
     * When the field is null or empty, the getter falls back to the PASSWORD entry. The setter
     * removes that entry, so after setting null or empty the getter yields the empty default.
     */
    var password: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(PASSWORD, "")
            }
            return field
        }
        set(value) {
            field = value
            // Kept in memory only: a password is never written to the preferences file.
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .remove(PASSWORD)
        }

    /**
     * Reads and writes the same entry as facebookAvatar. onLoginSuccess fills this one, and clear
     * resets both.
     */
    var avatar: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(FACEBOOK_AVATAR, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(FACEBOOK_AVATAR, value ?: "")
        }

    /**
     * Reads and writes the same entry as facebookEmail. onLoginSuccess fills only this one.
     */
    var email: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(FACEBOOK_EMAIL, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(FACEBOOK_EMAIL, value ?: "")
        }

    /**
     * The field starts true and the getter reads storage only when it is false, with true as the
     * stored default. Storage is therefore consulted only after false has been assigned in this
     * process.
     */
    var isSign: Boolean = true
        get() {
            if (!field) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getBoolean(IS_SIGN, true)
            }
            return field
        }
        set(value) {
            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(IS_SIGN, value)
        }

    var signDateTime: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // With no stored value, the default is yesterday's date from SnTimeUtils joined to
                // the phone number by ' + '. Reading phone here may itself load the number from
                // storage.
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(SIGN_DATE_TIME, SnTimeUtils.getYesterday() + " + " + phone)
            }
            return field
        }
        set(value) {

            field = value
            // Setting null stores that same computed default, built from the current phone, rather
            // than an empty string.
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(SIGN_DATE_TIME, value ?: (SnTimeUtils.getYesterday() + " + " + phone))
        }

    /**
     * Unlike the other properties, this one is stored through TokenCenter, so what is saved and
     * what a null set does are up to TokenCenter.
     */
    var token: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = TokenCenter.getToken(ModuleBaseApplication.appContext)
            }
            return field
        }
        set(value) {

            field = value
            TokenCenter.setToken(ModuleBaseApplication.appContext, value)
        }

    var level: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // The default level is "1", used both when nothing is stored and when null is set.
                // gender and idCardType use "0" the same way.
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(LEVEL, "1")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(LEVEL, value ?: "1")
        }

    var realName: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(REAL_NAME, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(REAL_NAME, value ?: "")
        }

    var gender: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(GENDER, "0")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(GENDER, value ?: "0")
        }

    var birth: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(BIRTH, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(BIRTH, value ?: "")
        }

    /**
     * Stored under the id_card_region key and filled from the login response's idCardRegion.
     */
    var idCardType: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(IDCARD_TYPE, "0")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(IDCARD_TYPE, value ?: "0")
        }

    var idcard_number: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(IDCARD_NUM, "")
            }
            return field
        }
        set(value) {
            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(IDCARD_NUM, value ?: "")

        }

    var facebookEmail: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(FACEBOOK_EMAIL, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(FACEBOOK_EMAIL, value ?: "")
        }

    var facebookAvatar: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(FACEBOOK_AVATAR, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(FACEBOOK_AVATAR, value ?: "")
        }

    var registerDate: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(REGISTER_DATE, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(REGISTER_DATE, value ?: "")
        }

    var inviteCode: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(INVITE_CODE, "")
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(INVITE_CODE, value ?: "")
        }

    /**
     * Works like isLogin: while the field is false, each access re-reads the stored flag.
     */
    var isFbLogin: Boolean = false
        get() {
            if (!field) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getBoolean(IS_FACE_BOOK_LOGIN, false)
            }
            return field
        }
        set(value) {

            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(IS_FACE_BOOK_LOGIN, value)
        }

    var memberId: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                    .getString(MEMBER_ID, "")
            }
            return field
        }
        set(value) {
            field = value
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
                .put(MEMBER_ID, value ?: "")

        }

    /**
     * 登录成功的回调处理
     */
    fun onLoginSuccess(areaCode: String?, phone: String?, password: String?,entity: LoginEntity,isFbLogin:Boolean = false) {
        //全局登录状态修改
        isLogin = true
        //区号
        this.areaCode = areaCode
        //手机号
        this.phone = phone
        //保存token
        this.token = entity.token
        //用户等级
        level = entity.level
        //真实姓名
        realName = entity.realName
        //性别
        gender = entity.gender
        //生日
        birth = entity.birth
        //证件
        idCardType = entity.idCardRegion
        //证件号
        idcard_number = entity.idCardNumber
        //注册时间
        registerDate = entity.registerData
        //保存密码
        this.password = password
        //保存邀请码
        inviteCode = entity.inviteCode
        //保存用户头像
        this.avatar = entity.avatar
        //保存用户邮箱
        this.email = entity.email
        //更新签到状态
        isSign = true
        //是否Facebook登录
        this.isFbLogin = isFbLogin
        //设置memberId
        this.memberId = entity.memberId
    }

    /**
     * Resets the properties through their setters, so stored entries are overwritten with
     * defaults: empty strings, "1" for level and "0" for gender and idCardType. The password entry
     * is removed and the token goes through TokenCenter. signDateTime and isGoToHistory are left
     * as they are.
     */
    fun clear() {
        idCardType = null
        idcard_number = null
        password = null
        phone = null
        areaCode = null
        token = null
        realName = null
        gender = null
        level = null
        birth = null
        registerDate = null
        // Clears the shared Facebook entries. avatar and email below then clear the other
        // in-memory copies of the same two entries.
        facebookEmail = null
        facebookAvatar = null
        inviteCode = null
        avatar = null
        email = null
        // After this, isLogin reads false from storage, and isSign ends true, the same value
        // onLoginSuccess sets.
        isLogin = false
        isSign = true
        isFbLogin = false
        memberId = null
    }
}
