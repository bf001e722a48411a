/*
 * Daily sign-in dialog anchored to the bottom of the screen. builder() inflates the layout, binds
 * its views and wires the buttons; the setters then fill in the calendar, streak text and button
 * state, and show() sizes the window before displaying it. Clicks are forwarded to caller lambdas
 * stored by setOnClickListener, and the reminder checkbox is mirrored into LoginCenter.isSign.
 * Every view field is lateinit, so builder() must run before any setter or show().
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvelor.common.ext.onCheckedChanged
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.R
import com.melvelor.module.center.LoginCenter
import com.melvelor.module.widget.signdate.DateEntity
import com.melvelor.module.widget.signdate.SignDateView

class SignDateDialog(private val mContext: Context) : Dialog(mContext) {

    /**
     * Used only by show(), to size the window from the display's width and height.
     */
    private val mDisplay = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    private lateinit var dailyDialogLayout: ConstraintLayout
    private lateinit var signView:SignDateView//日历签到详情
    private lateinit var tvSignDateCount:TextView//已连续签到
    private lateinit var cbSignDateTip: CheckBox//签到提示
    private lateinit var btnSign: Button//签到

    private lateinit var ivClose: ImageView//关闭
    /**
     * Read when the dialog is constructed and never refreshed, so the sign click always reports
     * the value from construction time.
     */
    private var date = SnTimeUtils.getSystemTimeDate()
    /**
     * Empty defaults make clicks do nothing until setOnClickListener replaces them.
     */
    private var onSignDateClick: (date: String) -> Unit = {}
    private var onSignTipClick: (cbChecked: Boolean) -> Unit = {}
    private var onSignCloseClick: () -> Unit = {}

    private  var dialogWidth = 1F

    fun builder():SignDateDialog{
        // 获取Dialog布局
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_daily_dialog, null)

        dailyDialogLayout = rootView.findViewById(R.id.dailyDialogLayout)
        signView = rootView.findViewById(R.id.signView)
        tvSignDateCount = rootView.findViewById(R.id.tvSignDateCount)
        cbSignDateTip = rootView.findViewById(R.id.cbSignDateTip)
        btnSign = rootView.findViewById(R.id.btnSign)
        ivClose = rootView.findViewById(R.id.ivClose)

        // 设置Dialog布局
        setContentView(rootView)

        // 设置点击Dialog外部不可关闭
        setCanceledOnTouchOutside(false)
        // Restored before initListener() attaches the change listener, so this initial state does
        // not reach onSignTipClick.
        cbSignDateTip.isChecked= LoginCenter.isSign

        initListener()

        return this
    }

    private fun initListener() {
        btnSign.onClick {
            onSignDateClick(date)
        }

        cbSignDateTip.onCheckedChanged { _ , isChecked ->
            onSignTipClick(isChecked)
        }

        // Goes through the overridden dismiss(), so closing with this icon also fires
        // onSignCloseClick.
        ivClose.onClick {
            dismiss()
        }
    }

    /**
     * 设置已连续签到天数
     */
    fun setSignDateCount(count:String){
          // The count is placed into HTML markup and rendered in black at an enlarged size between
          // the surrounding words.
          tvSignDateCount.text = Html.fromHtml("已連續簽到<font color=\"#000000\"><big> $count </big></font>天")
    }

    /**
     * 设置是否签到提示
     */
    fun setNeedSign(isNeedSign:Boolean){
        cbSignDateTip.isChecked=isNeedSign
        // Stores the choice so that the next builder() restores the checkbox from it.
        LoginCenter.isSign =  isNeedSign
    }

    /**
     * 设置signView数据源
     */
    fun setDateList(dateList: List<DateEntity>){
        signView.setDateList(dateList)
    }

    /**
     * Each parameter defaults to a no-op, so any callback left out is reset rather than kept.
     */
    fun setOnClickListener(
        onSignDateClick: (date: String) -> Unit = {},
        onSignTipClick: (cbChecked: Boolean) -> Unit = {},
        onSignCloseClick: () -> Unit = {}
    ){
        this.onSignDateClick =  onSignDateClick
        this.onSignTipClick = onSignTipClick
        this.onSignCloseClick = onSignCloseClick
    }
    /**
     * @Description 显示Dialog
     */
    fun show(height: Int = 0, bottom: Int = 0) {
        //获取窗口
        val window = this.window ?: return

        //重新设置窗口属性
        window.setBackgroundDrawable(null)
        window.setWindowAnimations(R.style.DateDialogStyle)
        val wlp = window.attributes
        wlp.dimAmount = 0.0F//窗口周边透明度
        wlp.width = mDisplay.width//窗口宽度
        // Example: a display 2000 high with height 300 gives a window 1700 high; with BOTTOM
        // gravity, y = bottom lifts it that far above the screen's bottom edge.
        wlp.height = mDisplay.height - height//窗口高度
        wlp.gravity = Gravity.BOTTOM
        wlp.y = bottom//窗口往上偏移bottom单位
        // With no arguments this resolves to Dialog.show(), not back to this overload, because
        // Kotlin prefers the candidate that needs no default values.
        this.show()
    }

    /**
     * 隐藏Dialog
     */
    override fun dismiss() {
        // Runs on every dismissal path, before the dialog is removed.
        onSignCloseClick()
        super.dismiss()
    }

    /**
     *  设置是否可点击签到
     */
    fun setCanClickSign(isCanClick: Boolean) {
        btnSign.isEnabled = isCanClick
        btnSign.isClickable = isCanClick
        // The disabled state is also shown by half opacity.
        btnSign.alpha = if(isCanClick) 1F else 0.5F
    }

    /**
     *  设置当前的月份
     */
    fun setTimeStamp(timeStamp: String) {
       signView.setMonthYear(timeStamp)
    }
}
