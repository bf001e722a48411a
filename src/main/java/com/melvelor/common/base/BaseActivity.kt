/*
 * Base activity that runs a fixed startup sequence in onCreate. It inflates the layout from
 * getLayoutId, calls beforeInit, optionally sets up the immersive status bar, and then calls
 * initViews, initEvents and initData in that order. Subclasses change this behaviour by overriding
 * the protected switches, which by default turn off both the immersive bar and EventBus. When
 * isRegisterEventBus returns true, the activity registers with the default EventBus at the end of
 * onCreate and unregisters in onDestroy.
 */
package com.melvelor.common.base

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.melvelor.common.R
import org.greenrobot.eventbus.EventBus

/**
 * @ Description: 基类
 */
abstract class BaseActivity : AppCompatActivity(), IBaseInit {

    private var inputMethodManager: InputMethodManager? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set first so that beforeInit and the init hooks can find views.
        setContentView(getLayoutId())
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        beforeInit()
        if (isImmersionBarEnabled()) {
        setupImmersiveStatusBar()
        }
        initViews()
        initEvents()
        initData()
        // Registration comes after initData, so events posted while the init hooks run are not
        // delivered here. The override must return the same value here and in onDestroy so that
        // the two calls pair up.
        if (isRegisterEventBus())
            EventBus.getDefault().register(this)
    }

    override fun initViews() {}

    override fun initEvents() {}

    override fun initData() {}

    open fun setupImmersiveStatusBar() {
        ImmersionBar.with(this).apply {
            if (getStatusBarView() != null) {
                statusBarView(getStatusBarView()) // 顶部视图
            }
            // A subclass can return 0 to keep ImmersionBar's own status bar color.
            if (getStatusBarColor() != 0) {
                statusBarColor(getStatusBarColor()) // 状态栏颜色
            }
            statusBarDarkFont(isStatusBarDarkFont()) // 状态栏字体是深色、false 为白色
            navigationBarColor(R.color.dark_black) // 导航栏颜色
            keyboardEnable(getKeyboardEnable())
            keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            // This call must stay last so that every option set above is included.
            init()
        }
    }

    open fun beforeInit(){}

    /**
     * 是否启动沉浸式状态栏
     */
    protected open fun isImmersionBarEnabled(): Boolean{
        return false
    }

    /**
     * 是否注册EventBus
     */
    protected open fun isRegisterEventBus(): Boolean{
        return false
    }

    /**
     * 获取顶部视图
     */
    protected open fun getStatusBarView(): View?{
        return null
    }

    /**
     * 获取状态栏颜色
     */
    @ColorRes
    protected open fun getStatusBarColor(): Int{
        return R.color.colorPrimaryDark
    }

    /**
     * 获取键盘事件
     */
    protected open fun getKeyboardEnable(): Boolean{
        return true
    }

    /**
     * 状态字体是否是深色
     */
    protected open fun isStatusBarDarkFont(): Boolean{
        return false
    }

    fun hideKeyBoard() {
        // Hiding is skipped when softInputMode is exactly SOFT_INPUT_STATE_HIDDEN, and also when
        // no view holds focus, because the focused view's window token is needed.
        val isSoftShowing = window.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        if (!isSoftShowing && null != currentFocus) {//点击屏幕控制键盘是否弹出
            inputMethodManager?.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isRegisterEventBus())
            EventBus.getDefault().unregister(this)
    }
}
