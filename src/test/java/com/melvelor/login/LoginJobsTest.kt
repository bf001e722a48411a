/*
 * Drives LoginActivity end to end under Robolectric against TestServer. It covers password and SMS
 * login, registration, password reset, a first Facebook login, the screen's background and skip
 * button, and the router's login gate. Each test first seeds the server with registeredUser() or
 * TestServer.start(). It fills fields with type, presses with tap, and waits with
 * TestServer.idleUntil for the asynchronous answer before asserting on LoginCenter, toasts and the
 * pager page. LoginEvents is registered on the default EventBus in setUp and unregistered in
 * tearDown, so loggedIn() counts only the LoginSucceedEvent posts of one test; tearDown also
 * destroys the activity kept in screen.
 */
package com.melvelor.login

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.melvelor.TestServer
import com.melvelor.login.R
import com.melvelor.login.view.LoginActivity
import com.melvelor.login.view.LoginFragment
import com.melvelor.login.view.NoAccountActivity
import com.melvelor.login.vm.LoginViewModel
import com.melvelor.login.vm.provideLoginViewModelFactory
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.LoginSucceedEvent
import com.melvelor.module.router.RouterManagerUiConstant
import com.melvelor.module.widget.webview.VideoConsultationWebActivity
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.core.UriRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Catches what the login screens post for the rest of the app. */
class LoginEvents {
    /**
     * Starts empty for every test, because JUnit builds a new LoginJobsTest, and with it a new
     * LoginEvents, for each test method.
     */
    val succeeded = mutableListOf<LoginSucceedEvent>()

