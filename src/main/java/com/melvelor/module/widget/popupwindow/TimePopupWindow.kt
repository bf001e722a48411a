/*
 * A full-screen filter panel that lets the user pick at most one clinic time period and turn three
 * separate flags on or off, then reports the picks as a list of TimeEntity items. The constructor
 * inflates the layout, binds the views, wires the clicks and loads the animations. Callers
 * register callbacks with onClickListener and open or close the panel with showPopupWindow. The
 * selection lives in currentPeriodIndex and three booleans, and setBgAndTextColor repaints a
 * button each time that state changes. Submit and reset report through callbacks and then play the
 * exit animation, whose end hides rootView and calls dismiss.
 */
package com.melvelor.module.widget.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.module.R
import com.melvelor.module.entity.filter.TimeEntity

class TimePopupWindow(val context: Context) : PopupWindow(context) {
    private lateinit var btnMorning: TextView
    private lateinit var btnAfternoon: TextView
    private lateinit var btnNight: TextView
    private lateinit var btnAllDay: TextView

    private lateinit var btnOpen: TextView
    private lateinit var btnQueue: TextView
    private lateinit var btnVideo: TextView

    private lateinit var btnSubmit: TextView
    private lateinit var btnReset: TextView

    private lateinit var rootView: LinearLayout

    //当前选中的时间段索引
    private var currentPeriodIndex = -1    //1上午 2下午 3晚上 4全天，-1未选
    private var isOpen = false
    private var isQueue = false    //是否可网上取号
    private var isVideo = false    //是否支持视频就诊

    private var animIn: Animation?= null
    private var animOut: Animation?= null

    companion object {
        const val MORNING = 1
        const val AFTERNOON = 2
        const val NIGHT = 3
        const val ALL_DAY = 4
    }

    /**
     * The constructor sets these to empty lambdas, so a click before onClickListener is called
     * runs a no-op instead of failing on an uninitialised lateinit.
     */
    private lateinit var onCommitClick:(List<TimeEntity>)->Unit
    private lateinit var onResetClick:()->Unit
    private lateinit var dismissCallBack:()->Unit


