/*
 * A full-screen, non-focusable popup that shows a filter panel: a male/female toggle pair, an
 * option list driven by OtherAdapter, and submit and reset buttons. It opens in a loading state.
 * setOtherList swaps the loading view for the content, error hides the content and shows a
 * message, and the loading view's retry returns to loading and calls onReload. Callers register
 * callbacks through onClickListener, and submit collects gender, medical-class flags and the
 * adapter's picks into OtherEntity records. Closing goes through dismissWithAnim, whose out
 * animation ends by hiding rootView and calling dismiss, which fires dismissCallBack.
 */
package com.melvelor.module.widget.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.melvelor.common.R as CommonR
import com.melvelor.common.ext.onClick
import com.melvelor.common.utils.ScreenUtils
import com.melvelor.module.R
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.widget.LoadingView
import com.orhanobut.logger.Logger

class OtherPopupWindow : PopupWindow {
    companion object{
        /**
         * These values serve as currentGenderIndex states and, as strings "1" and "2", as the
         * values of gender entries and the keys matched in setGenderSelectedByValue.
         */
        const val MALE = 1
        const val FEMALE = 2
    }
    val context: Context
    var isMap = false

    private lateinit var btnMale: TextView
    private lateinit var btnFemale: TextView
    /**
     * Holds -1 when no gender is chosen, otherwise MALE or FEMALE, so at most one gender button is
     * highlighted.
     */
    private var currentGenderIndex = -1  //上一次选择的性别
    private lateinit var otherRecyclerView: RecyclerView
    private lateinit var btnSubmit: TextView
    private lateinit var btnReset: TextView
    private lateinit var tvGenderTitle: TextView
    private lateinit var llGender: LinearLayout
    private lateinit var viewLine: View
    private lateinit var llBtnBar: LinearLayout
    /**
     * isChinese and isWestern change only through setSelectedById with values "101" and "102";
     * outside map mode they become the selected flags of the two medical_class entries.
     */
    private var isChinese = false
    private var isWestern = false
    private lateinit var loadingView: LoadingView
    private lateinit var rootView: LinearLayout