    /**
     * Without a threadMode the default delivery is on the posting thread, so the event is in the
     * list as soon as post returns.
     */
    @Subscribe
    fun on(event: LoginSucceedEvent) {
        succeeded += event
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * Only one instance is registered per test. A second LoginSucceedEvent from the same screen
     * would make the size check in loggedIn() fail.
     */
    private val events = LoginEvents()
    /**
     * Set by open() or by the routed test; tearDown takes it through pause, stop and destroy so no
     * activity outlives its test. It stays null when neither path ran.
     */
    private var screen: ActivityController<LoginActivity>? = null

    @Before
    fun setUp() {
        // Drops any sticky event left by an earlier test before this test's catcher is registered.
        EventBus.getDefault().removeAllStickyEvents()
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        // Each step is skipped when no controller was stored.
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * setup() has already taken the activity through create, start and resume, so its views can be
     * typed into at once. The controller is kept so tearDown can destroy it.
     */
    private fun open(): LoginActivity = startLogin().also { screen = it }.get()

    /**
     * Page index of the ViewPager2, as the tests read it: 0 login, 1 Facebook registration, 2
     * registration, 3 forgotten password.
     */
    private fun LoginActivity.page() = findViewById<ViewPager2>(R.id.viewPager).currentItem

    /**
     * Shared end of every successful login: the activity finishes itself, LoginCenter reports a
     * login, exactly one LoginSucceedEvent arrived, and the last toast is the success text.
     */
    private fun LoginActivity.loggedIn() {
        TestServer.idleUntil { isFinishing }
        assertTrue(isFinishing)
        assertTrue(LoginCenter.isLogin)
        assertEquals(1, events.succeeded.size)
        assertEquals(getString(R.string.toast_login_success), lastToast())
    }

    /** The registered user logs in with area code, phone and password. */
    private fun LoginActivity.logIn() {
        type(R.id.etLoginAreaCode, AREA)
        type(R.id.etLoginPhone, PHONE)
        type(R.id.etLoginPassword, PASSWORD)
        // tap asserts that the view is clickable, so this also checks that the three filled fields
        // enabled the button.
        tap(R.id.tvBtnLogin)
        loggedIn()
    }

    @Test
    fun logInWithAreaCodePhoneAndPassword() {
        // The user exists on the server, but LoginCenter is cleared, so the screen starts logged
        // out.
        registeredUser()
        open().logIn()
        assertEquals(AREA, LoginCenter.areaCode)
        assertEquals(PHONE, LoginCenter.phone)
        assertFalse(LoginCenter.isFbLogin)
        // The token comes from the login answer; a password login must leave it non-empty.
        assertFalse(LoginCenter.token.isNullOrEmpty())
    }

    @Test
    fun logInWithPhoneAndSmsCode() {
        registeredUser()
        open().apply {
            // Switches to SMS mode. sendCode then waits for a fresh code from the server and types
            // it into the code field.
            tap(R.id.smsLoginType)
            type(R.id.etLoginAreaCode, AREA)
            type(R.id.etLoginPhone, PHONE)
            sendCode(R.id.tvLoginSendCode, R.id.etPhoneSmsCode)
            assertEquals(getString(R.string.toast_captcha_send_success), lastToast())
            tap(R.id.tvBtnLogin)
            loggedIn()
        }
        // The `!!` fails the test if the login left memberId null.
        assertEquals("M", LoginCenter.memberId!!.take(1))
    }

    @Test
    fun registerThenLogIn() {
        TestServer.start()
        open().apply {
            tap(R.id.tvTabRegister)
            // The register tab moves the pager to page 2, and its area code field is already
            // filled with AREA.
            assertEquals(2, page())
            assertEquals(AREA, text(R.id.etRegisterAreaCode))
            type(R.id.etRegisterTel, PHONE)
            sendCode(R.id.tvRegisterSendCode, R.id.etRegisterCode)
            type(R.id.etRegisterPassword, PASSWORD)
            type(R.id.etRegisterPasswordAgain, PASSWORD)
            type(R.id.etRegisterEmail, "amy@mail.example")
            // The box is set directly. Without it, registration is refused with a toast, as
            // LoginRulesTest shows.
            findViewById<CheckBox>(R.id.checkAgree).isChecked = true
            tap(R.id.tvBtnRegister)
            // A successful registration returns the pager to the login page.
            TestServer.idleUntil { page() == 0 }
            assertEquals(getString(R.string.toast_register_success), lastToast())
            // The login page is filled in with the new account.
            assertEquals(AREA, text(R.id.etLoginAreaCode))
            assertEquals(PHONE, text(R.id.etLoginPhone))
            type(R.id.etLoginPassword, PASSWORD)
            tap(R.id.tvBtnLogin)
            loggedIn()
        }
        // The email given at registration reaches LoginCenter through the later login.
        assertEquals("amy@mail.example", LoginCenter.email)
    }

    @Test
    fun resetForgottenPasswordThenLogInWithIt() {
        registeredUser()
        open().apply {
            tap(R.id.tvBtnForgotPassword)
            assertEquals(3, page())
            type(R.id.etForgotPwdAreaCode, AREA)
            type(R.id.etForgotPwdTel, PHONE)
            sendCode(R.id.tvForgotPwdSendCode, R.id.etForgotPwdCode)
            type(R.id.etForgotPwdPassword, "newpassword")
            type(R.id.etForgotPwdPasswordAgain, "newpassword")
            tap(R.id.tvBtnResetPassword)
            TestServer.idleUntil { page() == 0 }
            assertEquals(getString(R.string.toast_password_reset_success), lastToast())
            // A reset does not log the user in, and no token is kept.
            assertFalse(LoginCenter.isLogin)
            assertTrue(LoginCenter.token.isNullOrEmpty())
            type(R.id.etLoginAreaCode, AREA)
            type(R.id.etLoginPhone, PHONE)
            type(R.id.etLoginPassword, PASSWORD)
            tap(R.id.tvBtnLogin)
            // The old password is now refused. The wait ends when the login error text appears,
            // and the user stays logged out.
            TestServer.idleUntil { text(R.id.tvLoginErrorTips).isNotEmpty() }
            assertFalse(LoginCenter.isLogin)
            type(R.id.etLoginPassword, "newpassword")
            tap(R.id.tvBtnLogin)
            loggedIn()
        }
    }

    /**
     * Facebook's part is played here: its login dialog hands the fragment a LoginResult, and the
     * Graph request for /me is answered with the user's profile. The rest is the app's own code.
     */
    @Test
    fun facebookFirstLogInLeadsToRegistrationThenLogsIn() {
        TestServer.start()
        // Facebook's service can't be had: its background work is held, not sent.
        FacebookSdk.setExecutor { }
        // A token valid for one hour (3_600_000 ms) from now, for the same user id "fb-42" that
        // the profile below carries.
        val token = AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "fb-42", listOf("email", "public_profile"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), null, null)
        // Body of the /me answer. Its email is expected on the Facebook registration page, and its
        // picture url ends up in LoginCenter.avatar.
        val profile = JSONObject("""{"id":"fb-42","name":"Amy","email":"amy@fb.example",
            "picture":{"data":{"url":"http://127.0.0.1/amy.png"}}}""")
        // Plays Facebook's two callbacks in order on the fragment itself: the login result first,
        // then the /me answer. The current access token is set before both.
        fun facebookAnswers(fragment: LoginFragment) {
            AccessToken.setCurrentAccessToken(token)
            fragment.onSuccess(LoginResult(token, setOf("email", "public_profile"), setOf()))
            val me = GraphRequest(token, "/me", Bundle(), null, null)
            fragment.onCompleted(GraphResponse(me, null, profile.toString(), profile))
        }
        open().apply {
            // single() fails the test unless exactly one LoginFragment is attached.
            val login = supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
            facebookAnswers(login)
            // Code 2003: not registered yet, so the Facebook registration page opens.
            TestServer.idleUntil { page() == 1 }
            assertEquals("amy@fb.example", text(R.id.etFbEmail))
            type(R.id.etFbAreaCode, AREA)
            type(R.id.etFbTel, PHONE)
            sendCode(R.id.tvFbSendCode, R.id.etFbCode)
            tap(R.id.tvBtnFbRegister)
            // The invite code dialog: the code is optional.
            val dialog = ShadowDialog.getLatestDialog()
            // Confirms the invite code dialog with the code field left empty.
            dialog.findViewById<View>(com.melvelor.module.R.id.btnPositive).performClick()
            TestServer.idleUntil { page() == 0 }
            assertEquals(getString(R.string.toast_register_success), lastToast())
            assertEquals(AREA, text(R.id.etLoginAreaCode))
            // The same Facebook account now logs in.
            facebookAnswers(login)
            // The same answers now log in, because the account was registered above.
            loggedIn()
        }
        assertTrue(LoginCenter.isFbLogin)
        // The phone is stored as "+" + area code + number, here "+85291234567", the same form
        // registeredUser gives the server.
        assertEquals("+$AREA$PHONE", LoginCenter.phone)
        assertEquals("amy@fb.example", LoginCenter.email)
        assertEquals("http://127.0.0.1/amy.png", LoginCenter.avatar)
        // The next login screen does not get the Facebook user again.
        startLogin().pause().stop().destroy()
    }

    @Test
    fun theHostShowsTheServersBackgroundAndSkipClosesIt() {
        TestServer.start()
        open().apply {
            // ViewModelProvider returns the instance already held for this activity and class, so
            // this is the LoginViewModel the screen itself observes.
            val background = ViewModelProvider(this, provideLoginViewModelFactory())[LoginViewModel::class.java].backgroundData
            TestServer.idleUntil { background.value != null }
            // The expected url is built on the test server's port, so it must come from the
            // server's answer.
            assertEquals("http://127.0.0.1:${TestServer.server.port()}/img/login-background.png", background.value)
            tap(R.id.tvBtnSkip)
            // Skip finishes the screen at once, and no login takes place.
            assertTrue(isFinishing)
        }
        assertFalse(LoginCenter.isLogin)
    }

    @Test
    fun aRoutedScreenThatNeedsALoginOpensTheGateAndGoesOnOnceLoggedIn() {
        registeredUser()
        val app = RuntimeEnvironment.getApplication()
        // With LoginCenter cleared, the router sends this route to NoAccountActivity rather than
        // to the video consultation screen.
        Router.startUri(UriRequest(app, RouterManagerUiConstant.VIDEO_CONSULTATION_WEB_ACTIVITY))
        // nextStartedActivity removes the intent from the shadow's queue, so each later read sees
        // only newer starts.
        val gate = shadowOf(app).nextStartedActivity
        assertEquals(NoAccountActivity::class.java.name, gate.component!!.className)
        // The gate is built from the exact intent the router started, so whatever it carries
        // reaches the activity.
        val noAccount = Robolectric.buildActivity(NoAccountActivity::class.java, gate).setup().get()
        noAccount.tap(R.id.btnRegisterNow)
        val login = shadowOf(noAccount).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The gate finishes itself once it has opened the login screen.
        assertTrue(noAccount.isFinishing)
        // Kept in screen so tearDown destroys this login screen too.
        screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup()
        screen!!.get().logIn()
        // The route held by the gate continues once the login succeeds.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VideoConsultationWebActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aRouteLeftAtTheGateDoesNotOpenAfterALaterLogin() {
        registeredUser()
        val app = RuntimeEnvironment.getApplication()
        Router.startUri(UriRequest(app, RouterManagerUiConstant.VIDEO_CONSULTATION_WEB_ACTIVITY))
        val gate = Robolectric.buildActivity(NoAccountActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Leaving the gate with back abandons the route.
        gate.get().onBackPressedDispatcher.onBackPressed()
        gate.pause().stop().destroy()
        open().logIn()
        // The gate's intent was already taken from the queue above, so null here means the later
        // login started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
