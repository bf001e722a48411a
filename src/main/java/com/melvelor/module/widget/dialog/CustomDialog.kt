/*
 * Builds and shows a modal dialog with an optional title, tip text, input field, close icon and up
 * to two buttons. builder() must run first: it inflates the views, hides each optional part,
 * creates the Dialog and sizes the panel. Every setter after it touches those late-initialized
 * views. Setters return the same instance for chaining, put text and click handlers straight on
 * the views, and set a show flag. show() turns the flags into visibility in setLayout() and then
 * shows the dialog, so a flag set after show() only takes effect at the next show().
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvelor.module.R

class CustomDialog(private val mContext: Context) {

    /**
     * Null until builder() runs. Because of the ?. calls, setDialogWidth() called before builder()
     * only stores the fraction, and builder() applies it.
     */
    private var mBackgroundLayout: LinearLayout? = null
    /**
     * Read once, when the instance is created. Its width in pixels is the base that dialogWidth
     * scales in builder() and setDialogWidth().
     */
    private val mDisplay: Display =
        (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    private lateinit var mMainLayout: LinearLayout
    lateinit var tvTitle: TextView
        private set
    lateinit var tvTip: TextView
        private set
    lateinit var edInput: EditText
        private set
    lateinit var inputLayout: LinearLayout
        private set
    lateinit var btnPositive: Button
        private set
    lateinit var btnNegative: Button
        private set
    lateinit var ivClose: ImageView
        private set
    private lateinit var dialog: Dialog
    /**
     * The show flags are read only by setLayout() when show() runs. Each starts false, so any part
     * that no setter turns on stays hidden.
     */
    private var showTitle = false
    private var showTip = false
    private var showInput = false
    private var showPosBtn = false
    private var showNegBtn = false
    private var showClose = false
    /**
     * Fraction of the display width given to the dialog panel. For example, 0.7 on a
     * 1080-pixel-wide display gives 756 pixels.
     */
    private var dialogWidth = 0.7f

    /**
     * Must be called before any other method, because it assigns every lateinit view and the
     * dialog. Calling it again inflates a new layout and dialog but keeps the flags already set.
     */
    fun builder(): CustomDialog {
        val layout =
            LayoutInflater.from(mContext).inflate(R.layout.layout_custom_dialog, null)
        mBackgroundLayout = layout.findViewById(R.id.ll_background)
        mMainLayout = layout.findViewById(R.id.ll_alert)
        mMainLayout.setVerticalGravity(8)
        tvTitle = layout.findViewById(R.id.tvTitle)
        // Each optional part starts hidden here. setLayout() later shows the parts whose flags are
        // set.
        tvTitle.visibility = View.GONE
        btnNegative = layout.findViewById(R.id.btnNegative)
        btnNegative.visibility = View.GONE
        btnPositive = layout.findViewById(R.id.btnPositive)
        btnPositive.visibility = View.GONE
        tvTip = layout.findViewById(R.id.tvTip)
        tvTip.visibility = View.GONE
        ivClose = layout.findViewById(R.id.ivClose)
        ivClose.visibility = View.GONE
        inputLayout = layout.findViewById(R.id.inputLayout)
        edInput = layout.findViewById(R.id.edInput)
        inputLayout.visibility = View.GONE
        dialog = Dialog(mContext, R.style.AlertDialogStyle)
        dialog.setContentView(layout)
        // The width uses the current dialogWidth, so a value stored by setDialogWidth() before
        // builder() takes effect here.
        mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams(
            (mDisplay.width * dialogWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return this
    }

    fun setTitle(title: String?): CustomDialog {
        // A null or empty title is ignored and showTitle keeps its old value, so the title stays
        // hidden unless an earlier call set one.
        if (title.isNullOrEmpty()) {
            return this
        }
        showTitle = true
        tvTitle.text = title
        return this
    }

    fun setTip(tip: String?): CustomDialog {
        if (tip.isNullOrEmpty()) {
            return this
        }
        showTip = true
        tvTip.text = tip
        return this
    }

    /**
     * 设置输入框
     * @param hint 输入框提示
     * @param isPassword 是否是密码输入
     * @param passwordLength 密码长度
     */
    fun setInputHint(
        hint: String?,
        isPassword: Boolean = false,
        passwordLength: Int = 6
    ): CustomDialog {
        // The input is shown even when password mode is off. A null hint clears any existing hint.
        showInput = true
        edInput.hint = hint
        if (isPassword) {
            edInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Assigning filters replaces any filters the field already had. With the default of 6,
            // the field accepts at most six characters.
            edInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(passwordLength))
            edInput.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        return this
    }

    /**
     * 设置输入框
     * @param isPassword 是否是密码输入
     * @param passwordLength 密码长度
     */
    fun setInputVisibility(
        isPassword: Boolean = false,
        passwordLength: Int = 6
    ): CustomDialog {
        // Does the same as setInputHint() but leaves the hint unchanged.
        showInput = true
        if (isPassword) {
            edInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            edInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(passwordLength))
            edInput.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        return this
    }

    fun setCancelable(cancel: Boolean): CustomDialog {
        // Forwards straight to the Dialog, so it takes effect at once rather than at show().
        dialog.setCancelable(cancel)
        return this
    }

    /**
     * 点击其他区域消失
     * @param isCancelOutside 是否消失
     */
    fun setCancelOutside(isCancelOutside: Boolean): CustomDialog {
        dialog.setCanceledOnTouchOutside(isCancelOutside)
        return this
    }

    /**
     * 设置确定按钮
     * @param text 按钮文字
     * @param listener 按钮点击监听事件
     */
    fun setPositiveButton(
        text: String,
        listener: (View) -> Unit = {}
    ): CustomDialog {
        showPosBtn = true
        btnPositive.text = text
        // The dialog is dismissed after the caller's listener returns, so the listener can still
        // read views inside the dialog.
        btnPositive.setOnClickListener {
            listener(it)
            dialog.dismiss()
        }
        return this
    }

    fun setPositiveButton(listener: (View) -> Unit): CustomDialog {
        // Uses the confirm string resource as the button label.
        setPositiveButton(mContext.getString(R.string.confirm), listener)
        return this
    }

    fun setPositiveWithInput(
        text: String,
        listener: (String) -> Unit = {}
    ): CustomDialog {
        showPosBtn = true
        btnPositive.text = text
        btnPositive.setOnClickListener {
            // Reads the field's text at click time. If nothing was typed, the listener gets an
            // empty string.
            listener(edInput.text.toString())
            dialog.dismiss()
        }
        return this
    }

    fun setPositiveWithInput(listener: (String) -> Unit): CustomDialog {
        setPositiveWithInput(mContext.getString(R.string.confirm), listener)
        return this
    }

    /**
     * 设置取消按钮
     * @param listener 按钮点击监听事件
     */
    fun showNegativeButton(
        show: Boolean,
        listener: (View) -> Unit = {}
    ): CustomDialog {
        // Passing false returns without touching anything, so a negative button configured earlier
        // is kept.
        if (!show) {
            return this
        }
        showNegBtn = true
        btnNegative.text = mContext.getString(R.string.cancel)
        btnNegative.setOnClickListener {
            listener(it)
            dialog.dismiss()
        }
        return this
    }

    fun setNegativeButton(
        text: String,
        listener: (View) -> Unit = {}
    ): CustomDialog {
        showNegBtn = true
        btnNegative.text = text
        btnNegative.setOnClickListener {
            listener(it)
            dialog.dismiss()
        }
        return this
    }

    fun setNegativeButton(listener: (View) -> Unit): CustomDialog {
        setNegativeButton(mContext.getString(R.string.cancel), listener)
        return this
    }

    /**
     * 设置关闭按钮
     * @param listener 按钮点击监听事件
     */
    fun setCloseButton(
        listener: (View) -> Unit = {}
    ): CustomDialog {
        showClose = true
        // The icon's image comes from the layout; only the click handler is set here.
        ivClose.setOnClickListener {
            listener(it)
            dialog.dismiss()
        }
        return this
    }

    /**
     * Maps the flags to view visibility. The four button cases together cover every combination of
     * showPosBtn and showNegBtn, and a button whose flag is false stays hidden as builder() left
     * it.
     */
    private fun setLayout() {
        if (!showTitle) {
            tvTitle.visibility = View.GONE
        }
        if (showTitle) {
            tvTitle.visibility = View.VISIBLE
        }
        if (showTip) {
            tvTip.visibility = View.VISIBLE
        }
        if (!showTip) {
            tvTip.visibility = View.GONE
        }
        if (showClose) {
            ivClose.visibility = View.VISIBLE
        }
        if (!showClose) {
            ivClose.visibility = View.GONE
        }
        if (showInput) {
            inputLayout.visibility = View.VISIBLE
        }
        if (!showInput) {
            inputLayout.visibility = View.GONE
        }
        if (!showPosBtn && !showNegBtn) {
            btnPositive.visibility = View.GONE
            // When no buttons were requested, the positive button stays hidden but still gets a
            // plain dismiss handler.
            btnPositive.setOnClickListener { dialog.dismiss() }
        }
        if (showPosBtn && showNegBtn) {
            btnPositive.visibility = View.VISIBLE
            btnNegative.visibility = View.VISIBLE
        }
        if (showPosBtn && !showNegBtn) {
            btnPositive.visibility = View.VISIBLE
        }
        if (!showPosBtn && showNegBtn) {
            btnNegative.visibility = View.VISIBLE
        }
    }

    fun show() {
        // setLayout() must run before dialog.show() so the visibility reflects everything set
        // since builder().
        setLayout()
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * 设置dialog宽度
     * @param dialogWidth 占屏幕宽度的比例
     */
    fun setDialogWidth(dialogWidth: Float): CustomDialog {
        this.dialogWidth = dialogWidth
        // Recomputed at once if builder() has already run. For example, 0.9 on a 720-pixel-wide
        // display gives 648 pixels.
        mBackgroundLayout?.layoutParams = FrameLayout.LayoutParams(
            (mDisplay.width * this.dialogWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return this
    }

    /**
     * Exposes the inner panel so callers can add or change views. It is valid only after builder()
     * has run.
     */
    fun getMainLayout(): LinearLayout {
        return mMainLayout
    }
}