    /**
     * 提交、重置事件回调
     * onCommitClick：回传选择的时间
     * onResetClick：重置回调，默认"{}"
     * dismissCallBack:popupwindw消失时的回调，默认"{}"
     */
    fun onClickListener(onCommitClick: (List<TimeEntity>) -> Unit = {}, onResetClick:()->Unit = {}, dismissCallBack:()->Unit = {}){
        // Each call replaces all three callbacks, so an argument that is left out resets that
        // callback to a no-op.
        this.onCommitClick = onCommitClick
        this.onResetClick = onResetClick
        this.dismissCallBack = dismissCallBack
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_time_popup_window, null)
        //设置View
        contentView = view
        //设置高
        height = WindowManager.LayoutParams.MATCH_PARENT
        //设置宽
        width = WindowManager.LayoutParams.MATCH_PARENT
        // 弹出窗体不获取焦点
        isFocusable = false
        // 点击外部不关闭
        isOutsideTouchable = false
        // 实例化一个ColorDrawable颜色为透明
        val colorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.transparent))
        // 设置弹出窗体的背景
        setBackgroundDrawable(colorDrawable)
        // 不使用窗体动画，显示和消失动画由rootView执行
        animationStyle = 0

        btnMorning = view.findViewById(R.id.btnMorning)
        btnAfternoon = view.findViewById(R.id.btnAfternoon)
        btnNight = view.findViewById(R.id.btnNight)
        btnAllDay = view.findViewById(R.id.btnAllDay)
        btnOpen = view.findViewById(R.id.btnOpen)
        btnQueue = view.findViewById(R.id.btnQueue)
        btnVideo = view.findViewById(R.id.btnVideo)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        btnReset = view.findViewById(R.id.btnReset)
        rootView = view.findViewById(R.id.rootView)

        // Both helpers read the view fields, so they must run after the findViewById block above.
        initListener()
        initAnimation()

        onCommitClick = {}
        onResetClick = {}
        dismissCallBack = {}

    }

    private fun initListener(){
        btnMorning.onClick {
            // The periods act as radio buttons: tapping the selected one does nothing, so a period
            // can't be cleared by tapping it again. For example, with MORNING selected, tapping
            // afternoon unpaints morning, sets the index to 2 and paints afternoon.
            if(currentPeriodIndex == MORNING) return@onClick
            setCurrentButtonUnChecked(currentPeriodIndex)
            currentPeriodIndex = MORNING
            //1.上午 2.下午 3.晚上 0.全天
            setBgAndTextColor(true, btnMorning)
        }
        btnAfternoon.onClick {
            if(currentPeriodIndex == AFTERNOON) return@onClick
            setCurrentButtonUnChecked(currentPeriodIndex)
            currentPeriodIndex = AFTERNOON
            //1.上午 2.下午 3.晚上 0.全天
            setBgAndTextColor(true, btnAfternoon)
        }
        btnAllDay.onClick {
            if(currentPeriodIndex == ALL_DAY) return@onClick
            setCurrentButtonUnChecked(currentPeriodIndex)
            currentPeriodIndex = ALL_DAY
            //1.上午 2.下午 3.晚上 0.全天
            setBgAndTextColor(true, btnAllDay)
        }
        btnNight.onClick {
            if(currentPeriodIndex == NIGHT) return@onClick
            setCurrentButtonUnChecked(currentPeriodIndex)
            currentPeriodIndex = NIGHT
            //1.上午 2.下午 3.晚上 0.全天
            setBgAndTextColor(true, btnNight)
        }
        // Each flag toggles on its own and has no effect on the period or the other flags.
        btnOpen.onClick {
            isOpen = !isOpen
            setBgAndTextColor(isOpen, btnOpen)
        }
        btnQueue.onClick {
            isQueue = !isQueue
            setBgAndTextColor(isQueue, btnQueue)
        }
        btnVideo.onClick {
            isVideo = !isVideo
            setBgAndTextColor(isVideo, btnVideo)
        }
        // The list is built from the state at the moment of the click, and the window only closes
        // once the exit animation ends.
        btnSubmit.onClick {
            val list = getSelectedItems()
            onCommitClick(list)
            dismissWithAnim()
        }
        btnReset.onClick {
            // The state is cleared before onResetClick runs, so the caller's handler sees an empty
            // selection if it later submits or reads the state.
            reset()
            onResetClick()
            dismissWithAnim()

        }
    }

    private fun initAnimation(){
        animIn = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_in)
        // The end of the exit animation is the only place in this class that hides rootView and
        // then calls dismiss. dismissWithAnim depends on this listener.
        animOut = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_out).apply {
            this?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    rootView.visibility = View.GONE
                    dismiss()
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
        }
    }

    /**
     * 重置
     */
    private fun reset(){
        // This unpaints the current period first, because the next line forgets which button was
        // painted.
        setCurrentButtonUnChecked(currentPeriodIndex)
        currentPeriodIndex = -1

        setBgAndTextColor(false, btnOpen)
        isOpen = false

        setBgAndTextColor(false, btnQueue)
        isQueue = false

        setBgAndTextColor(false, btnVideo)
        isVideo = false
    }
    private fun setCurrentButtonUnChecked(currentButtonIndex: Int){
        // -1 and any value outside the four constants leave every button as it is.
        if(currentButtonIndex == -1) return
        when(currentButtonIndex){
            MORNING -> setBgAndTextColor(false, btnMorning)
            AFTERNOON -> setBgAndTextColor(false, btnAfternoon)
            NIGHT -> setBgAndTextColor(false, btnNight)
            ALL_DAY -> setBgAndTextColor(false, btnAllDay)
        }
    }
    /**
     * Period comes first, then is_opening, is_queue and is_video, each only if set. All-day is
     * sent with value "0", not 4. For example, afternoon plus video gives [("period", afternoon
     * label, "2"), ("is_video", video label, "1")].
     */
    private fun getSelectedItems():MutableList<TimeEntity>{
        val list = arrayListOf<TimeEntity>()
        when(currentPeriodIndex){
            MORNING -> list.add(TimeEntity("period", btnMorning.text.toString(), MORNING.toString()))
            AFTERNOON -> list.add(TimeEntity("period", btnAfternoon.text.toString(), AFTERNOON.toString()))
            NIGHT -> list.add(TimeEntity("period", btnNight.text.toString(), NIGHT.toString()))
            ALL_DAY -> list.add(TimeEntity("period", btnAllDay.text.toString(), "0"))
        }

        if(isOpen) list.add(TimeEntity("is_opening", btnOpen.text.toString(), "1"))
        else checkStatusOpen("is_opening", list)

        if(isQueue) list.add(TimeEntity("is_queue", btnQueue.text.toString(), "1"))
        else checkStatusOpen("is_queue", list)

        if(isVideo) list.add(TimeEntity("is_video", btnVideo.text.toString(), "1"))
        else checkStatusOpen("is_video", list)

        return list
    }

    /**
     * remove掉status为开启，但点击后取消的item
     */
    private fun checkStatusOpen(id: String, list: MutableList<TimeEntity>){
        // The iterator's own remove lets the list shrink during the loop without a
        // ConcurrentModificationException.
        val iterator = list.iterator()
        while (iterator.hasNext()){
            val item = iterator.next()
            if(item.id == id && item.value == "1"){
                iterator.remove()
            }
        }
    }

    /**
     * This is the single place that defines the selected and unselected looks. All state changes
     * go through it.
     */
    private fun setBgAndTextColor(isSelect: Boolean, button: TextView){
        if(isSelect){
            button.setTextColor(ContextCompat.getColor(context, R.color.white))
            button.setBackgroundColor(ContextCompat.getColor(context, com.melvelor.common.R.color.colorPrimaryDark))
        }else{
            button.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * ## 设置状态标签并回传当前选择
     * isOpen：门诊是否开放
     * isQueue：是否可网上取号
     * isVideo：是否支持视频就诊
     */
    fun setStateLable(isOpen: Boolean, isQueue: Boolean, isVideo: Boolean) {
        // onCommitClick fires at once with the full selection, period included, even when the
        // popup is not showing. The buttons are repainted after the callback returns.
        this.isOpen = isOpen
        this.isQueue = isQueue
        this.isVideo = isVideo
        val list = getSelectedItems()
        onCommitClick(list)
        setBgAndTextColor(this.isOpen, btnOpen)
        setBgAndTextColor(this.isQueue, btnQueue)
        setBgAndTextColor(this.isVideo, btnVideo)
    }

    /**
     * 显示PopupWindow
     */
    fun showPopupWindow(view: View, maxHeight: Int) {
        // This works as a toggle: a second call while the window is showing plays the exit
        // animation.
        if(isShowing){
            dismissWithAnim()
        }else{
            val screenHeight = ScreenUtils.getScreenHeight(context)
            // The window fills the screen below the reserved height. For example, 1920 - 400 gives
            // a window 1520 px tall, shown under the anchor view.
            height = screenHeight - maxHeight
            showAsDropDown(view)
            rootView.startAnimation(animIn)
            rootView.visibility = View.VISIBLE
        }
    }

    /**
     * ## 根据ID和名称数值设置选中label标签的值
     * id：“period”(门诊时段)、“is_opening”(门诊是否开放)
     * value：1.上午 2.下午 3.晚上 0.全天
     */
    fun setSelectedById(id: String?, value: String?, selected: Boolean = true) {
        // Only "period" and "is_opening" are handled, and any other id is ignored. No callback
        // fires here, so the caller's own state is not echoed back.
        if(id.isNullOrEmpty()) return
        when(id){
            "period" -> setPeriodSelectedByValue(value, selected)
            "is_opening" ->{
                if(selected){
                    this.isOpen = true
                    setBgAndTextColor(true, btnOpen)
                }else{
                    this.isOpen = false
                    setBgAndTextColor(false, btnOpen)
                }
            }
        }
    }

    private fun setPeriodSelectedByValue(value: String?, selected: Boolean) {
        if(value.isNullOrEmpty()){
            currentPeriodIndex = -1
            return
        }
        // "0" maps to ALL_DAY, matching the value getSelectedItems sends for it. An unknown value
        // changes nothing above.
        when(value){
            MORNING.toString() -> {
                setCurrentButtonUnChecked(currentPeriodIndex)
                currentPeriodIndex = MORNING
                setBgAndTextColor(selected, btnMorning)
            }
            AFTERNOON.toString() -> {
                setCurrentButtonUnChecked(currentPeriodIndex)
                currentPeriodIndex = AFTERNOON
                setBgAndTextColor(selected, btnAfternoon)
            }
            NIGHT.toString() -> {
                setCurrentButtonUnChecked(currentPeriodIndex)
                currentPeriodIndex = NIGHT
                setBgAndTextColor(selected, btnNight)
            }
            "0" -> {
                setCurrentButtonUnChecked(currentPeriodIndex)
                currentPeriodIndex = ALL_DAY
                setBgAndTextColor(selected, btnAllDay)
            }
        }
        // With selected false, the earlier button is unpainted, the target is painted as
        // unselected and the index ends at -1. For example, ("2", false) leaves no period chosen.
        if(!selected) currentPeriodIndex = -1
    }

    /**
     * dismiss的时候加上动画
     */
    fun dismissWithAnim(){
        // This only starts the animation. The real dismiss happens in the animOut listener when
        // the animation ends.
        rootView.startAnimation(animOut)
    }

    override fun dismiss() {
        // A call while the window is not showing does nothing, so dismissCallBack fires only when
        // a visible window actually closes.
        if(isShowing){
            super.dismiss()
            dismissCallBack()
        }
    }
}
