/*
 * Builds and shows a modal dialog with a title, an image loaded by Glide, a close icon and an
 * optional action button, sized to a fraction of the screen width. Callers chain the setters after
 * builder(), which inflates the layout and creates the Dialog. Setters that touch the dialog need
 * builder() to have run first, and text or image setters called earlier find no views and do
 * nothing. setTip and setReplaceText only record flags and text, and show() turns those flags into
 * visibility just before display, so a title or button given no text stays hidden.
 */
package com.melvelor.module.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.melvelor.module.R

class TakeICoinDialog(private val mContext: Context) {
    private val mDisplay: Display
    /**
     * Fraction of the display width used for the content; 0.7 on a display 1080 pixels wide gives
     * 756 pixels.
     */
    private var dialogWidth: Float = 0.7f
    /**
     * These flags are set only by non-empty setTip and setReplaceText, are never cleared, and are
     * read by setLayout when the dialog is shown.
     */
    private var showTip: Boolean = false
    private var showButton: Boolean = false
    private var tvTip: TextView? = null
    private var btBook: Button? = null
    /**
     * Created in builder(); setCancelable, setCancelOutside, show and dismiss all use it, so
     * calling them before builder() throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog
    private var mBackgroundLayout: ConstraintLayout? = null
    private var ivClose: ImageView? = null
    private var ivDoctor: ImageView? = null

    init {
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The display width is the pixel base that dialogWidth is multiplied by.
        mDisplay = windowManager.defaultDisplay
    }



    fun builder(): TakeICoinDialog {
        // 获取Dialog布局
        val view = LayoutInflater.from(mContext).inflate(R.layout.take_icoin_dialog, null)
        // 获取自定义Dialog布局中的控件
        mBackgroundLayout = view.findViewById(R.id.ll_background) as ConstraintLayout
        tvTip = view.findViewById(R.id.tvTitle) as TextView
        ivClose = view.findViewById(R.id.ivClose) as ImageView
        ivDoctor = view.findViewById(R.id.ivDoctor) as ImageView
        btBook = view.findViewById(R.id.btBook) as Button

        // 定义Dialog布局和参数
        dialog = Dialog(mContext, R.style.AlertDialogStyle)
        dialog.setContentView(view)

        // 调整dialog背景大小
        mBackgroundLayout?.setLayoutParams(
                FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        initListener()
        return this

    }

    private fun initListener() {
        ivClose?.setOnClickListener { dismiss() }
    }


    fun setTip(tip: String?): TakeICoinDialog {
        // Null or empty text leaves showTip false, so the title view is set to GONE when shown.
        if (tip.isNullOrEmpty()) return this
        showTip = true
        tvTip?.text = tip
        return this
    }

    fun setPicture(url: String?): TakeICoinDialog {
        ivDoctor?.let {
            // Shows the placeholder while loading and the error image if the load fails; before
            // builder() ivDoctor is null and no load is started.
            Glide.with(mContext).load(url).error(R.mipmap.ic_load_error).placeholder(R.drawable.ic_no_data).into(it)
        }
        return this

    }

    fun setCancelable(cancel: Boolean): TakeICoinDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCancelOutside(isCancelOutside: Boolean): TakeICoinDialog {
        dialog.setCanceledOnTouchOutside(isCancelOutside)
        return this
    }

    fun show() {
        // Visibility is applied here rather than in the setters, so setTip and setReplaceText only
        // need to be called before show().
        setLayout()
        dialog.show()
    }
    fun dismiss() {
        dialog.dismiss()
    }
    private fun setLayout() {


        if (showTip) {
            tvTip?.visibility = View.VISIBLE
        }

        if (!showTip) {
            tvTip?.visibility = View.GONE

        }

        if (showButton) {
            btBook?.visibility = View.VISIBLE
        }

        if (!showButton) {
            btBook?.visibility = View.GONE

        }


    }

    fun setDialogWidth(dialogWidth: Float): TakeICoinDialog {
        // Resizes the layout at once when builder() has already run; before that only the stored
        // fraction changes, and builder() applies it.
        mBackgroundLayout?.setLayoutParams(
                FrameLayout.LayoutParams((mDisplay.width * dialogWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        this.dialogWidth = dialogWidth
        return this
    }


    fun setReplaceText(text: String?): TakeICoinDialog {
        if (text.isNullOrEmpty()) return this
        showButton = true
        btBook?.text = text

        return this
    }

    /**
     * 设置按钮的点击回调，回调后关闭对话框
     */

    fun setOnReplace(listener: (view: View) -> Unit = {}): TakeICoinDialog {
        // Replaces any earlier listener on the button; the dialog closes after the callback
        // returns.
        btBook?.setOnClickListener {
            listener(it)
            this@TakeICoinDialog.dismiss()
        }
        return this
    }
}