    /**
     * Views must be bound and the adapter created before initListener, because its listeners use
     * them and a lateinit read would throw; loading() runs last so the window shows its loading
     * state until setOtherList or error is called.
     */
    constructor(context: Context, isMap: Boolean = false) : super(context) {
        this.context = context
        this.isMap = isMap
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_other_popup_window, null)
        contentView = view
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        isFocusable = false
        isOutsideTouchable = false     //点击弹窗以外不关闭(不消耗事件)
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        // Window animations are turned off here; the panel is animated on rootView with animIn and
        // animOut instead.
        setAnimationStyle(0)
        btnMale = view.findViewById(R.id.btnMale)
        btnFemale = view.findViewById(R.id.btnFemale)
        otherRecyclerView = view.findViewById(R.id.otherRecyclerView)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        btnReset = view.findViewById(R.id.btnReset)
        tvGenderTitle = view.findViewById(R.id.tvGenderTitle)
        llGender = view.findViewById(R.id.llGender)
        viewLine = view.findViewById(R.id.viewLine)
        llBtnBar = view.findViewById(R.id.llBtnBar)
        loadingView = view.findViewById(R.id.loadingView)
        rootView = view.findViewById(R.id.rootView)
        otherRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = OtherAdapter(R.layout.item_text_cb)
        otherRecyclerView.adapter = adapter
        initListener()
        initAnimation()
        loading()  //显示加载
    }

    /**
     * Logs the list as JSON, then hands the adapter a mutable copy as its new data.
     */
    fun setOtherList(list: List<OtherEntity>) {
        stopLoading()   //停止数据加载显示
        Logger.e(JSON.toJSONString(list))
        adapter.setNewData(list.toMutableList())
    }

    /**
     * The content stays hidden, so only the loading view with its message and retry is visible.
     */
    fun error(errMsg: String) {
        hideContentView()
        loadingView.setErrorMessage(errMsg)
    }

    private fun stopLoading() {
        showContentView()
        loadingView.stopLoading()
    }

    private fun loading() {
        loadingView.loading()
        hideContentView()
    }

    /**
     * loadingView and rootView are left untouched, so the loading or error state stays visible
     * while these are gone.
     */
    private fun hideContentView(){
        tvGenderTitle.visibility = View.GONE
        llGender.visibility = View.GONE
        viewLine.visibility = View.GONE
        otherRecyclerView.visibility = View.GONE
        llBtnBar.visibility = View.GONE
    }

    private fun showContentView(){
        tvGenderTitle.visibility = View.VISIBLE
        llGender.visibility = View.VISIBLE
        viewLine.visibility = View.VISIBLE
        otherRecyclerView.visibility = View.VISIBLE
        llBtnBar.visibility = View.VISIBLE
    }

    /**
     * Each call replaces all four callbacks, and any argument left out resets that callback to a
     * no-op.
     */
    fun onClickListener(
        onCommitClick: (List<OtherEntity>) -> Unit = {},
        onResetClick: () -> Unit = {},
        dismissCallBack: () -> Unit = {},
        onReload: () -> Unit = {}
    ) {
        this.onCommitClick = onCommitClick
        this.onResetClick = onResetClick
        this.dismissCallBack = dismissCallBack
        this.onReload = onReload
    }

    private var onCommitClick: (List<OtherEntity>) -> Unit = {}
    private var onResetClick: () -> Unit = {}
    private lateinit var adapter: OtherAdapter
    private var dismissCallBack: () -> Unit = {}
    private var onReload: () -> Unit = {}

    private fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectPotion(position)
        }
        // If female is selected and male is tapped, btnFemale is repainted unchecked, the index
        // becomes 1 and btnMale is painted checked; tapping male again clears the index to -1.
        btnMale.onClick {
            if (currentGenderIndex != 1) { //  选择
                setCurrentGenderUnChecked(currentGenderIndex)
                currentGenderIndex = MALE
                setCurrentGenderChecked(btnMale)
            } else {  //  取消选择
                currentGenderIndex = -1
                setCurrentGenderUnChecked(btnMale)
            }
        }
        btnFemale.onClick {
            if (currentGenderIndex != 2) { //  选择
                setCurrentGenderUnChecked(currentGenderIndex)
                currentGenderIndex = FEMALE
                setCurrentGenderChecked(btnFemale)
            } else {  //  取消选择
                currentGenderIndex = -1
                setCurrentGenderUnChecked(btnFemale)
            }
        }
        // Outside map mode the list always holds four entries, so submit always commits; in map
        // mode nothing happens unless a gender is chosen or the adapter returns items.
        btnSubmit.onClick {
            val selectedItems = getSelectedItems()
            Logger.e("selectedItems:" + selectedItems)
            if (selectedItems.isNotEmpty()) { //如果不为空
                onCommitClick(selectedItems)
                dismissWithAnim()  //关闭弹窗
            }
        }

        // Local state is cleared before onResetClick runs, so the callback sees the panel already
        // reset.
        btnReset.onClick {
            reset()
            onResetClick()
            dismissWithAnim() //关闭弹窗
        }

        // The content is hidden again before onReload, so a later setOtherList or error decides
        // what shows next.
        loadingView.onLoadingViewListener {
            loading()
            onReload()   //点击刷新按钮重新加载数据
        }
    }

    private var animOut: Animation? = null
    private var animIn: Animation? = null
    private fun initAnimation() {
        animIn = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_in)
        animOut = AnimationUtils.loadAnimation(context, R.anim.anim_filter_popup_window_out)
        // Only the out animation has a listener, so the window is dismissed after the out
        // animation's duration rather than immediately.
        animOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {  //动画结束由PopupWindow移除掉
                rootView.visibility = View.GONE //动画结束，隐藏根view
                dismiss()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * The old highlight must be cleared while currentGenderIndex still names it; resetting the
     * index first would make the unchecking a no-op.
     */
    private fun reset(){
        setCurrentGenderUnChecked(currentGenderIndex) //取消之前选择的性别
        currentGenderIndex = -1
        adapter.reset()   //重置下拉菜单
    }

    /**
     * Any index other than -1 and MALE is treated as FEMALE.
     */
    private fun setCurrentGenderUnChecked(index: Int) { //取消要选择的选项
        if (index==-1){
            return
        }
        if (index == MALE) {
            setCurrentGenderUnChecked(btnMale)
        } else {
            setCurrentGenderUnChecked(btnFemale)
        }
    }

    private fun setCurrentGenderChecked(view: TextView) {
        view.setTextColor(ContextCompat.getColor(context, R.color.white))
        view.setBackgroundColor(ContextCompat.getColor(context, CommonR.color.colorPrimaryDark))
    }

    private fun setCurrentGenderUnChecked(view: TextView) {
        view.setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * In map mode at most one gender entry is added, always marked selected; otherwise all four
     * entries are added with flags from the current state, so unselected options are sent too.
     * Adapter picks are appended when getSelectItem returns non-null.
     */
    private fun getSelectedItems(): MutableList<OtherEntity> {
        val list = mutableListOf<OtherEntity>()
        if (isMap) { //如果是地图检索，中西医不可选(只传一个性别字段过去)
            when (currentGenderIndex) {
                MALE -> {
                    list.add(OtherEntity("gender", btnMale.text.toString(), MALE.toString(), true))
                }
                FEMALE -> {
                    list.add(OtherEntity("gender", btnFemale.text.toString(), FEMALE.toString(), true))
                }
            }
        } else {
            list.add(OtherEntity("medical_class", "中醫", "101", isChinese))
            list.add(OtherEntity("medical_class", "西醫", "102", isWestern))
            list.add(OtherEntity("gender", btnMale.text.toString(), MALE.toString(), currentGenderIndex == MALE))
            list.add(OtherEntity("gender", btnFemale.text.toString(), FEMALE.toString(), currentGenderIndex == FEMALE))
        }
        val selectItem = adapter.getSelectItem(isMap)
        if (selectItem != null) {
            list.addAll(selectItem)   //添加下拉列表选中的项
        }
        return list
    }

    /**
     * Acts as a toggle. Opening sets the height to screen height minus the given value, e.g. 1920
     * - 300 = 1620, and shows it below the anchor; rootView is made visible because the last out
     * animation left it GONE.
     */
    fun showPopupWindow(view: View, height: Int) { // 设置popupWindow显示的位置
        if (isShowing) {
            dismissWithAnim()
        } else {
            setHeight(ScreenUtils.getScreenHeight(context) - height)//设置视图高度（屏幕高度 - height）
            showAsDropDown(view)
            rootView.startAnimation(animIn)
            rootView.visibility = View.VISIBLE
        }
    }

    /**
     * 根据条件类型回显选中列表
     */
    fun setSelectedById(type:String?,value: String?, isSelect: Boolean=false) {
        // A null or empty type is ignored.
        if (type== null || type.isEmpty()){
            return
        }
        // Both medical_class and gender go to value matching, and a null value is skipped; any
        // other type goes to the adapter by type alone, without the value.
        if (type == "medical_class" || type == "gender"){
            if (value!= null){
                setGenderSelectedByValue(value,isSelect)
            }
        }else{  //中间下拉列表
            adapter.setSelectedById(type,isSelect)
        }
    }

    /**
     * Values other than "101", "102", "1" and "2" are ignored.
     */
    private fun setGenderSelectedByValue(value: String, isSelect:Boolean=false) {
        when (value) {
            "101" -> {
                isChinese = isSelect
            }
            "102" -> {
                isWestern = isSelect
            }
            "1" -> {
                if (isSelect) {
                    setCurrentGenderUnChecked(currentGenderIndex)
                    currentGenderIndex = MALE
                    setCurrentGenderChecked(btnMale)
                } else {
                    // Deselecting male clears the index only when male was the choice, but btnMale
                    // is repainted unchecked either way.
                    if (currentGenderIndex == MALE) {
                        currentGenderIndex = -1
                    }
                    setCurrentGenderUnChecked(btnMale)
                }
            }
            "2" -> {
                if (isSelect) {
                    setCurrentGenderUnChecked(currentGenderIndex)
                    currentGenderIndex = FEMALE
                    setCurrentGenderChecked(btnFemale)
                } else {
                    if (currentGenderIndex == FEMALE) {
                        currentGenderIndex = -1
                    }
                    setCurrentGenderUnChecked(btnFemale)
                }
            }
        }

    }

    /**
     * No isShowing check here; dismiss at the end of the animation does that check.
     */
    fun dismissWithAnim(){
        rootView.startAnimation(animOut)
    }

    override fun dismiss() {
        // The guard keeps dismissCallBack from firing when the window is not showing, for example
        // on a second dismiss call.
        if (isShowing) {
            super.dismiss()
            dismissCallBack()
        }
    }
}
