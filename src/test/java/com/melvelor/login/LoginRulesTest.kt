/*
 * Checks the login screen's input rules and error paths. These are when the login, send-code,
 * register and reset buttons turn clickable, and which messages appear for wrong credentials,
 * taken or unknown numbers and bad registration input. Client-side rules are read through
 * isClickable; since tap asserts clickability, a press on a button the rules keep off fails the
 * test. Server refusals are awaited with TestServer.idleUntil on the error text or toast. Each
 * test opens its own LoginActivity, which tearDown destroys.
 */
package com.melvelor.login

import android.view.View
import android.widget.CheckBox
import com.melvelor.TestServer
import com.melvelor.login.R
import com.melvelor.login.view.LoginActivity
import com.melvelor.module.center.LoginCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {

    private var screen: ActivityController<LoginActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
    }

    private fun open(): LoginActivity = startLogin().also { screen = it }.get()

    /**
     * Reads clickability directly, since tap would fail the test on an unclickable view.
     */
    private fun LoginActivity.clickable(id: Int) = findViewById<View>(id).isClickable

    @Test
    fun loginButtonsWaitForAnAreaCodeAnEightDigitPhoneAndAPasswordOrSixDigitCode() {
        TestServer.start()
        open().apply {
            assertFalse(clickable(R.id.tvBtnLogin))
            type(R.id.etLoginAreaCode, AREA)
            // Seven digits, one fewer than the eight of PHONE, keeps the button unclickable even
            // with a valid password.
            type(R.id.etLoginPhone, "9123456")
            type(R.id.etLoginPassword, PASSWORD)
            assertFalse(clickable(R.id.tvBtnLogin))
            type(R.id.etLoginPhone, PHONE)
            assertTrue(clickable(R.id.tvBtnLogin))
            // The seven-character "passwd7" turns the button off again, while the nine-character
            // PASSWORD had turned it on.
            type(R.id.etLoginPassword, "passwd7")
            assertFalse(clickable(R.id.tvBtnLogin))
            // Emptying the area code is enough to disable the button, with phone and password both
            // valid.
            type(R.id.etLoginAreaCode, "")
            type(R.id.etLoginPassword, PASSWORD)
            assertFalse(clickable(R.id.tvBtnLogin))

            tap(R.id.smsLoginType)
            type(R.id.etLoginAreaCode, AREA)
            // The phone field still holds PHONE from above, so restoring the area code enables the
            // send button.
            assertTrue(clickable(R.id.tvLoginSendCode))
            type(R.id.etLoginPhone, "9123456")
            assertFalse(clickable(R.id.tvLoginSendCode))
            type(R.id.etLoginPhone, PHONE)
            // A five-digit code keeps login off, and the six-digit one below turns it on.
            type(R.id.etPhoneSmsCode, "12345")
            assertFalse(clickable(R.id.tvBtnLogin))
            type(R.id.etPhoneSmsCode, "123456")
            assertTrue(clickable(R.id.tvBtnLogin))
        }
    }

    @Test
    fun wrongPasswordOrCodeShowsTheServersMessage() {
        registeredUser()
        open().apply {
            type(R.id.etLoginAreaCode, AREA)
            type(R.id.etLoginPhone, PHONE)
            type(R.id.etLoginPassword, "wrongpassword")
            tap(R.id.tvBtnLogin)
            // Waits for the error view to show, then compares its text with the server's message.
            TestServer.idleUntil { findViewById<View>(R.id.tvLoginErrorTips).visibility == View.VISIBLE }
            assertEquals("電話號碼或密碼錯誤", text(R.id.tvLoginErrorTips))

            tap(R.id.smsLoginType)
            sendCode(R.id.tvLoginSendCode, R.id.etPhoneSmsCode)
            // Always six digits and always different from the code just sent: "111111" if the
            // server sent "000000", otherwise "000000".
            type(R.id.etPhoneSmsCode, if (smsCode() == "000000") "111111" else "000000")
            tap(R.id.tvBtnLogin)
            // The view still shows the first message, so the wait is for the text to change.
            TestServer.idleUntil { text(R.id.tvLoginErrorTips) != "電話號碼或密碼錯誤" }
            assertEquals("驗證碼錯誤或已過期", text(R.id.tvLoginErrorTips))
            assertFalse(isFinishing)
        }
        assertFalse(LoginCenter.isLogin)
    }

    @Test
    fun smsCodesAreRefusedForATakenPhoneOnRegisterAndAnUnknownOneOnLogin() {
        registeredUser()
        open().apply {
            tap(R.id.tvTabRegister)
            type(R.id.etRegisterTel, PHONE)
            // tap asserts clickability, so the prefilled area code together with PHONE is enough
            // to enable this send button.
            tap(R.id.tvRegisterSendCode)
            TestServer.idleUntil { lastToast() == "此電話號碼已註冊" }
            assertEquals("此電話號碼已註冊", lastToast())
            tap(R.id.tvTabLogin)
            tap(R.id.smsLoginType)
            type(R.id.etLoginAreaCode, AREA)
            // A number other than PHONE, which registeredUser never put on the server.
            type(R.id.etLoginPhone, "98765432")
            tap(R.id.tvLoginSendCode)
            TestServer.idleUntil { lastToast() == "此電話號碼尚未註冊" }
            assertEquals("此電話號碼尚未註冊", lastToast())
        }
    }

    @Test
    fun registrationChecksPasswordsEmailAndAgreementBeforeSending() {
        TestServer.start()
        open().apply {
            tap(R.id.tvTabRegister)
            type(R.id.etRegisterTel, PHONE)
            type(R.id.etRegisterCode, "123456")
            type(R.id.etRegisterPassword, PASSWORD)
            type(R.id.etRegisterPasswordAgain, "password2")
            // The agreement is checked first: its toast appears although the passwords also
            // differ.
            tap(R.id.tvBtnRegister)
            assertEquals("請閲讀並同意勾選以上協議", lastToast())
            findViewById<CheckBox>(R.id.checkAgree).isChecked = true
            tap(R.id.tvBtnRegister)
            // Next comes the password match, then the email format, and only then is the request
            // sent.
            assertEquals(getString(R.string.err_passwords_entered_are_different), text(R.id.tvRegisterErrorTips))
            type(R.id.etRegisterPasswordAgain, PASSWORD)
            type(R.id.etRegisterEmail, "not-an-email")
            tap(R.id.tvBtnRegister)
            assertEquals(getString(R.string.err_email_is_invalid), text(R.id.tvRegisterErrorTips))
            // An empty email passes the check, so this press reaches the server.
            type(R.id.etRegisterEmail, "")
            tap(R.id.tvBtnRegister)
            // The server's answer to a code that was never sent.
            TestServer.idleUntil { text(R.id.tvRegisterErrorTips) == "驗證碼錯誤或已過期" }
            assertEquals("驗證碼錯誤或已過期", text(R.id.tvRegisterErrorTips))
            // A five-digit code takes clickability away from the register button.
            type(R.id.etRegisterCode, "12345")
            assertFalse(clickable(R.id.tvBtnRegister))
        }
    }

    @Test
    fun resetRefusesDifferentPasswords() {
        registeredUser()
        open().apply {
            tap(R.id.tvBtnForgotPassword)
            type(R.id.etForgotPwdAreaCode, AREA)
            type(R.id.etForgotPwdTel, PHONE)
            type(R.id.etForgotPwdCode, "123456")
            type(R.id.etForgotPwdPassword, "newpassword")
            type(R.id.etForgotPwdPasswordAgain, "newpassword2")
            // The button was clickable with differing passwords, so the mismatch is caught only on
            // the press.
            tap(R.id.tvBtnResetPassword)
            assertEquals(getString(R.string.err_passwords_entered_are_different), text(R.id.tvForgotPwdErrorTips))
            // The five-character "short" makes the reset button unclickable.
            type(R.id.etForgotPwdPassword, "short")
            assertFalse(clickable(R.id.tvBtnResetPassword))
        }
    }
}
