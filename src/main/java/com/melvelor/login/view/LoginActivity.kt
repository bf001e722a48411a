/*
 * Presents the login flow as four non-swipeable ViewPager2 pages: login, Facebook registration,
 * registration and forgotten password. Every page switch goes through changeViewPage, whether it
 * comes from the two tab labels or from EventBus events. Two tabs cover the four pages. The login
 * tab is highlighted for page 0, the register tab for pages 1 and 2, and neither for page 3. The
 * view model supplies a background image that Glide loads, falling back to a bundled image. When
 * the activity finishes without a login, login-service observers receive a cancel notification.
 */
package com.melvelor.login.view

import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getResColor
import com.melvelor.common.ext.onClick
import com.melvelor.login.R
import com.melvelor.login.eventbus.ViewPageChangeEvent
import com.melvelor.login.vm.LoginViewModel
import com.melvelor.login.vm.provideLoginViewModelFactory
import com.melvelor.module.adapter.ViewPagerAdapter
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.eventbus.RegisterSucceedEvent
import com.melvelor.module.router.service.LoginServiceManager
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseVmActivity() {

    private lateinit var viewPager: ViewPager2
    private lateinit var tvTabLogin: TextView
    private lateinit var tvTabRegister: TextView
    private lateinit var ivLoginBg: ImageView

    /**
     * Starts at 0 to match the pager's initial page, and changeViewPage ignores any request equal
     * to this value.
     */
    private var currentViewIndex = 0

    private val viewModel: LoginViewModel by viewModels { provideLoginViewModelFactory() }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getStatusBarColor(): Int = com.melvelor.module.R.color.transparent

    override fun initViews() {
        viewPager = findViewById(R.id.viewPager)
        tvTabLogin = findViewById(R.id.tvTabLogin)
        tvTabRegister = findViewById(R.id.tvTabRegister)
        ivLoginBg = findViewById(R.id.ivLoginBg)

        // List order fixes the page indices used everywhere else: 0 login, 1 Facebook
        // registration, 2 registration, 3 forgotten password.
        val fragments = mutableListOf<Fragment>().apply {
            add(LoginFragment())
            add(FacebookRegisterFragment())
            add(RegisterFragment())
            add(ForgetPasswordFragment())
        }
        // Swiping is disabled so that pages change only through changeViewPage, which keeps the
        // tab highlighting in step with the page.
        viewPager.isUserInputEnabled = false
        val adapter = ViewPagerAdapter(this, fragments)
        viewPager.adapter = adapter
        // With a limit of 4, all four pages stay created and retained, so switching pages does not
        // rebuild the fragments.
        viewPager.offscreenPageLimit = 4
    }

    /**
     * Subscribers call changeViewPage; BaseActivity registers after initViews has set up the pager
     * and tabs, and unregisters in onDestroy.
     */
    override fun isRegisterEventBus(): Boolean = true

    override fun initEvents() {
        tvTabLogin.onClick { changeViewPage(0) }
        // The register tab opens page 2, the plain registration page, not the Facebook
        // registration page at index 1.
        tvTabRegister.onClick { changeViewPage(2) }
    }

    override fun initData() {
        viewModel.loginBackground()
    }

    override fun addObserve() {
        // Glide shows bg_login while loading and again if the load fails, so the background is
        // never left empty.
        viewModel.backgroundData.observe(this) {
            Glide.with(ivLoginBg)
                .load(it)
                .placeholder(R.mipmap.bg_login)
                .error(R.mipmap.bg_login)
                .into(ivLoginBg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewPageChangeEvent(event: ViewPageChangeEvent) {
        // The index comes straight from the event, so any value outside 0 to 3 reaches the
        // throwing branch of changeViewPage.
        changeViewPage(event.viewIndex)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterSuccess(event: RegisterSucceedEvent) {
        // After a successful registration, the user is sent back to the login page.
        changeViewPage(0)
    }

    private fun changeViewPage(viewIndex: Int) {
        // A repeated request is logged and ignored, e.g. tapping the login tab while already on
        // page 0.
        if (viewIndex == currentViewIndex) {
            Logger.e("changeTabSelectStatus : viewIndex == $viewIndex == currentViewIndex")
            return
        }
        currentViewIndex = viewIndex
        when (viewIndex) {
            0 -> {
                tabSelected(tvTabLogin)
                tabUnSelect(tvTabRegister)
                viewPager.setCurrentItem(viewIndex, false)
            }
            1 -> {
                tabUnSelect(tvTabLogin)
                tabSelected(tvTabRegister)
                viewPager.setCurrentItem(viewIndex, false)
            }
            2 -> {
                tabUnSelect(tvTabLogin)
                tabSelected(tvTabRegister)
                viewPager.setCurrentItem(viewIndex, false)
            }
            3 -> {
                tabUnSelect(tvTabLogin)
                tabUnSelect(tvTabRegister)
                viewPager.setCurrentItem(viewIndex, false)
            }
            else -> {
                // An unknown index fails fast, e.g. an event carrying viewIndex 4 throws here, and
                // currentViewIndex has already been set to 4.
                throw IllegalArgumentException("Unsupported viewIndex: $viewIndex")
            }
        }
    }

    private fun tabSelected(tv: TextView) {
        tv.setBackgroundResource(R.drawable.shape_tab_white_gradient)
        tv.setTextColor(getResColor(R.color.colorLoginBlack))
    }

    private fun tabUnSelect(tv: TextView) {
        tv.setBackgroundResource(R.drawable.shape_tab_black)
        tv.setTextColor(getResColor(com.melvelor.module.R.color.white))
    }

    override fun isImmersionBarEnabled(): Boolean = true

    /** Left without a login: the route waiting for one ends (LoginInterceptor). */
    override fun onDestroy() {
        super.onDestroy()
        // isFinishing excludes recreation after a configuration change, and the login check
        // prevents a cancel from following a successful login; nothing is sent if loginService is
        // null.
        if (isFinishing && !LoginCenter.isLogin) LoginServiceManager.loginService?.notifyLoginCancel()
    }
}
