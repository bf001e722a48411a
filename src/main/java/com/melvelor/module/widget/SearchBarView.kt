/*
 * Builds a search bar from an inflated layout holding a back button, an editable field with a
 * read-only text twin, a clear button and a cancel label. The constructor finds the child views,
 * applies XML attributes through the public property setters, and only then attaches listeners, so
 * text set from attributes never reaches the change callback. Each property setter pushes its
 * value straight into the views, keeping text, hint and icon in step on both fields. Callers react
 * through nullable lambda properties, which clearListeners resets together.
 */
package com.melvelor.module.widget

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melvelor.common.R as CommonR
import com.melvelor.common.ext.afterTextChanged
import com.melvelor.module.R

/**
 * 自訂 搜尋條 元件
 */
class SearchBarView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var btnBack: ImageButton
    /**
     * Readable from outside so callers can reach the editable field directly; only this class may
     * reassign it.
     */
    lateinit var editSearch: EditText
        private set
    private lateinit var tvSearch: TextView
    private lateinit var textViewCancel: TextView // 取消按钮
    private lateinit var btnClear: ImageButton // 清除按钮
    private lateinit var layoutSearchView: ConstraintLayout
    private lateinit var searchLayout: LinearLayout
    private lateinit var topView: View
    /**
     * Left padding in pixels, read once in init, applied to a field whenever its search icon is
     * hidden.
     */
    private var searchPaddingLeft = 0 // 搜尋內容的內邊距

    // 是否需要輸入
    private var isNeedInput: Boolean = true


    // 顯示返回按鈕
    var isShowBackButton: Boolean = false
        set(value) {
            // Property initializers store defaults without running setters, so these view updates
            // happen only on later assignments; the first are made in initAttrs, after init has
            // found the views.
            field = value
            btnBack.visibility = if (value) View.VISIBLE else View.GONE
        }

    // 設置搜尋圖示的可見性
    var isShowSearchIcon: Boolean = true
        set(value) {
            field = value
            // Both fields get the icon so the bar looks the same whichever one isNeedInput leaves
            // visible.
            showOrHideSearchIcon(editSearch, value, searchIcon)
            showOrHideSearchIcon(tvSearch, value, searchIcon)
        }

    // 控制 清除 按鈕的顯示與隱藏
    var isShowClearButton: Boolean = true
        set(value) {
            field = value
            btnClear.visibility = if (value) View.VISIBLE else View.GONE
        }

    // 設置取消按鈕的顯示與隱藏
    var isShowCancelButton: Boolean = false
        set(value) {
            field = value
            textViewCancel.visibility = if (value) View.VISIBLE else View.GONE
        }

    // 控制 取消 按鈕的文字
    var cancelText: String? = null
        set(value) {
            // A null value is ignored, so the label keeps its previous text rather than being
            // blanked.
            if (value != null) {
                field = value
                textViewCancel.text = value
            }
        }

    // 設置搜尋內容
    var searchText: String? = null
        set(value) {
            // Once initEvent has run, setting the editable field's text fires its change handler,
            // which updates the clear button and calls onEditChangeListener.
            field = value
            editSearch.setText(value)
            tvSearch.setText(value)
        }

    // 左邊返回按鈕圖標
    var backIcon: Int = R.drawable.ic_left
        set(value) {
            field = value
            btnBack.setImageResource(value)
        }

    // 搜尋圖標
    var searchIcon: Int = R.drawable.ic_search
        set(value) {
            field = value
            showOrHideSearchIcon(editSearch, isShowSearchIcon, value)
            showOrHideSearchIcon(tvSearch, isShowSearchIcon, value)
        }

    // 清除按鈕圖標
    var clearIcon: Int = R.drawable.ic_delete
        set(value) {
            field = value
            btnClear.setImageResource(value)
        }

    // 搜尋提示文字
    var searchHint: String? = "請輸入搜索內容"
        set(value) {
            field = value
            editSearch.hint = value
            tvSearch.hint = value
        }

    // 限制搜尋字數，預設為 -1
    var maxSearchLength: Int = -1
        set(value) {
            // Zero and negatives are ignored, leaving any earlier filter in place; the field is
            // stored first because limitEditLength reads maxSearchLength, not its argument.
            if (value > 0) {
                field = value
                limitEditLength(value)
            }
        }

    /**
     * 初始化元件
     * 載入布局 & 解析屬性 & 設置事件監聽器
     */
    init {
        // With attachToRoot set to true the layout is added to this bar, so the lookups below
        // search the bar's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_search_view_bar, this, true)
        editSearch = view.findViewById(R.id.editSearch)
        tvSearch = view.findViewById(R.id.tvSearch)
        textViewCancel = view.findViewById(R.id.textViewCancel)
        btnClear = view.findViewById(R.id.btnClear)
        layoutSearchView = view.findViewById(R.id.layoutSearchView)
        btnBack = view.findViewById(R.id.btnBack)
        searchLayout = view.findViewById(R.id.searchLayout)
        topView = view.findViewById(R.id.topView)
        searchPaddingLeft = resources.getDimensionPixelSize(CommonR.dimen.dimen_8_dp)

        // Attributes are applied before listeners exist, so setting searchText here triggers no
        // callbacks and no automatic clear-button update.
        initAttrs(context, attrs)
        initEvent()
    }

    // 頂部的狀態列 View
    val statusBarView: View = topView

    // 事件監聽器
    var onEnterClickListener: ((String) -> Unit)? = null
    var onBackClickListener: (() -> Unit)? = null
    var onClearClickListener: (() -> Unit)? = null
    var onCancelClickListener: (() -> Unit)? = null
    var onEditChangeListener: ((String) -> Unit)? = null
    var onEditClickListener: (() -> Unit)? = null


    /**
     * 初始化 XML 屬性
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView)
            isShowBackButton = typedArray.getBoolean(R.styleable.SearchBarView_showBackButton, false)
            isShowSearchIcon = typedArray.getBoolean(R.styleable.SearchBarView_showSearchIcon, true)
            isShowCancelButton = typedArray.getBoolean(R.styleable.SearchBarView_showCancelButton, false)
            isShowClearButton = typedArray.getBoolean(R.styleable.SearchBarView_showClearButton, true)
            // isNeedInput has no setter, so the choice between the editable field and the tappable
            // text view is fixed at inflation.
            isNeedInput = typedArray.getBoolean(R.styleable.SearchBarView_isNeedInput, true)
            editSearch.visibility = if (isNeedInput) View.VISIBLE else View.GONE
            tvSearch.visibility = if (isNeedInput) View.GONE else View.VISIBLE
            backIcon = typedArray.getResourceId(R.styleable.SearchBarView_leftBackIcon, R.drawable.ic_left)
            searchIcon = typedArray.getResourceId(R.styleable.SearchBarView_searchIcon, R.drawable.ic_search)
            clearIcon = typedArray.getResourceId(R.styleable.SearchBarView_clearIcon, R.drawable.ic_delete)
            // 初始化取消按钮文字
            cancelText = getOrDefault(typedArray.getString(R.styleable.SearchBarView_cancelText), "取消")
            // 初始化取消按钮文字大小
            val cancelTextSize = typedArray.getDimension(
                R.styleable.SearchBarView_cancelTextSize,
                resources.getDimension(CommonR.dimen.text_size_16_sp)
            )
            // getDimension already returns pixels, so the size is passed in pixels to avoid
            // scaling it twice; for example 14sp at a scale of 2 gives 28px, which would become
            // 56px if treated as sp.
            textViewCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSize)
            // 初始化取消按钮文字颜色
            val cancelTextColor =
                typedArray.getColor(R.styleable.SearchBarView_cancelTextColor, ContextCompat.getColor(context, R.color.white))
            textViewCancel.setTextColor(cancelTextColor)
            // 初始化搜尋內容
            searchText = typedArray.getString(R.styleable.SearchBarView_searchText)
            // 初始化搜尋的文字大小
            val searchTextSize = typedArray.getDimension(
                R.styleable.SearchBarView_searchTextSize,
                resources.getDimension(CommonR.dimen.text_size_14_sp)
            )
            editSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize)
            tvSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize)
            // 初始化搜尋的文字顏色
            val searchTextColor =
                typedArray.getColor(R.styleable.SearchBarView_searchTextColor, ContextCompat.getColor(context, CommonR.color.gray))
            editSearch.setTextColor(searchTextColor)
            tvSearch.setTextColor(searchTextColor)
            // 初始化搜尋的提示字
            searchHint = getOrDefault(typedArray.getString(R.styleable.SearchBarView_searchHint), "請輸入搜索內容")
            // 初始化搜尋提示字顏色
            val searchHintColor = typedArray.getColor(
                R.styleable.SearchBarView_searchHintColor,
                ContextCompat.getColor(context, CommonR.color.lightgray)
            )
            editSearch.setHintTextColor(searchHintColor)
            tvSearch.setHintTextColor(searchHintColor)
            // 初始化限制字數
            maxSearchLength = typedArray.getInteger(R.styleable.SearchBarView_maxSearchLength, -1)
            // Applies the limit only when the attribute held a positive value; the default -1 adds
            // no filter.
            limitEditLength(maxSearchLength)
            // 初始化搜尋背景顏色
            val searchBackgroundColor = typedArray.getInteger(
                R.styleable.SearchBarView_searchBackgroundColor,
                ContextCompat.getColor(context, CommonR.color.colorPrimaryDark)
            )
            layoutSearchView.setBackgroundColor(searchBackgroundColor)
            // 初始化 : 根據條件 顯示或是隱藏圖標
            showOrHideSearchIcon(editSearch, isShowSearchIcon, searchIcon)
            // 初始化 : 清除按鈕 的預設顯示狀況
            showOrHideClearButton(btnClear, isShowClearButton, searchText)
            // Returns the styled attributes to the system once every value has been read.
            typedArray.recycle()
        }
    }


    /**
     * 獲取搜尋框的文字
     * @return String
     */
    fun searchKeyWord(): String {
        // Reads the editable field even when it is hidden; searchText writes to both fields, so it
        // still holds text set programmatically.
        return editSearch.text.toString()
    }

    /**
     * 初始化事件監聽器
     */
    private fun initEvent() {
        // 鍵盤的搜尋鍵
        editSearch.setOnEditorActionListener { _, actionId, _ ->
            if (onEnterClickListener != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The action is consumed only when a listener exists and the key is the search
                // action; returning false lets other actions keep their default handling.
                onEnterClickListener?.invoke(editSearch.text.toString())
                true
            } else {
                false
            }
        }
        // 返回 按鈕
        btnBack.setOnClickListener { onBackClickListener?.invoke() }
        // 清除 按鈕
        btnClear.setOnClickListener {
            // Clearing goes through the searchText setter, so the change handler fires with an
            // empty string before onClearClickListener runs.
            clear()
        }
        // 取消 按鈕
        textViewCancel.setOnClickListener { onCancelClickListener?.invoke() }

        // 編輯框 的點擊事件
        tvSearch.setOnClickListener { onEditClickListener?.invoke() }

        // The container forwards taps to the same callback as the read-only text, so taps outside
        // that text also count as an edit click.
        searchLayout.setOnClickListener { onEditClickListener?.invoke() }

        // 使用簡化的 textChange 監聽器
        editSearch.afterTextChanged { s ->
            if (s.isNotEmpty() && isShowClearButton) {
                // The button appears only when there is text and the feature is enabled; emptying
                // the field hides it again.
                btnClear.visibility = View.VISIBLE
            } else {
                btnClear.visibility = View.GONE
            }
            if (onEditChangeListener != null) {
                onEditChangeListener!!.invoke(s.toString())
            }
        }
    }


    /**
     * 清空操作 -- 清空搜尋框的文字
     */
    private fun clear() {
        // Setting an empty string also empties the read-only field through the setter.
        searchText = ""
        tvSearch.text = ""
        onClearClickListener?.invoke()
    }


    /**
     * 清空 事件監聽
     */
    fun clearListeners() {
        // Afterwards the click and text handlers still run but invoke nothing.
        onBackClickListener = null
        onCancelClickListener = null
        onClearClickListener = null
        onEditChangeListener = null
        onEnterClickListener = null
        onEditClickListener = null
    }

    /**
     * 獲取預設字元
     */
    private fun getOrDefault(typedArrayString: String?, defaultStr: String): String? {
        // Null and an empty string both fall back to the default, so the result is never null.
        return if (typedArrayString == null || typedArrayString.isEmpty()) {
            defaultStr
        } else {
            typedArrayString
        }
    }


    // 限制字數操作
    private fun limitEditLength(length: Int) = run {
        if (length > 0) {
            // Replaces every existing input filter with a single length filter.
            editSearch.filters = arrayOf(InputFilter.LengthFilter(maxSearchLength))
        }
    }


    // 清除按鈕 的顯示與隱藏
    private fun showOrHideClearButton(v: ImageButton?, isShow: Boolean, hasText: String?) {
        // TextUtils.isEmpty treats null and "" alike, so the button shows only when enabled and
        // some text exists.
        if (isShow && !TextUtils.isEmpty(hasText)) {
            v?.visibility = View.VISIBLE
        } else {
            v?.visibility = View.GONE
        }
    }


    // 根據條件 顯示或是隱藏圖標
    private fun showOrHideSearchIcon(v: TextView?, isShow: Boolean, identifier: Int) {
        // 如果 isShow 是 true，则显示图标，否则隐藏
        if (isShow) {
            // 显示图标
            v?.setCompoundDrawablesWithIntrinsicBounds(identifier, 0, 0, 0)
            // 移除左側內邊距
            v?.setPadding(0, 0, 0, 0)
        } else {
            // 隐藏图标
            v?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // 設置左側內邊距
            v?.setPadding(searchPaddingLeft, 0, 0, 0)
        }
    }
}
