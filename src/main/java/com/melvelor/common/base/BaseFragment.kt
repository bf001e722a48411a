/*
 * Base fragment with the same structure as BaseActivity. onCreate optionally registers with the
 * default EventBus and fetches the InputMethodManager, onCreateView inflates getLayoutId, and
 * onViewCreated optionally sets up the immersive status bar and then calls initViewModel,
 * initViews, initEvents and initData in that order. Unlike the activity, it registers with
 * EventBus before any view exists, and the keyboard mode can be overridden through
 * getKeyboardMoreStyle. Unregistering happens in onDestroy rather than onDestroyView, so the
 * fragment stays subscribed while its view is torn down and recreated.
 */
package com.melvelor.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.melvelor.common.R
import org.greenrobot.eventbus.EventBus

/**
 * @ Description: 基类
 */
abstract class BaseFragment : Fragment(), IBaseInit {

    private var inputMethodManager: InputMethodManager? = null

    abstract fun getLayoutId(): Int

    /**
     * 初始化 ViewModel
     */
    protected open fun initViewModel() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The override must return the same value here and in onDestroy so that register and
        // unregister pair up.
        if (isRegisterEventBus())
           EventBus.getDefault().register(this)

        inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isImmersionBarEnabled())
            setupImmersiveStatusBar()
        // initViewModel runs before initViews, so the code in initViews can use whatever it sets
        // up.
        initViewModel()
        initViews()
        initEvents()
        initData()
    }

    override fun initViews() {}

    override fun initEvents() {}

    override fun initData() {}

    open fun setupImmersiveStatusBar() {
        ImmersionBar.with(this).apply {
            if (getStatusBarView() != null) {
                statusBarView(getStatusBarView()) // 顶部视图
            }
            // Returning 0 from getStatusBarColor keeps ImmersionBar's own status bar color.
            if (getStatusBarColor() != 0) {
                statusBarColor(getStatusBarColor()) // 状态栏颜色
            }
            statusBarDarkFont(isStatusBarDarkFont()) // 状态栏字体是深色、false 为白色
            navigationBarColor(R.color.dark_black) // 导航栏颜色
            keyboardEnable(getKeyboardEnable())
            keyboardMode(getKeyboardMoreStyle())
            init()
        }
    }

    /**
     * 是否启动沉浸式状态栏
     */
    protected open fun isImmersionBarEnabled(): Boolean{
        return false
    }

    /**
     * 是否注册EventBus
     */
    protected open fun isRegisterEventBus(): Boolean {
        return false
    }

    /**
     * 获取顶部视图
     */
    protected open fun getStatusBarView(): View? {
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
     * 状态字体是否是深色
     */
    protected open fun isStatusBarDarkFont(): Boolean {
        return false
    }

    /**
     * 获取键盘事件
     */
    protected open fun getKeyboardEnable(): Boolean {
        return true
    }

    /**
     * 获取键盘事件style
     */
    protected open fun getKeyboardMoreStyle(): Int {
        // The default resizes the layout for the keyboard and keeps the keyboard hidden when the
        // window first shows.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
    }

    protected open fun hideKeyBoard() {
        // When the fragment has no activity, this compares null and gives false, but the focus
        // check below then skips the call.
        val isSoftShowing = activity?.window?.attributes?.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        if (!isSoftShowing && activity?.currentFocus != null) { //点击屏幕控制键盘是否弹出
            inputMethodManager?.hideSoftInputFromWindow(
                activity?.currentFocus?.windowToken,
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
