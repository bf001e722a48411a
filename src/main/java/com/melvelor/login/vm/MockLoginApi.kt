/*
 * Stands in for the network login API with canned data: each implemented call builds a fixed
 * SnResponseEntity, suspends for a set number of milliseconds and then returns it, so callers get
 * a success-shaped response after a pause without any request. No state is kept between calls, and
 * the params maps are never read, so any input, including an empty map, gives the same result
 * apart from the time in the token. The login-style calls share one profile and differ only in
 * avatar, declared data type, code and delay.
 */
package com.melvelor.login.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.login.entity.LoginBackgroundEntity
import com.melvelor.module.entity.login.LoginEntity
import kotlinx.coroutines.delay

class MockLoginApi : LoginApi {

    /**
     * Returns only a background image URL; links and meta are null here, as in every response this
     * class builds.
     */
    override suspend fun loginBackground(): SnResponseEntity<LoginBackgroundEntity> {
        val backgroundEntity = LoginBackgroundEntity("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1582544929074&di=be6f2c6b9c870df38c60d19e31813ee8&imgtype=0&src=http%3A%2F%2Fdpic.tiankong.com%2Fxr%2Fsu%2FQJ8923546302.jpg")
        val responseEntity = SnResponseEntity<LoginBackgroundEntity>(data = backgroundEntity, links = null, meta = null)
        // delay suspends the coroutine for 120 ms without blocking the thread, so this and every
        // other method must be called from a coroutine.
        delay(120)
        return responseEntity
    }

    override suspend fun login(params: Map<String, String>): SnResponseEntity<LoginEntity> {
        // The current time in the token makes each call return a different token, while
        // every other field stays the same.
        val loginEntity = LoginEntity(token = "access_token_${System.currentTimeMillis()}",
                level = null,
                phone = "852-00000000",
                realName = "王小美",
                idCardRegion = null,
                idCardNumber = null,
                email = "mock.user@mail.example",
                gender = "2",
                birth = "704649600",
                registerData = null,
                inviteCode = null,
                avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1582628010856&di=1ff73708a3d12690963d78c1f3365e3e&imgtype=0&src=http%3A%2F%2Ffile1.youboy.com%2Fe%2F2014%2F10%2F24%2F17%2F976279.jpg",
                isSignRemind = null,
                memberId = null)
        val responseEntity = SnResponseEntity<LoginEntity>(data = loginEntity, links = null, meta = null)
        // At 1500 ms this is the longest pause of all the methods, so any waiting state in the UI
        // stays visible for a while.
        delay(1500)
        return responseEntity
    }

    override suspend fun loginBySms(params: Map<String, String>): SnResponseEntity<LoginEntity> {
        TODO("Not yet implemented")
    }

    /**
     * Gives the same profile as login but with an empty avatar, and data is declared as Any, so a
     * caller must cast it to LoginEntity to read the token.
     */
    override suspend fun register(params: Map<String, String>): SnResponseEntity<Any> {
        val loginEntity = LoginEntity(token = "access_token_${System.currentTimeMillis()}",
                level = null,
                phone = "852-00000000",
                realName = "王小美",
                idCardRegion = null,
                idCardNumber = null,
                email = "mock.user@mail.example",
                gender = "2",
                birth = "704649600",
                registerData = null,
                inviteCode = null,
                avatar = "",
                isSignRemind = null,
                memberId = null)
        val responseEntity = SnResponseEntity<Any>(data = loginEntity, links = null, meta = null)
        delay(1000)
        return responseEntity
    }

    override suspend fun sendSMS(params: Map<String, String>): SnResponseEntity<Any> {
        // data is Unit on success here and in resetPassword, so callers should not read it.
        val responseEntity = SnResponseEntity<Any>(data = Unit, links = null, meta = null)
        delay(100)
        return responseEntity
    }

    override suspend fun resetPassword(params: Map<String, String>): SnResponseEntity<Any> {
        val responseEntity = SnResponseEntity<Any>(data = Unit, links = null, meta = null)
        delay(400)
        return responseEntity
    }

    /**
     * Unlike login, this profile has an empty avatar.
     */
    override suspend fun fbLogin(params: Map<String, String>): SnResponseEntity<LoginEntity> {
        val loginEntity = LoginEntity(token = "access_token_${System.currentTimeMillis()}",
                level = null,
                phone = "852-00000000",
                realName = "王小美",
                idCardRegion = null,
                idCardNumber = null,
                email = "mock.user@mail.example",
                gender = "2",
                birth = "704649600",
                registerData = null,
                inviteCode = null,
                avatar = "",
                isSignRemind = null,
                memberId = null)
        // The only mock response that sets code, here "1", while data is still filled. The
        // other responses leave code at its default.
        val responseEntity = SnResponseEntity<LoginEntity>(code = "1", data = loginEntity, links = null, meta = null)
        delay(500)
        return responseEntity
    }

    /**
     * The body matches register except that the pause is 500 ms instead of 1000 ms; the profile is
     * again returned as Any.
     */
    override suspend fun fbRegister(params: Map<String, String>): SnResponseEntity<Any> {
        val loginEntity = LoginEntity(token = "access_token_${System.currentTimeMillis()}",
                level = null,
                phone = "852-00000000",
                realName = "王小美",
                idCardRegion = null,
                idCardNumber = null,
                email = "mock.user@mail.example",
                gender = "2",
                birth = "704649600",
                registerData = null,
                inviteCode = null,
                avatar = "",
                isSignRemind = null,
                memberId = null)
        val responseEntity = SnResponseEntity<Any>(data = loginEntity, links = null, meta = null)
        delay(500)
        return responseEntity
    }

}
