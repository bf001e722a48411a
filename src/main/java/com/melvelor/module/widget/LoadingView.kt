/*
 * Shows one of several load states over a content area: a Lottie animation while loading, or an
 * image with a message and retry button for empty, offline or error results, and nothing once
 * loading stops. The constructor inflates the layout into this LinearLayout, binds the child
 * views, applies XML attributes through property setters and then wires the clicks. Callers drive
 * it through setStatus or the loading, stopLoading, noData and error shortcuts. They also register
 * retry callbacks that the button and the message area invoke. The visibility flags and drawables
 * read from attributes are reused each time a state is drawn.
 */
package com.melvelor.module.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.melvelor.common.ext.onClick
import com.melvelor.module.R

class LoadingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Status codes accepted by setStatus; any other value hides the whole view.
     */
    companion object {
        /**
         * 加载中
         */
        const val LOADING = 0

        /**
         *停止加载
         */
        const val STOP_LOADING = 1

        /**
         * 无数据
         */
        const val NO_DATA = 2

        /**
         * 无网络
         */
        const val NO_NETWORK = 3

        /***
         * 未知异常
         */
        const val UN_KNOW_ERROR = 4
        /**
         * 其他
         */
        const val OTHER = 5
    }

    private lateinit var btnLoadingAgain: Button
    private lateinit var tvMessage: TextView
    private lateinit var ivNoData: ImageView
    private lateinit var animationView: LottieAnimationView
    private lateinit var layoutNoData: ConstraintLayout


    /**
     * 发生错误图
     */
    private var errorPic: Drawable? = null

    /**
     * 无数据显示图
     */
    private var noDataPic: Drawable? = null

    /**
     * 无网络显示图
     */
    private var noNetPic: Drawable? = null

    /**
     * 加载中显示图
     */
    private var loadingPic: Drawable? = null
    /**
     * 提示语
     */
    private var tipStr: String? = ""
        set(value) {
            // Pushes the tip straight to the message; setStatus later replaces it with its own
            // string for LOADING, NO_DATA, NO_NETWORK and UN_KNOW_ERROR, so the tip shows only
            // until one of those states is set.
            field = value
            tvMessage.text = value
        }

    /**
     * 按钮颜色（默认按钮字体颜色）
     */
    private var btnTextColor: Int = ContextCompat.getColor(context, R.color.button_color_dark_green)
        set(value) {
            // The initializer stores the default without calling this setter, so the button only
            // takes a colour when one is assigned here, as initAttrs does for btn_text_color.
            field = value
            btnLoadingAgain.setTextColor(value)
        }

    /**
     * 按钮背景（默认按钮背景）
     */
    private var btnBg: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_bg_gray)
        set(value) {
            // As with btnTextColor, the default drawable reaches the button only through an
            // explicit assignment such as the btn_bg one in initAttrs.
            field = value

            btnLoadingAgain.background = field
        }

    /**
     * 是否显示图片
     */
    private var imageShow: Boolean = true
        set(value) {
            field = value
            // setStatus and setErrorMessage re-read this flag each time they show an image, so
            // hiding it holds across state changes.
            ivNoData.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * 是否显示文字
     */
    private var tipShow: Boolean = true
        set(value) {
            field = value
            // No state method touches the message visibility, so tipShow = false keeps the text
            // hidden in every state.
            tvMessage.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * 是否显示按钮
     */
    var btnShow: Boolean = true
        set(value) {
            field = value
            // Like imageShow, re-read by every state that shows the button, while LOADING always
            // hides it.
            btnLoadingAgain.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * 是否加粗
     */
    private var isTipBold: Boolean = false
        set(value) {
            field = value
            if (value)
                tvMessage.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            else
                tvMessage.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

    /**
     * 这里是重试点击回调
     */
    private var onLoadingClickListener: (() -> Unit)? = null
    /**
     * Invoked when the message area is tapped; onLoadingClickListener serves the button.
     */
    private var onReLoadingClickListener: (() -> Unit)? = null


    init {
        // attachToRoot is true, so the returned view is this LinearLayout and the lookups below
        // search its new children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true)
        btnLoadingAgain = view.findViewById(R.id.btnLoadingAgain)
        tvMessage = view.findViewById(R.id.tvMessage)
        ivNoData = view.findViewById(R.id.ivNoData)
        animationView = view.findViewById(R.id.animationView)
        layoutNoData = view.findViewById(R.id.layoutNoData)

        // Must follow the lookups, because the property setters assigned inside write into the
        // lateinit views.
        initAttrs(attrs)

        initEvent()

    }

    private fun initEvent() {
        btnLoadingAgain.setOnClickListener {
            // With no listener registered a tap does nothing, not even switching to LOADING.
            if (onLoadingClickListener != null) {
                // The loading state is shown before the callback runs, so a callback that sets a
                // result state synchronously is not overwritten by it.
                if (showLoadingWhenBtnClicked) setStatus(LOADING)
                onLoadingClickListener?.invoke()
            }
        }

        layoutNoData.onClick {
            if (onReLoadingClickListener != null) {
                if (showLoadingWhenBtnClicked) setStatus(LOADING)
                onReLoadingClickListener?.invoke()
            }
        }
    }

    var btnText: String? = ""
        set(value) {
            field = value
            btnLoadingAgain.text = value
        }

    fun setErrorMessage(message: String) {
        visibility = View.VISIBLE
        layoutNoData.visibility = View.VISIBLE
        // An empty message keeps the current text: error("") right after loading() still shows the
        // R.string.loading text.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.text = message
        }
        ivNoData.setImageDrawable(errorPic)
        ivNoData.visibility = if (imageShow) View.VISIBLE else View.GONE
        animationView.visibility = View.GONE
        btnLoadingAgain.visibility = if (!btnShow) View.GONE else View.VISIBLE
    }

    /**
     * Shared by both listener registrations, so whichever of onLoadingViewListener or
     * onReLoadingViewListener is called last decides for both tap targets.
     */
    private var showLoadingWhenBtnClicked: Boolean = true

    /**
     * 重试
     */
    fun onLoadingViewListener(showLoading: Boolean = true, listener: () -> Unit) {
        showLoadingWhenBtnClicked = showLoading
        onLoadingClickListener = listener
    }

    fun loading() {
        setStatus(LOADING)
    }

    fun error(errMsg: String) {
        setErrorMessage(errMsg)
    }

    fun stopLoading() {
        setStatus(STOP_LOADING)
    }

    fun noData() {
        visibility = View.VISIBLE
        setStatus(NO_DATA)
    }

    /**
     * 重试
     */
    fun onReLoadingViewListener(showLoading: Boolean = true, listener: () -> Unit) {
        showLoadingWhenBtnClicked = showLoading
        onReLoadingClickListener = listener
    }

    /**
     *设置状态
     */
    fun setStatus(status: Int) {
        // Every status, STOP_LOADING included, makes the inner area visible; hiding is done on the
        // whole view instead.
        layoutNoData.visibility = View.VISIBLE
        when (status) {
            // 加载中......状态
            LOADING -> {
                visibility = View.VISIBLE
                ivNoData.setImageDrawable(loadingPic)
                // While loading, the image is hidden and the Lottie animation takes its place.
                ivNoData.visibility = View.GONE
                animationView.visibility = View.VISIBLE
                tvMessage.setText(R.string.loading)
                btnLoadingAgain.visibility = View.GONE
            }
            //停止加载
            STOP_LOADING -> {
                // Only the outer view is hidden; the children keep their last state and reappear
                // unchanged if OTHER is set next.
                visibility = View.GONE
            }
            //无数据
            NO_DATA -> {
                visibility = View.VISIBLE
                ivNoData.setImageDrawable(noDataPic)
                ivNoData.visibility = if (imageShow) View.VISIBLE else View.GONE
                animationView.visibility = View.GONE
                tvMessage.setText(R.string.no_data)
                btnLoadingAgain.visibility = if (!btnShow) View.GONE else View.VISIBLE
            }
            NO_NETWORK -> {
                visibility = View.VISIBLE
                ivNoData.setImageDrawable(noNetPic)
                ivNoData.visibility = if (imageShow) View.VISIBLE else View.GONE
                animationView.visibility = View.GONE
                tvMessage.setText(R.string.http_connect_error)
                btnLoadingAgain.visibility = if (!btnShow) View.GONE else View.VISIBLE
            }
            UN_KNOW_ERROR -> {
                visibility = View.VISIBLE
                ivNoData.setImageDrawable(errorPic)
                ivNoData.visibility = if (imageShow) View.VISIBLE else View.GONE
                animationView.visibility = View.GONE
                tvMessage.setText(R.string.http_unknown_error)
                btnLoadingAgain.visibility = if (!btnShow) View.GONE else View.VISIBLE
            }
            OTHER -> {
                // Reveals the view and leaves image, text and button as the previous state left
                // them.
                visibility = View.VISIBLE
            }
            else -> {
                visibility = View.GONE
            }
        }
    }

    /**
     * 初始化属性值
     */
    private fun initAttrs(attrs: AttributeSet?) {
        // With null attrs nothing is read, and every field keeps its initializer value.
        if (null != attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.LoadingView)
            if (array.hasValue(R.styleable.LoadingView_placeholder)) {
                // Each drawable is read only when present, so a missing attribute leaves the field
                // null and that state shows an empty image.
                noDataPic = array.getDrawable(R.styleable.LoadingView_placeholder)
            }

            if (array.hasValue(R.styleable.LoadingView_error_pic)) {
                errorPic = array.getDrawable(R.styleable.LoadingView_error_pic)
            }
            if (array.hasValue(R.styleable.LoadingView_no_net_pic)) {
                noNetPic = array.getDrawable(R.styleable.LoadingView_no_net_pic)
            }

            if (array.hasValue(R.styleable.LoadingView_loading_pic)) {
                loadingPic = array.getDrawable(R.styleable.LoadingView_loading_pic)
            }

            if (array.hasValue(R.styleable.LoadingView_tip)) {
                if (array.hasValue(R.styleable.LoadingView_tip)) {

                    tipStr = array.getString(R.styleable.LoadingView_tip)
                }
            }
            if (array.hasValue(R.styleable.LoadingView_isTipBold)) {
                isTipBold = array.getBoolean(R.styleable.LoadingView_isTipBold, false)

            }
            if (array.hasValue(R.styleable.LoadingView_btn_text)) {
                btnText = array.getString(R.styleable.LoadingView_btn_text)
            }

            if (array.hasValue(R.styleable.LoadingView_btn_text_color)) {
                btnTextColor = array.getColor(
                    R.styleable.LoadingView_btn_text_color,
                    ContextCompat.getColor(context, R.color.button_color_dark_green)
                )
            }

            if (array.hasValue(R.styleable.LoadingView_btn_bg)) {
                // getDrawable can return null, for example for an @null reference, and the default
                // background is used in that case.
                btnBg = array.getDrawable(R.styleable.LoadingView_btn_bg)
                    ?: ContextCompat.getDrawable(context, R.drawable.shape_bg_gray)
            }

            // These three are assigned unconditionally with a default of true, so their setters
            // always run and bring child visibility in line with the flags.
            imageShow = array.getBoolean(R.styleable.LoadingView_image_show, true)
            tipShow = array.getBoolean(R.styleable.LoadingView_tip_show, true)
            btnShow = array.getBoolean(R.styleable.LoadingView_btn_show, true)

            // A TypedArray must be recycled once all values are read, and nothing reads from it
            // afterwards.
            array.recycle()
        }
    }

}
