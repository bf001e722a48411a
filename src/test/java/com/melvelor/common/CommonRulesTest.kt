/*
 * Checks shared rules under Robolectric. The response envelope passes data on only for code
 * "1000", and handleException maps failures to codes and messages. The preference manager
 * round-trips each value type, and times format at UTC+8. LoginCenter keeps the login and its
 * token parameter until clear().
 */
package com.melvelor.common

import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonSyntaxException
import com.melvelor.common.net.entity.SnResponseEntity
import com.melvelor.common.net.entity.handler
import com.melvelor.common.net.exception.ServerException
import com.melvelor.common.net.exception.handleException
import com.melvelor.common.preferences.SnPreferenceManager
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.entity.login.LoginEntity
import com.google.gson.Gson
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {

    @Test
    fun theEnvelopeHandsOnDataOnlyForCode1000() {
        var got: String? = null
        // With code "1000", the data string reaches the block unchanged.
        SnResponseEntity("1000", null, "data", null, null).handler { got = it }
        assertEquals("data", got)
        try {
            // Any other code throws before the block runs. The ServerException carries the code as
            // an Int (2004) and the server message, which handleException passes through as
            // errMsg.
            SnResponseEntity("2004", "wrong password", "data", null, null).handler { fail() }
            fail()
        } catch (e: ServerException) {
            assertEquals(2004, e.code)
            assertEquals("wrong password", handleException(e).errorInfo.errMsg)
        }
    }

    @Test
    fun exceptionsMapToTheirCodesAndMessages() {
        // A 404 keeps its code and gets its own message resource, while 502 falls back to the
        // general network error. Non-HTTP failures get 3001 for JSON syntax, 3002 for a refused
        // connection, 3003 for a timeout and 3000 for anything else.
        val notFound = HttpException(Response.error<Any>(404, "".toResponseBody()))
        assertEquals(404, handleException(notFound).code)
        assertEquals(R.string.http_not_found, handleException(notFound).errorInfo.errResId)
        assertEquals(R.string.network_error, handleException(HttpException(Response.error<Any>(502, "".toResponseBody()))).errorInfo.errResId)
        assertEquals(3001, handleException(JsonSyntaxException("x")).code)
        assertEquals(3002, handleException(ConnectException()).code)
        assertEquals(3003, handleException(SocketTimeoutException()).code)
        assertEquals(3000, handleException(IllegalStateException()).code)
    }

    @Test
    fun preferencesRoundTripEachType() {
        val prefs = SnPreferenceManager.getDefault(RuntimeEnvironment.getApplication())
        // There is one key per value type, plus an ArrayList stored as a Serializable. Each
        // getter's default differs from the stored value, so a miss fails the assert.
        prefs.put("b", true); prefs.put("i", 7); prefs.put("l", 8L); prefs.put("f", 1.5f); prefs.put("d", 2.25); prefs.put("s", "x")
        prefs.put("o", arrayListOf("a", "b"))
        assertTrue(prefs.getBoolean("b", false))
        assertEquals(7, prefs.getInt("i", 0))
        assertEquals(8L, prefs.getLong("l", 0))
        assertEquals(1.5f, prefs.getFloat("f", 0f))
        assertEquals(2.25, prefs.getDouble("d", 0.0), 0.0)
        assertEquals("x", prefs.getString("s", ""))
        assertEquals(arrayListOf("a", "b"), prefs.getSerializable<ArrayList<String>>("o"))
        prefs.remove("s")
        assertFalse(prefs.checkExist("s"))
    }

    @Test
    fun timesFormatInHongKongTime() {
        // 1609430400 s is 2020-12-31 16:00 UTC, which is 2021-01-01 at UTC+8. Blank input gives an
        // empty string, while non-numeric input formats as epoch 0.
        assertEquals("2021-01-01", SnTimeUtils.dateTimeYMD("1609430400"))
        assertEquals("", SnTimeUtils.dateTimeYMD(" "))
        assertEquals("1970-01-01", SnTimeUtils.dateTimeYMD("abc"))
        // Epoch 0 shows 08:00, which confirms the +8 hour offset. The Date below, 06:00 UTC, is
        // still 2021-01-01 (14:00) locally.
        assertEquals("01/01 08:00", SnTimeUtils.dateTime("0", "MM/dd HH:mm"))
        assertEquals("2021-01-01", SnTimeUtils.getStringDate(Date(1609480800000)))
    }

    @Test
    fun loginCenterKeepsTheLoginUntilCleared() {
        // Gson fills only token, member_id and invite_code, which is all onLoginSuccess needs
        // here.
        val entity = Gson().fromJson("{\"token\":\"t1\",\"member_id\":\"9\",\"invite_code\":\"INV\"}", LoginEntity::class.java)
        LoginCenter.onLoginSuccess("852", "12345678", "pw", entity)
        assertTrue(LoginCenter.isLogin)
        // The password stays out of the preferences file.
        assertEquals("", com.melvelor.common.preferences.SnPreferenceManager.getDefault(RuntimeEnvironment.getApplication()).getString("password", ""))
        assertEquals("t1", LoginCenter.token)
        // The token is also added to the network's constant request parameters, and clear()
        // removes it again.
        assertEquals("t1", com.melvelor.module.net.NetworkCenter.getConstantParams()["token"])
        LoginCenter.clear()
        assertFalse(LoginCenter.isLogin)
        assertEquals("", LoginCenter.token)
        assertEquals("", LoginCenter.phone)
        assertNull(com.melvelor.module.net.NetworkCenter.getConstantParams()["token"])
    }
}
