package com.melvelor.login.vm

import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.login.entity.LoginBackgroundEntity
import com.melvelor.module.entity.login.LoginEntity
import kotlinx.coroutines.delay

/**
 * Canned LoginApi that never touches the network. Every method ignores its params and returns
 * fixed data after a fixed delay, so screens can be exercised offline.
 */
class MockLoginApi : LoginApi {

    override suspend fun loginBackground(): SnResponseEntity<LoginBackgroundEntity> {
        val backgroundEntity = LoginBackgroundEntity("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1582544929074&di=be6f2c6b9c870df38c60d19e31813ee8&imgtype=0&src=http%3A%2F%2Fdpic.tiankong.com%2Fxr%2Fsu%2FQJ8923546302.jpg")
        val responseEntity = SnResponseEntity<LoginBackgroundEntity>(data = backgroundEntity)
        // delay suspends without blocking the thread, so the caller's loading state stays visible
        // for a moment as it would during a real request.
        delay(120)
        return responseEntity
    }

    override suspend fun login(params: MutableMap<String, String>): SnResponseEntity<LoginEntity> {
        // The current time in the token makes each call return a different accessToken, while
        // every other field stays the same.
        val loginEntity = LoginEntity(accessToken = "access_token_${System.currentTimeMillis()}",
                countryCode = "2",
                cellphone = "852-00000000",
                nickname = "王小美",
                autograph = "0",
                shopCode = "000",
                email = "mock.user@mail.example",
                gender = ("2"),
                birthday = "704649600",
                age = "704649600",
                temperatureColor = "#123456",
                avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1582628010856&di=1ff73708a3d12690963d78c1f3365e3e&imgtype=0&src=http%3A%2F%2Ffile1.youboy.com%2Fe%2F2014%2F10%2F24%2F17%2F976279.jpg",
                registerInformationCompleted = "1",
                registerInformationWeightCompleted = "1"
        )
        val responseEntity = SnResponseEntity<LoginEntity>(data = loginEntity)
        // The longest delay of the mock calls, so the login progress UI stays visible long enough
        // to check it.
        delay(1500)
        return responseEntity
    }

    override suspend fun loginBySms(params: Map<String, String>): SnResponseEntity<LoginEntity> {
        TODO("Not yet implemented")
    }

    override suspend fun register(params: MutableMap<String, String>): SnResponseEntity<Any> {
        val loginEntity = LoginEntity(accessToken = "access_token_${System.currentTimeMillis()}",
                countryCode = "2",
                cellphone = "852-00000000",
                nickname = "王小美",
                autograph = "0",
                shopCode = "000",
                email = "mock.user@mail.example",
                gender = ("2"),
                birthday = "704649600",
                age = "704649600",
                temperatureColor = "-",
                avatar = "",
                registerInformationCompleted = "1",
                registerInformationWeightCompleted = "1")
        // Typed as Any, so a caller that wants the LoginEntity fields has to cast data.
        val responseEntity = SnResponseEntity<Any>(data = loginEntity)
        delay(1000)
        return responseEntity
    }

    override suspend fun sendSMS(params: Map<String, String>): SnResponseEntity<Any> {
        // data is null on success here and in resetPassword, so callers should not read it.
        val responseEntity = SnResponseEntity<Any>(data = null)
        delay(100)
        return responseEntity
    }

    override suspend fun resetPassword(params: Map<String, String>): SnResponseEntity<Any> {
        val responseEntity = SnResponseEntity<Any>(data = null)
        delay(400)
        return responseEntity
    }

    override suspend fun fbLogin(params: Map<String, String>): SnResponseEntity<LoginEntity> {
        val loginEntity = LoginEntity(accessToken = "access_token_${System.currentTimeMillis()}",
                countryCode = "2",
                cellphone = "852-00000000",
                nickname = "王小美",
                autograph = "0",
                shopCode = "000",
                email = "mock.user@mail.example",
                gender = "2",
                birthday = "704649600",
                age = "704649600",
                temperatureColor = "-",
                avatar = "",
                registerInformationCompleted = "1",
                registerInformationWeightCompleted = "1")
        // The only mock response that sets errCode, here "1", while data is still filled. The
        // other responses leave errCode at its default.
        val responseEntity = SnResponseEntity<LoginEntity>(errCode = "1", data = loginEntity)
        delay(500)
        return responseEntity
    }

    override suspend fun fbRegister(params: Map<String, String>): SnResponseEntity<Any> {
        val loginEntity = LoginEntity(accessToken = "access_token_${System.currentTimeMillis()}",
                countryCode = "2",
                cellphone = "852-00000000",
                nickname = "王小美",
                autograph = "0",
                shopCode = "000",
                email = "mock.user@mail.example",
                gender = "2",
                birthday = "704649600",
                age = "704649600",
                temperatureColor = "-",
                avatar = "",
                registerInformationCompleted = "1",
                registerInformationWeightCompleted = "1")
        val responseEntity = SnResponseEntity<Any>(data = loginEntity)
        delay(500)
        return responseEntity
    }

}
